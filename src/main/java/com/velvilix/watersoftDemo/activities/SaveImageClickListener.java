/*
 * Forwards any click on the view it is attached to into saveAndFinish on the SelectImageActivity
 * given at construction.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;

class SaveImageClickListener implements View.OnClickListener {

    final SelectImageActivity activity;

    SaveImageClickListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveAndFinish();
    }
}
