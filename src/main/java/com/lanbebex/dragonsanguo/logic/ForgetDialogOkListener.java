/*
 * Handles the OK button of a dialog shown by the forget screen: it pushes a new main menu onto the
 * game view, then finishes the activity and dismisses the dialog.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.MainMenu;

final class ForgetDialogOkListener implements DialogInterface.OnClickListener {
   private final AlertDialog dialog;
   private ForgetActivity activity;

   ForgetDialogOkListener(ForgetActivity activity, AlertDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      GameView.push(new MainMenu());
      this.activity.finish();
      this.dialog.dismiss();
   }
}
