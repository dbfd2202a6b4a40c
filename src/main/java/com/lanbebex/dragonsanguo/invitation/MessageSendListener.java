/*
 * Takes the text returned from an input step and posts it as a shout for a ShoutScreen. Non-empty
 * text is sent as command 1116 with fixed paging values and type 2, under request id 3, so the
 * reply goes to the screen. Null or empty text instead pushes a dialog telling the player the
 * content cannot be empty.
 */
package com.lanbebex.dragonsanguo.invitation;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.StringCallback;

final class MessageSendListener implements StringCallback {
    private ShoutScreen page;

    MessageSendListener(final ShoutScreen page) {
        this.page = page;
    }

    @Override
    public final void showText(final String message) {
        final ShoutScreen page = this.page;
        if (message != null && !"".equals(message)) {
        	StringBuffer sb = new StringBuffer("&comtype=");
        	sb.append(1116);
        	sb.append("&num=8&num2=3&page=0&page2=0&type=2");
        	sb.append("&msg="+message);
        	HttpWorker.dispatch(new HttpRequest((byte)3, sb.toString(), GameController.serverUrl, page));
        }
        else {
            GameView.push(new ConfirmDialog(page, null, "内容不能为空!"));
        }
    }
}
