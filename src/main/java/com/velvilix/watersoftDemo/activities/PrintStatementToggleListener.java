/*
 * Click handler for MainActivity's print-statement checkbox. It shows or hides the charge options
 * and stores the state under "printStatementChecked" in preferences, as the key name when checked
 * and as an empty string when not.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.SharedPreferences;
import android.view.View;

class PrintStatementToggleListener implements View.OnClickListener {
    final MainActivity mainActivity;

    PrintStatementToggleListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor;
        if (mainActivity.printStatementBox.isChecked()) {
            mainActivity.chargesLayout.setVisibility(View.VISIBLE);
            editor = mainActivity.preferences.edit().putString("printStatementChecked",
                    "printStatementChecked");
        } else {
            mainActivity.chargesLayout.setVisibility(View.GONE);
            // Unchecking re-ticks all five charge boxes (tariff, discount, penalty, event charges
            // and EMI), so the hidden options go back to an all-selected state.
            mainActivity.tariffBox.setChecked(true);
            mainActivity.discountBox.setChecked(true);
            mainActivity.penaltyBox.setChecked(true);
            mainActivity.eventChargesBox.setChecked(true);
            mainActivity.emiBox.setChecked(true);
            //Clear saved preferences if unchecked
            editor = mainActivity.preferences.edit().putString("printStatementChecked", "");
        }
        editor.apply();
    }
}
