/*
 * Hides the payment screen's progress dialog when the back key reaches the dialog.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PaymentBackKeyListener implements DialogInterface.OnKeyListener {
   private PaymentTypeActivity activity;

   PaymentBackKeyListener(PaymentTypeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // 4 is the back key
      if(KeyEvent.KEYCODE_BACK == keyCode) {
         this.activity.dismissProgress();
      }

      // Returning false leaves the key event to the dialog's own handling.
      return false;
   }
}
