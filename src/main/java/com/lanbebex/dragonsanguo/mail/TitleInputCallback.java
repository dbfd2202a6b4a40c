/*
 * Takes text entered for a MailComposePage's title. Null or empty input goes to the page's
 * onEmptyInput; any other text is stored in title and shown in titleLabel.
 */
package com.lanbebex.dragonsanguo.mail;

import com.lanbebex.dragonsanguo.logic.StringCallback;

final class TitleInputCallback implements StringCallback
{

    private MailComposePage owner;

    TitleInputCallback(MailComposePage page)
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

            owner.title = input;
            owner.titleLabel.setText(owner.title);
        }
    }
}
