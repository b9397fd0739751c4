/*
 * A plain holder of four strings, zone, date, data and uploadStatus, with getters and setters and
 * nothing else; nothing here checks or converts the values.
 */
package com.velvilix.watersoftDemo.dto;

public class UploadDTO {

    private String zone;
    private String date;
    private String data;
    private String uploadStatus;

    public String getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public String getZone() {
        return zone;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
