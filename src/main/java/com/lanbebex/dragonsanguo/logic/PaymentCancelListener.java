/*
 * Closes the payment type screen when its cancel view is clicked, with no other state change.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

final class PaymentCancelListener implements View.OnClickListener {
   private PaymentTypeActivity activity;

   PaymentCancelListener(PaymentTypeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
