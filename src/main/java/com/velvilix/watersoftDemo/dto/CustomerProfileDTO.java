/*
 * Holds the Gson-parsed customer profile reply. It carries a status code and message, the customer
 * list, reading date and month, a footer message, reader details and user-defined charges. Each
 * Customer carries identity, meter readings, unit counts and amounts. A Customer can be passed
 * between Android components as a Parcel that writes and reads all its fields in one fixed order,
 * including a nested list of mini-statement lines. The outer reply object is not Parcelable, so
 * only customers travel that way.
 */
package com.velvilix.watersoftDemo.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerProfileDTO {

    @SerializedName("code")
    private String mCode;
    @SerializedName("message")
    private String mMessage;
    /**
     * Filled from the JSON key customers; Gson leaves it null if the key is missing, so callers of
     * getmCustomers get null rather than an empty list.
     */
    @SerializedName("customers")
    private ArrayList<Customer> mCustomers;
    @SerializedName("readingDate")
    private String readingDate;
    @SerializedName("readingmonth")
    private String readingmonth;
    @SerializedName("footerMessage")
    private String footerMessage;
    @SerializedName("reader")
    private String reader;

    /**
     * The JSON key keeps its underscore, and so do the field and its accessors.
     */
    @SerializedName("reader_mobile")
    private String reader_mobile;


    /**
     * Each element is a UserDefinedChargeDTO holding an id and a charge title, parsed by matching
     * its field names.
     */
    @SerializedName("userDefinedCharges")
    private List<UserDefinedChargeDTO> mUserDefinedCharges;

    public String getFooterMessage() {
        return footerMessage;
    }

    public String getReader() {
        return reader;
    }

    public String getReader_mobile() {
        return reader_mobile;
    }

    public String getReadingDate() {
        return readingDate;
    }

    public String getReadingmonth() {
        return readingmonth;
    }

    public String getmCode() {
        return mCode;
    }

    /**
     * Returns the list itself, so changes made through it are seen by this object.
     */
    public ArrayList<Customer> getmCustomers() {
        return mCustomers;
    }

    public String getmMessage() {
        return mMessage;
    }

    public List<UserDefinedChargeDTO> getmUserDefinedCharges() {
        return mUserDefinedCharges;
    }

    public void setReader_mobile(String reader_mobile) {
        this.reader_mobile = reader_mobile;
    }

    public void setReadingmonth(String readingmonth) {
        this.readingmonth = readingmonth;
    }

    public void setmUserDefinedCharges(List<UserDefinedChargeDTO> mUserDefinedCharges) {
        this.mUserDefinedCharges = mUserDefinedCharges;
    }

    /**
     * Customer mixes annotated and plain fields. The keys id, name and customerno land in tableId,
     * customerName and customerId, while every other field takes the JSON key equal to its own
     * name.
     */
    public static class Customer implements Parcelable {

        /**
         * Gson reads the key isFirstBill because it binds to fields, not to the setFirstBill
         * setter.
         */
        boolean isFirstBill;

        String oldcustomerno;

        /**
         * Kept as a string, not a boolean, so whatever text the server sends is stored as is.
         */
        String hasMeterChanged;
        @SerializedName("id")
        int tableId;
        @SerializedName("name")
        String customerName;
        /**
         * The JSON customerno becomes customerId here, while tableId holds the JSON id; the two
         * are separate values.
         */
        @SerializedName("customerno")
        String customerId;
        String previousMonth;
        int lastReadingUnit;
        int lastConsumedUnit;
        String nameNp;
        String addressNp;
        String address;
        String customerType;
        String mobileNumber;
        String meterSerial;
        /**
         * Amounts and unit readings here are doubles, while lastReadingUnit and lastConsumedUnit
         * above are ints, so the parcel uses writeDouble or writeInt to match each type.
         */
        double advanceAmount;
        double previousUnit;
        double currentUnit;
        double consumedUnit;
        double averageTariff;
        double billAmount;
        String status;
        /**
         * Gson fills this from a JSON array of objects with amount, description and type; in the
         * parcel it is written with writeList.
         */
        List<MiniStatementDTO> miniStatement;
        int customerTypeTariffId;
        int customerTypeTapId;
        double dueAmount;
        double totalAmount;
        int meterStatus;

        /**
         * Leaves every number at 0, isFirstBill false and every string and list null until setters
         * or Gson fill them.
         */
        public Customer() {
        }

        /**
         * Reads the parcel in exactly the order writeToParcel writes it, with each reader matching
         * the writer's type. Swapping two lines, or reading an int where a double was written,
         * shifts every later value. For example, reading previousUnit with readInt would take only
         * four of its eight bytes and misalign everything after it.
         */
        public Customer(Parcel in) {
            tableId = in.readInt();
            customerName = in.readString();
            oldcustomerno = in.readString();
            customerId = in.readString();
            address = in.readString();
            customerType = in.readString();
            previousMonth = in.readString();
            hasMeterChanged = in.readString();
            lastReadingUnit = in.readInt();
            lastConsumedUnit = in.readInt();
            nameNp = in.readString();
            addressNp = in.readString();
            mobileNumber = in.readString();
            meterSerial = in.readString();
            previousUnit = in.readDouble();
            currentUnit = in.readDouble();
            consumedUnit = in.readDouble();
            billAmount = in.readDouble();
            status = in.readString();
            customerTypeTariffId = in.readInt();
            customerTypeTapId = in.readInt();
            dueAmount = in.readDouble();
            totalAmount = in.readDouble();
            meterStatus = in.readInt();
            advanceAmount = in.readDouble();
            // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
            // reads back as true.
            isFirstBill = in.readByte() != 0;
            averageTariff = in.readDouble();
            // The MiniStatementDTO class loader lets the parcel rebuild the Serializable list
            // entries; a null list written by writeList comes back as null.
            miniStatement = in.readArrayList(MiniStatementDTO.class.getClassLoader());

        }

        /**
         * Android uses this creator to rebuild a Customer from a parcel and to allocate typed
         * arrays.
         */
        public static final Creator<Customer> CREATOR = new Creator<Customer>() {
            @Override
            public Customer createFromParcel(Parcel in) {
                return new Customer(in);
            }

            @Override
            public Customer[] newArray(int size) {
                return new Customer[size];
            }
        };


        public int getLastReadingUnit() {
            return lastReadingUnit;
        }

        public void setLastReadingUnit(int lastReadingUnit) {
            this.lastReadingUnit = lastReadingUnit;
        }

        public double getAverageTariff() {
            return averageTariff;
        }

        public String getPreviousMonth() {
            return previousMonth;
        }

        public String getHasMeterChanged() {
            return hasMeterChanged;
        }

        public int getLastConsumedUnit() {
            return lastConsumedUnit;
        }

        public int getTableId() {
            return tableId;
        }

        public int getMeterStatus() {
            return meterStatus;
        }

        public String getOldcustomerno() {
            return oldcustomerno;
        }

        public void setAverageTariff(double averageTariff) {
            this.averageTariff = averageTariff;
        }

        public void setPreviousMonth(String previousMonth) {
            this.previousMonth = previousMonth;
        }

        public void setHasMeterChanged(String hasMeterChanged) {
            this.hasMeterChanged = hasMeterChanged;
        }

        public void setLastConsumedUnit(int lastConsumedUnit) {
            this.lastConsumedUnit = lastConsumedUnit;
        }

        public void setMeterStatus(int meterStatus) {
            this.meterStatus = meterStatus;
        }

        public void setOldcustomerno(String oldcustomerno) {
            this.oldcustomerno = oldcustomerno;
        }

        public void setTableId(int tableId) {
            this.tableId = tableId;
        }


        public double getAdvanceAmount() {
            return advanceAmount;
        }

        public double getPreviousUnit() {
            return previousUnit;
        }

        public void setAdvanceAmount(double advanceAmount) {
            this.advanceAmount = advanceAmount;
        }

        public void setPreviousUnit(double previousUnit) {
            this.previousUnit = previousUnit;
        }

        public double getCurrentUnit() {
            return currentUnit;
        }

        public void setCurrentUnit(double currentUnit) {
            this.currentUnit = currentUnit;
        }

        public double getConsumedUnit() {
            return consumedUnit;
        }

        public void setConsumedUnit(double consumedUnit) {
            this.consumedUnit = consumedUnit;
        }

        public boolean isFirstBill() {
            return isFirstBill;
        }

        public void setFirstBill(boolean firstBill) {
            isFirstBill = firstBill;
        }

        public List<MiniStatementDTO> getMiniStatement() {
            return miniStatement;
        }

        public void setMiniStatement(List<MiniStatementDTO> miniStatement) {
            this.miniStatement = miniStatement;
        }

        public String getMeterSerial() {
            return meterSerial;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setMeterSerial(String meterSerial) {
            this.meterSerial = meterSerial;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }

        public void setNameNp(String nameNp) {
            this.nameNp = nameNp;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddressNp(String addressNp) {
            this.addressNp = addressNp;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getNameNp() {
            return nameNp;
        }

        public void setCustomerTypeTariffId(int customerTypeTariffId) {
            this.customerTypeTariffId = customerTypeTariffId;
        }

        public String getCustomerType() {
            return customerType;
        }

        public void setCustomerTypeTapId(int customerTypeTapId) {
            this.customerTypeTapId = customerTypeTapId;
        }

        public int getCustomerTypeTariffId() {
            return customerTypeTariffId;
        }

        public int getCustomerTypeTapId() {
            return customerTypeTapId;
        }

        public double getBillAmount() {
            return billAmount;
        }

        public void setBillAmount(double billAmount) {
            this.billAmount = billAmount;
        }

        public double getDueAmount() {
            return dueAmount;
        }

        public void setDueAmount(double dueAmount) {
            this.dueAmount = dueAmount;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getAddress() {
            return address;
        }

        public String getAddressNp() {
            return addressNp;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            // Zero says the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All 28 fields are written here, in the order the Parcel constructor reads them; a
            // new field must go into both methods at the same position.
            dest.writeInt(tableId);
            dest.writeString(customerName);
            dest.writeString(oldcustomerno);
            dest.writeString(customerId);
            dest.writeString(address);
            dest.writeString(customerType);
            dest.writeString(previousMonth);
            dest.writeString(hasMeterChanged);
            dest.writeInt(lastReadingUnit);
            dest.writeInt(lastConsumedUnit);
            dest.writeString(nameNp);
            dest.writeString(addressNp);
            dest.writeString(mobileNumber);
            dest.writeString(meterSerial);
            dest.writeDouble(previousUnit);
            dest.writeDouble(currentUnit);
            dest.writeDouble(consumedUnit);
            dest.writeDouble(billAmount);
            dest.writeString(status);
            dest.writeInt(customerTypeTariffId);
            dest.writeInt(customerTypeTapId);
            dest.writeDouble(dueAmount);
            dest.writeDouble(totalAmount);
            dest.writeInt(meterStatus);
            dest.writeDouble(advanceAmount);
            // Written as a byte because the constructor rebuilds the flag from readByte.
            dest.writeByte((byte) (isFirstBill ? 1 : 0));
            dest.writeDouble(averageTariff);
            // writeList stores each MiniStatementDTO through Java serialization, as that class
            // implements Serializable and not Parcelable.
            dest.writeList(miniStatement);

        }

        /**
         * One mini-statement line with a float amount, a description and an int type. Gson fills
         * it by field name, and it is serialized whole when its Customer is parcelled.
         */
        public static class MiniStatementDTO implements Serializable {

            /**
             * A float, unlike the double amounts on Customer, so values keep only about seven
             * significant digits.
             */
            private float amount;
            private String description;
            private int type;

            public float getAmount() {
                return amount;
            }

            public String getDescription() {
                return description;
            }

            public int getType() {
                return type;
            }

            public void setAmount(float amount) {
                this.amount = amount;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }


}
