/*
 * Holds the Gson-parsed reply that lists customers for image upload, with a code, a message and
 * the customer list. Each Users entry can also cross Android components as a Parcel, which it
 * writes and reads field by field.
 */
package com.velvilix.watersoftDemo.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CustomerImageUploadDTO {

    @SerializedName("code")
    private String imageCode;
    @SerializedName("message")
    private String imagemessage;
    /**
     * The JSON key customers fills this list; Gson leaves it null when the key is absent.
     */
    @SerializedName("customers")
    private ArrayList<Users> imageCustomers;

    public String getCode() {
        return imageCode;
    }

    public String getMessage() {
        return imagemessage;
    }

    public ArrayList<Users> getCustomers() {
        return imageCustomers;
    }

    /**
     * Users has no SerializedName annotations, so Gson matches JSON keys to the field names
     * exactly, such as customerno and readingstatus.
     */
    public static class Users implements Parcelable {

        private String upload;
        private String oldcustomerno;
        private int id;
        private String name;
        private String customerno;
        private String address;
        private String status;
        private String customerType;
        private String nameNp;
        private String addressNp;
        private int readingstatus;


        /**
         * Reads the fields in the same order writeToParcel writes them: id, name, nameNp, address,
         * addressNp, oldcustomerno, customerno, customerType, status, readingstatus, upload. A new
         * field must go at the same position in both methods, or every later value lands in the
         * wrong field.
         */
        protected Users(Parcel in) {
            id = in.readInt();
            name = in.readString();
            nameNp = in.readString();
            address = in.readString();
            addressNp = in.readString();
            oldcustomerno = in.readString();
            customerno = in.readString();
            customerType = in.readString();
            status = in.readString();
            readingstatus = in.readInt();
            upload = in.readString();
        }

        /**
         * Android uses this creator to rebuild Users from a Parcel and to size arrays of them.
         */
        public static final Creator<Users> CREATOR = new Creator<Users>() {
            @Override
            public Users createFromParcel(Parcel in) {
                return new Users(in);
            }

            @Override
            public Users[] newArray(int size) {
                return new Users[size];
            }
        };

        public String getAddress() {
            return address;
        }

        public String getAddressNp() {
            return addressNp;
        }

        public String getCustomerType() {
            return customerType;
        }

        public String getCustomerno() {
            return customerno;
        }

        /**
         * ImageUploadRequest builds the stored photo's file name from this id.
         */
        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNameNp() {
            return nameNp;
        }

        public String getOldcustomerno() {
            return oldcustomerno;
        }

        public int getReadingstatus() {
            return readingstatus;
        }

        public String getStatus() {
            return status;
        }

        public String getUpload() {
            return upload;
        }

        /**
         * The no-argument constructor leaves every field at its default, with id and readingstatus
         * at 0 and the strings null.
         */
        public Users() {
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddressNp(String addressNp) {
            this.addressNp = addressNp;
        }

        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }

        public void setCustomerno(String customerno) {
            this.customerno = customerno;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNameNp(String nameNp) {
            this.nameNp = nameNp;
        }

        public void setOldcustomerno(String oldcustomerno) {
            this.oldcustomerno = oldcustomerno;
        }

        public void setReadingstatus(int readingstatus) {
            this.readingstatus = readingstatus;
        }

        public void setStatus(String status) {
            this.status = status;
        }


        public void setUpload(String upload) {
            this.upload = upload;
        }

        @Override
        public int describeContents() {
            // Zero declares that the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The two int fields are written with writeInt and the rest with writeString, and the
            // constructor must use the matching reader at each position.
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(nameNp);
            dest.writeString(address);
            dest.writeString(addressNp);
            dest.writeString(oldcustomerno);
            dest.writeString(customerno);
            dest.writeString(customerType);
            dest.writeString(status);
            dest.writeInt(readingstatus);
            dest.writeString(upload);
        }
    }

}
