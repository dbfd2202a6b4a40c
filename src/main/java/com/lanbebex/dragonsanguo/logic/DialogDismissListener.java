/*
 * Dialog button listener that finishes the pay activity and then dismisses the alert dialog stored
 * at construction, not the dialog argument passed to onClick.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    private MMSPayActivity activity;
    private final AlertDialog dialog;

    DialogDismissListener(MMSPayActivity aActivity, AlertDialog aDialog) {
        activity = aActivity;
        dialog = aDialog;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
        this.dialog.dismiss();
    }
}
