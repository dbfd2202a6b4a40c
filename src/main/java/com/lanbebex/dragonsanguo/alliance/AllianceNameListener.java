/*
 * Checks the text typed for an alliance's one-character flag word and stores it on the create
 * page, or pushes a dialog asking for exactly one character.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.StringCallback;

final class AllianceNameListener implements StringCallback {

   private AllianceCreatePage view;
   
   AllianceNameListener(AllianceCreatePage view) {
      this.view = view;
   }

   @Override
   public final void showText(String text) {
      // Valid text is non-empty, one char long and within safeLength 2.
      if(text != null && !text.equals("") && TextUtils.safeLength(text) <= 2 && text.length() <= 1) {
         view.flagWord = text;
      }else {
         GameView.push(new ConfirmDialog(view, null, "联盟字号必须为一个字!"));
      }
   }

}
