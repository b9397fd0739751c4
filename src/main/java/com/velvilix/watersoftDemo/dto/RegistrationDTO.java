/*
 * Gson fills the status and message keys; with no setters, these values come only from parsing a
 * reply.
 */
package com.velvilix.watersoftDemo.dto;

import com.google.gson.annotations.SerializedName;

public class RegistrationDTO {

    @SerializedName("status")
    private String mStatus;

    @SerializedName("message")
    private String mMessage;

    public String getmMessage() {
        return mMessage;
    }

    public String getmStatus() {
        return mStatus;
    }
}
