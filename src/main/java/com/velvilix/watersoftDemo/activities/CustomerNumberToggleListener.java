/*
 * Click handler for MainActivity's customer-number checkbox. It shows or hides the customer-type
 * options and records the choice in shared preferences under "customerNumberChecked", saving the
 * key name itself when the box is checked and an empty string when it is not.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.SharedPreferences;
import android.view.View;

class CustomerNumberToggleListener implements View.OnClickListener {
    final MainActivity mainActivity;

    CustomerNumberToggleListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor;
        if (mainActivity.customerNumberBox.isChecked()) {
            mainActivity.customerTypeLayout.setVisibility(View.VISIBLE);
            editor = mainActivity.preferences.edit().putString("customerNumberChecked",
                    "customerNumberChecked");
        } else {
            mainActivity.customerTypeLayout.setVisibility(View.GONE);
            // Hiding the options resets them to the new-customer choice, so the hidden layout
            // falls back to that selection.
            mainActivity.newCustomerNumberBox.setChecked(true);
            //Clear saved preferences if unchecked
            editor = mainActivity.preferences.edit().putString("customerNumberChecked", "");
        }
        editor.apply();
    }
}
