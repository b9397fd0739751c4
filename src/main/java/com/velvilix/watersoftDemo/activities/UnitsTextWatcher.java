/*
 * Recomputes the reading screen's consumed units, bill and total after every edit of the units
 * field. It writes the results into three views and into meterChangedConsumed, all owned by
 * MeterReadingActivity.
 */
package com.velvilix.watersoftDemo.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;

import app.util.AppUtils;

/**
 * Prices the entered reading: consumed units are current minus previous (for a changed meter that
 * difference is meterChangedConsumed and the old meter's last consumption is added), the bill
 * comes from the org's tariff method and the total is due plus bill. Text that is not a number
 * clears the three views.
 */
class UnitsTextWatcher implements TextWatcher {

    final MeterReadingActivity activity;

    UnitsTextWatcher(MeterReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        double currentUnit;
        try {
            // Empty text also throws NumberFormatException, so clearing the field clears the three
            // views. parseDouble ignores leading and trailing spaces.
            currentUnit = Double.parseDouble(s.toString());
        } catch (NumberFormatException e) {
            activity.consumedUnitView.setText("");
            activity.billAmountView.setText("");
            activity.totalAmountView.setText("");
            return;
        }
        CustomerProfileDTO.Customer customer = activity.customer;
        // Example: previous 120 and current 150 give 30. The result is not clamped, so a current
        // value below the previous one gives a negative consumption.
        double consumed = currentUnit - customer.getPreviousUnit();
        // The flag is text, and only "true", in any letter case, counts as a changed meter.
        if (customer.getHasMeterChanged().equalsIgnoreCase("true")) {
            // This field is written only for a changed meter. For other customers it keeps
            // whatever value it had before.
            activity.meterChangedConsumed = consumed;
            // Continuing the example with a last consumed value of 25: meterChangedConsumed is 30
            // and the consumption that gets priced is 55.
            consumed += customer.getLastConsumedUnit();
        }
        // tariffId and tapSize default to 0 when the intent lacks them. The method name comes from
        // preferences and defaults to empty.
        double bill = activity.calculateBillAmount(consumed, activity.getIntent().getIntExtra("tariffId", 0),
                activity.getIntent().getIntExtra("tapSize", 0), activity.prefs.getString("method", ""));
        // Units are shown as the plain double, for example 55.0, while both amounts go through
        // formatDecimal.
        activity.consumedUnitView.setText(String.valueOf(consumed));
        activity.billAmountView.setText(AppUtils.formatDecimal(bill));
        activity.totalAmountView.setText(AppUtils.formatDecimal(customer.getDueAmount() + bill));
    }
}
