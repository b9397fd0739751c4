/*
 * Go later button: closes the dialog and finishes token validation with RESULT_OK without opening
 * the splash screen; the logged-in flag is already saved.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class TokenRegisterLaterListener implements DialogInterface.OnClickListener {
    final TokenValidationResponseListener holder;

    TokenRegisterLaterListener(TokenValidationResponseListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        holder.activity.setResult(Activity.RESULT_OK, new Intent());
        holder.activity.finish();
    }
}
