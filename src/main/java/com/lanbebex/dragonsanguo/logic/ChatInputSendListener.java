/*
 * Sends the typed chat text to the shared chat target and closes the input screen; the checked
 * radio button picks both the status code passed to onStatus and the remembered type selection.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;
import com.lanbebex.dragonsanguo.base.GameView;

final class ChatInputSendListener implements View.OnClickListener {
   private ChatInputActivity activity;

   ChatInputSendListener(ChatInputActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.saveChatSettings();
      // With no target set, or no listed button checked, nothing is sent, but the screen still
      // closes below.
      if(ChatInputActivity.chatTarget != null) {
         if(this.activity.typeGroup.getCheckedRadioButtonId() == this.activity.typeRadio01.getId()) {
            ChatInputActivity.typeSelection = 0;
            ChatInputActivity.chatTarget.onStatus(1, this.activity.inputText.getText().toString());
         } else if(this.activity.typeGroup.getCheckedRadioButtonId() == this.activity.typeRadio02.getId()) {
            ChatInputActivity.typeSelection = 1;
            // Status codes do not follow button order: the second button sends 3 and the third
            // sends 2.
            ChatInputActivity.chatTarget.onStatus(3, this.activity.inputText.getText().toString());
         } else if(this.activity.typeGroup.getCheckedRadioButtonId() == this.activity.typeRadio03.getId()) {
            ChatInputActivity.typeSelection = 2;
            ChatInputActivity.chatTarget.onStatus(2, this.activity.inputText.getText().toString());
         }
      }

      GameView.resetInput();
      this.activity.finish();
      ChatInputActivity.inputActive = false;
   }
}
