/*
 * Dialog button handler for the customer list that only dismisses the dialog; onClick never
 * touches the held activity.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;

class CustomerListDismissListener implements DialogInterface.OnClickListener {
    final CustomerListActivity activity;

    CustomerListDismissListener(CustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
