/*
 * Confirm handler for the print-language dialog in MainActivity. One radio button decides between
 * Nepali and English, and the choice is announced in a dialog, saved under "spPrintLang" and shown
 * in the screen's language label.
 */
package com.velvilix.watersoftDemo.activities;

import android.content.DialogInterface;
import android.widget.RadioButton;

import app.util.AppUtils;

class PrintLanguageConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity mainActivity;
    final RadioButton languageRadio;

    PrintLanguageConfirmListener(MainActivity mainActivity, RadioButton languageRadio) {
        this.mainActivity = mainActivity;
        this.languageRadio = languageRadio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only this one radio button is read: checked means Nepali, and any other state means
        // English.
        String language = languageRadio.isChecked() ? "Nepali" : "English";
        AppUtils.buildMessageDialog(mainActivity.context, "Info!", "Print language changed to " + language).show();
        mainActivity.preferences.edit().putString("spPrintLang", language).apply();
        mainActivity.languageView.setText(language);
        dialog.dismiss();
    }
}
