/*
 * Sends the typed text to the shared chat callback, then always closes the input screen and clears
 * the open flag.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;
import com.lanbebex.dragonsanguo.base.GameView;

final class RomChatOkListener implements View.OnClickListener {
   private RomChatInputActivity activity;

   RomChatOkListener(RomChatInputActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if(RomChatInputActivity.chatCallback != null) {
         // The first button sends status 1, the second status 3; with no callback or neither
         // checked, nothing is sent. No settings are saved here.
         if(this.activity.typeGroup.getCheckedRadioButtonId() == this.activity.typeButton1.getId()) {
            RomChatInputActivity.chatCallback.onStatus(1, this.activity.inputEdit.getText().toString());
         } else if(this.activity.typeGroup.getCheckedRadioButtonId() == this.activity.typeButton2.getId()) {
            RomChatInputActivity.chatCallback.onStatus(3, this.activity.inputEdit.getText().toString());
         }
      }

      GameView.resetInput();
      this.activity.finish();
      RomChatInputActivity.chatOpen = false;
   }
}
