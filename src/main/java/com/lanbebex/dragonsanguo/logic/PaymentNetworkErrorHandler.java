/*
 * On any message, shows an alert titled network error that asks the user to check the phone's
 * network settings.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;

final class PaymentNetworkErrorHandler extends Handler {
   private PaymentTypeActivity activity;

   PaymentNetworkErrorHandler(PaymentTypeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      this.activity.showAlert(this.activity, "网络错误", "请检查手机网络设置是否正确。");
   }
}
