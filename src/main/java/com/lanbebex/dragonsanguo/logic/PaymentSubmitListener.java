/*
 * Position 0 posts an empty message straight to the activity's payment handler; any other type
 * shows a waiting progress dialog and starts the gold request.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Message;
import android.view.View;

final class PaymentSubmitListener implements View.OnClickListener {
   private PaymentTypeActivity activity;

   PaymentSubmitListener(PaymentTypeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if(this.activity.selectedType == 0) {
         this.activity.paymentHandler.sendMessage(new Message());
      } else {
         this.activity.showProgress("等待", "正在发送......");
         PaymentTypeActivity.requestGold(this.activity);
      }
   }
}
