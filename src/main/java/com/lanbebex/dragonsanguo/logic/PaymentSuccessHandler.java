/*
 * On any message, ignoring its contents, starts the MMS payment activity and finishes the payment
 * type screen, so back does not return to it.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class PaymentSuccessHandler extends Handler {
   private PaymentTypeActivity activity;

   PaymentSuccessHandler(PaymentTypeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      Intent intent = new Intent();
      intent.setClass(this.activity, MMSPayActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
   }
}
