/*
 * Reuses ReadingExitListener's onClick unchanged for the positive button of the
 * save-without-receipt question.
 */
package com.velvilix.watersoftDemo.activities;

/**
 * "Yes" of "Save readings without printing a receipt?": saves the reading and returns RESULT_OK,
 * as "Update without receipt" does.
 */
class SaveWithoutReceiptListener extends ReadingExitListener {

    SaveWithoutReceiptListener(MeterReadingActivity activity) {
        super(activity);
    }
}
