/*
 * Text watcher that limits the card id field. beforeTextChanged saves the current sequence, and
 * afterTextChanged shows a toast and trims the field when that saved sequence is over 30
 * characters.
 */
package com.lanbebex.dragonsanguo.logic;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

final class PaymentFirstFieldWatcher
        implements TextWatcher {

    private CharSequence previousText;
    private int selectionStart;
    private PaymentActivity activity;
    private int selectionEnd;

    PaymentFirstFieldWatcher(PaymentActivity aActivity) {
        selectionStart = 0;
        selectionEnd = 0;
        activity = aActivity;
    }

    public final void afterTextChanged(Editable editable) {
        selectionStart = activity.cardIdInput.getSelectionStart();
        selectionEnd = activity.cardIdInput.getSelectionEnd();
        // The limit is a strict greater-than: 31 characters trigger the trim and 30 do not.
        // previousText is set by beforeTextChanged, which the text framework calls before
        // afterTextChanged.
        if (previousText.length() > 30) {
            Toast.makeText(activity, "\u4f60\u8f93\u5165\u7684\u5b57\u6570\u5df2\u7ecf\u8d85\u8fc7\u4e86\u9650\u5236\uff01", Toast.LENGTH_SHORT).show();
            // Deletes from one before the cursor up to the selection end. With the cursor at 31
            // and nothing selected, it removes range 30 to 31, the last character typed, then
            // writes the text back and restores the cursor.
            editable.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionStart;
            activity.cardIdInput.setText(editable);
            activity.cardIdInput.setSelection(tempSelection);
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
        previousText = charSequence;
    }

    public final void onTextChanged(CharSequence charSequence, int i, int j, int k) {
    }
}
