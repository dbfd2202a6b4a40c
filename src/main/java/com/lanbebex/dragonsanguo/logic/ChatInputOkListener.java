/*
 * Closes the chat input screen without sending anything: stores chat settings, resets game view
 * input, finishes the activity and clears the shared input-active flag.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;
import com.lanbebex.dragonsanguo.base.GameView;

final class ChatInputOkListener implements View.OnClickListener {
   private ChatInputActivity activity;

   ChatInputOkListener(ChatInputActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.saveChatSettings();
      GameView.resetInput();
      this.activity.finish();
      ChatInputActivity.inputActive = false;
   }
}
