/*
 * Forwards any click on the view it is attached to into showDeleteConfirmation on the
 * SelectImageActivity given at construction.
 */
package com.velvilix.watersoftDemo.activities;

import android.view.View;

class DeleteImageClickListener implements View.OnClickListener {
    final SelectImageActivity activity;

    DeleteImageClickListener(SelectImageActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDeleteConfirmation();
    }
}
