/*
 * Stores text typed into the description prompt on the info page, both as the value to submit and
 * in descText; a null result leaves the page unchanged.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.logic.StringCallback;

final class AllianceDescInputListener
    implements StringCallback
{

    AllianceDescInputListener(AllianceInfoPage p)
    {
        page = p;
    }

    public void showText(String str)
    {
        if(str != null)
        {
            page.desc = str;
            page.descText.setText(str);
        }
    }

    private AllianceInfoPage page;
}
