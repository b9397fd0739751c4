/*
 * Save-button handler for MainActivity's filter dialog. When neither the customer-number box nor
 * the print-statement box is ticked, the selections are saved at once; otherwise the sub-options
 * are checked first. Both paths save through saveFilterSelections and then close the dialog.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;

import app.util.AppUtils;

class SelectionValidateClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    SelectionValidateClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        if (mainActivity.customerNumberBox.isChecked() || mainActivity.printStatementBox.isChecked()) {
            // Either check failing shows the same message, and the dialog stays open so the choice
            // can be corrected.
            if (!mainActivity.isAnyChargeChecked() || !mainActivity.isNewOrOldCustomerChecked())
                AppUtils.buildMessageDialog(mainActivity.context, "Error!!", "Please select at least " +
                        "one item either form print mini statement or select customer Number").show();
            else if (mainActivity.isNewAndOldCustomerChecked())
                AppUtils.buildMessageDialog(mainActivity.context, "Error!!", "You cannot select both" +
                        " the customer number type at a time. Please select the customer type you " +
                        "want.").show();
            else {
                mainActivity.saveFilterSelections();
                mainActivity.dialog.dismiss();
            }
        } else {
            mainActivity.saveFilterSelections();
            mainActivity.dialog.dismiss();
        }
    }
}
