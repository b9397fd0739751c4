/*
 * Reprices the bill in MeterReadingActivity whenever the meter status changes.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;

/**
 * On the meter-status spinner: any status but the first (the normal reading) bills the customer's
 * average consumption; the first prices the entered reading again.
 */
class MeterStatusSelectedListener implements AdapterView.OnItemSelectedListener {

    final MeterReadingActivity activity;
    final JSONArray statusArray;

    MeterStatusSelectedListener(MeterReadingActivity activity, JSONArray statusArray) {
        this.activity = activity;
        this.statusArray = statusArray;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions above 0 call updateBillAmount. Position 0 runs a new UnitsTextWatcher over the
        // current reading text, so the same pricing as typing the reading is applied without
        // waiting for an edit.
        if (position > 0)
            activity.updateBillAmount();
        else
            new UnitsTextWatcher(activity).afterTextChanged(activity.currentUnitEdit.getText());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
