/*
 * Stores the picked spinner position as the payment type and shows it in the description label;
 * the position also indexes typeItems, so both lists must line up.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;
import android.widget.AdapterView;

final class PaymentSpinnerListener implements AdapterView.OnItemSelectedListener {
   private PaymentTypeActivity activity;

   PaymentSpinnerListener(PaymentTypeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemSelected(AdapterView parent, View view, int position, long id) {
      this.activity.selectedType = position;
      this.activity.typeDescView.setText("你选择的支付类型是：" + this.activity.typeItems[position]);
   }

   @Override
   public final void onNothingSelected(AdapterView parent) {
   }
}
