/*
 * Takes text entered for a MailComposePage's content. Null or empty input goes to the page's
 * onEmptyInput; any other text is stored in content and shown in contentLabel.
 */
package com.lanbebex.dragonsanguo.mail;

import com.lanbebex.dragonsanguo.logic.StringCallback;

final class ContentInputCallback implements StringCallback
{

    private MailComposePage owner;

    ContentInputCallback(MailComposePage page)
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

            owner.content = input;
            owner.contentLabel.setText(owner.content);
        }
    }
}
