/*
 * Handles OK on an alert from the payment type screen: the screen is finished first, then the
 * dialog that owned the button is dismissed.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class PaymentDialogOkListener implements DialogInterface.OnClickListener {
   private final AlertDialog dialog;
   private PaymentTypeActivity activity;

   PaymentDialogOkListener(PaymentTypeActivity activity, AlertDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      this.activity.finish();
      this.dialog.dismiss();
   }
}
