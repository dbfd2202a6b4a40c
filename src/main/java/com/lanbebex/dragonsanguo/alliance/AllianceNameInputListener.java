/*
 * Stores text typed into the name prompt on the info page, both as the value to submit and in
 * nameText; a null result leaves the page unchanged.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.logic.StringCallback;

final class AllianceNameInputListener
    implements StringCallback
{

    AllianceNameInputListener(AllianceInfoPage p)
    {
        page = p;
    }

    public void showText(String str)
    {
        if(str != null)
        {
            page.name = str;
            page.nameText.setText(str);
        }
    }

    private AllianceInfoPage page;
}
