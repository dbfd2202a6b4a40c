/*
 * Cancels the chat input screen: resets game view input, finishes the activity and clears the
 * shared open flag, sending nothing to the callback.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;
import com.lanbebex.dragonsanguo.base.GameView;

final class RomChatCancelListener implements View.OnClickListener {
   private RomChatInputActivity activity;

   RomChatCancelListener(RomChatInputActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      GameView.resetInput();
      this.activity.finish();
      RomChatInputActivity.chatOpen = false;
   }
}
