/*
 * On any message, opens the payment activity with the chosen type, current gold and description,
 * then finishes the type screen.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class PaymentDetailHandler extends Handler {
   private PaymentTypeActivity activity;

   PaymentDetailHandler(PaymentTypeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      Intent intent = new Intent();
      // Spinner positions are shifted down by one, so selectedType 2 becomes typeIndex 1.
      intent.putExtra("typeIndex", this.activity.selectedType - 1);
      intent.putExtra("curGold", this.activity.sangoGold);
      intent.putExtra("desc", this.activity.desc);
      intent.setClass(this.activity, PaymentActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
   }
}
