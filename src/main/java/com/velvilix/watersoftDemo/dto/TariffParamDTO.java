/*
 * Holds the Gson-parsed tariff reply: a code, a message and a list of tariff parameters under the
 * key params. Each parameter ties a customer type tariff id and a tap size tariff id to a unit
 * range from unitFrom to unitTo, with a per-unit price and a minimum price.
 */
package com.velvilix.watersoftDemo.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TariffParamDTO {

    @SerializedName("code")
    private String mCode;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("params")
    private ArrayList<TariffParameter> mParamsList;

    public String getmCode() {
        return mCode;
    }

    public String getmMessage() {
        return mMessage;
    }

    public ArrayList<TariffParameter> getmParamsList() {
        return mParamsList;
    }

    /**
     * There are no SerializedName annotations here, so each JSON key must equal a field name
     * exactly, such as perUnitPrice or unitTo; a missing key leaves the field at 0.
     */
    public static class TariffParameter {

        int customerTypeTariffId;
        double perUnitPrice;
        double minimumPrice;
        /**
         * Whole units bound the range, while the two prices are doubles.
         */
        int unitFrom;
        int unitTo;
        int tapSizeTariffId;

        public int getCustomerTypeTariffId() {
            return customerTypeTariffId;
        }

        public double getMinimumPrice() {
            return minimumPrice;
        }

        public double getPerUnitPrice() {
            return perUnitPrice;
        }

        public int getTapSizeTariffId() {
            return tapSizeTariffId;
        }

        public int getUnitFrom() {
            return unitFrom;
        }

        public int getUnitTo() {
            return unitTo;
        }

        public void setCustomerTypeTariffId(int customerTypeTariffId) {
            this.customerTypeTariffId = customerTypeTariffId;
        }

        public void setMinimumPrice(double minimumPrice) {
            this.minimumPrice = minimumPrice;
        }

        public void setPerUnitPrice(double perUnitPrice) {
            this.perUnitPrice = perUnitPrice;
        }

        public void setTapSizeTariffId(int tapSizeTariffId) {
            this.tapSizeTariffId = tapSizeTariffId;
        }

        public void setUnitFrom(int unitFrom) {
            this.unitFrom = unitFrom;
        }

        public void setUnitTo(int unitTo) {
            this.unitTo = unitTo;
        }
    }
}
