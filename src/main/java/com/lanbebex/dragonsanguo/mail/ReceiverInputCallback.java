/*
 * Takes text entered for a MailComposePage's recipient. Null or empty input goes to the page's
 * onEmptyInput; any other text is stored in recipient and shown in recipientLabel.
 */
package com.lanbebex.dragonsanguo.mail;

import com.lanbebex.dragonsanguo.logic.StringCallback;

final class ReceiverInputCallback implements StringCallback
{

    private MailComposePage owner;

    ReceiverInputCallback(MailComposePage page)
    {
        owner = page;
    }

    @Override
    public final void showText(String input)
    {
        if ((input == null) || "".equals(input))
        {
            owner.onEmptyInput(input);
        }
        else
        {

            owner.recipient = input;
            owner.recipientLabel.setText(owner.recipient);
        }
    }
}
