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
      this.activity.prepareClose();
      if(ChatInputActivity.chatSender != null) {
         if(this.activity.channelGroup.getCheckedRadioButtonId() == this.activity.firstChannelButton.getId()) {
            ChatInputActivity.selectedChannel = 0;
            ChatInputActivity.chatSender.sendChat(1, this.activity.inputText.getText().toString());
         } else if(this.activity.channelGroup.getCheckedRadioButtonId() == this.activity.secondChannelButton.getId()) {
            ChatInputActivity.selectedChannel = 1;
            ChatInputActivity.chatSender.sendChat(3, this.activity.inputText.getText().toString());
         } else if(this.activity.channelGroup.getCheckedRadioButtonId() == this.activity.thirdChannelButton.getId()) {
            ChatInputActivity.selectedChannel = 2;
            ChatInputActivity.chatSender.sendChat(2, this.activity.inputText.getText().toString());
         }
      }

      GameView.resetInput();
      this.activity.finish();
      ChatInputActivity.isOpen = false;
   }
}
