/*
 * Go to App button after successful registration: starts the splash screen, sets RESULT_OK with an
 * empty intent for the caller, and finishes token validation.
 */
package com.velvilix.watersoftDemo.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class TokenGoToAppListener implements DialogInterface.OnClickListener {
    final TokenValidationResponseListener holder;

    TokenGoToAppListener(TokenValidationResponseListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.activity.startActivity(new Intent(holder.activity.activity, SplashActivity.class));
        // The result is set before finish so the calling screen receives it.
        holder.activity.setResult(Activity.RESULT_OK, new Intent());
        holder.activity.finish();
    }
}
