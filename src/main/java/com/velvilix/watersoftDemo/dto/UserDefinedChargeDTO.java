/*
 * One user-defined charge, an id and a title; CustomerProfileDTO receives a list of these under
 * userDefinedCharges, matched by field name.
 */
package com.velvilix.watersoftDemo.dto;

public class UserDefinedChargeDTO {

    private int id;
    private String chargeTitle;

    public String getChargeTitle() {
        return chargeTitle;
    }

    public int getId() {
        return id;
    }

    public void setChargeTitle(String chargeTitle) {
        this.chargeTitle = chargeTitle;
    }

    public void setId(int id) {
        this.id = id;
    }
}
