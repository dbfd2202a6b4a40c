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
      if(RomChatInputActivity.chatSender != null) {
         if(this.activity.channelGroup.getCheckedRadioButtonId() == this.activity.firstChannelButton.getId()) {
            RomChatInputActivity.chatSender.sendChat(1, this.activity.inputText.getText().toString());
         } else if(this.activity.channelGroup.getCheckedRadioButtonId() == this.activity.secondChannelButton.getId()) {
            RomChatInputActivity.chatSender.sendChat(3, this.activity.inputText.getText().toString());
         }
      }

      GameView.resetInput();
      this.activity.finish();
      RomChatInputActivity.isOpen = false;
   }
}
