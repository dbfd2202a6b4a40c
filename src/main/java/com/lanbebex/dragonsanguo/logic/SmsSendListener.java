/*
 * Click listener that builds an SMS body from the pay activity's selected response entry, sends it
 * to that entry's target, and shows a fixed confirmation alert. Nothing happens while the response
 * is still null.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

import com.lanbebex.dragonsanguo.data2.SmsSender;
import com.lanbebex.dragonsanguo.data2.TextUtils;

final class SmsSendListener implements View.OnClickListener {

    private MMSPayActivity activity;

    SmsSendListener(MMSPayActivity aActivity) {
        activity = aActivity;
    }

    public final void onClick(View v) {
        if (activity.response != null) {
            // Keys are prefixed with the selected index, so index 2 reads "2.fmt" and "2.target".
            String lFmt = activity.response.getString(activity.selectedIndex + ".fmt");
            String lTarget = activity.response.getString(activity.selectedIndex + ".target");
            // Element 0 of TextUtils.split on "*" becomes the body prefix. It is joined by
            // underscores with loginId, "91", channelId and 1, so prefix P, id abc and channel 7
            // give "P_abc_91_7_1".
            StringBuffer lText = new StringBuffer(TextUtils.split(lFmt, "*")[0]);
            lText.append("_");
            lText.append(GameController.loginId);
            lText.append("_");
            lText.append("91");
            lText.append("_");
            lText.append(GameController.channelId);
            lText.append("_");
            lText.append(1);
            SmsSender.sendSms(lText.toString(), lTarget);
            MMSPayActivity.showAlert(activity, activity, "\u5feb\u901f\u5145\u503c",
                    "\u77ed\u4fe1\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff01\uff08\u5982\u679c\u624b\u673a\u79bb\u7ebf\u53ef\u80fd\u53d1\u9001\u5931\u8d25\uff09");
        }
    }
}
