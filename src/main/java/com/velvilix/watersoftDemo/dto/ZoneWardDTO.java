/*
 * Holds the reply of the zone and ward requests, which Gson fills by the serialized names. Both
 * lists use the same Zone type. A getter returns null when its key was missing from the reply.
 * Zone moves between screens as a Parcelable.
 */
package com.velvilix.watersoftDemo.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson result of the zones and wards requests: "message" with the "zones" or the "wards".
 */
public class ZoneWardDTO {

    /**
     * Gson sets these private fields directly, so they have no setters.
     */
    @SerializedName("message")
    private String mMessage;
    @SerializedName("zones")
    private ArrayList<Zone> mZones;
    @SerializedName("wards")
    private ArrayList<Zone> mWards;

    public String getmMessage() {
        return mMessage;
    }

    public ArrayList<Zone> getmZones() {
        return mZones;
    }

    public ArrayList<Zone> getmWards() {
        return mWards;
    }

    /**
     * One zone or ward, passed to the main screen as a Parcelable.
     */
    public static class Zone implements Parcelable {

        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;

        /**
         * Reads in the order writeToParcel writes, id and then name. Changing one side without the
         * other mixes up the fields.
         */
        Zone(Parcel in) {
            id = in.readInt();
            name = in.readString();
        }

        /**
         * Android requires this static CREATOR to rebuild a Zone, or an array of them, from a
         * Parcel.
         */
        public static final Creator<Zone> CREATOR = new Creator<Zone>() {
            @Override
            public Zone createFromParcel(Parcel in) {
                return new Zone(in);
            }

            @Override
            public Zone[] newArray(int size) {
                return new Zone[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            // 0 because a Zone holds only an int and a String and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
        }
    }
}
