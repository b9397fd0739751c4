/*
 * Confirm handler for a text-entry dialog in UploadActivity. An empty entry gets a "required!"
 * error. Any other text is stored as the activity's electricityAmount, and then the PIN dialog
 * opens with the given items.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONArray;

class RequiredTextConfirmListener implements DialogInterface.OnClickListener {
    final UploadActivity uploadActivity;
    final EditText inputText;
    final JSONArray itemsArray;

    RequiredTextConfirmListener(UploadActivity uploadActivity, EditText inputText, JSONArray itemsArray) {
        this.uploadActivity = uploadActivity;
        this.inputText = inputText;
        this.itemsArray = itemsArray;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String charges = inputText.getText().toString();
        // Only the exact empty string is rejected; a single space passes and is stored as the
        // amount.
        if (charges.equals("")) {
            inputText.setError("required!");
        } else {
            // electricityAmount is set before the PIN dialog opens with the items.
            uploadActivity.electricityAmount = charges;
            uploadActivity.showPinDialog(itemsArray);
        }
    }

}
