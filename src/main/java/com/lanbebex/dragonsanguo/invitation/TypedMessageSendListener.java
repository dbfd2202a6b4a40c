/*
 * Posts a non-empty message for a ShoutScreen as command 1116, with the same fixed paging values
 * as MessageSendListener but with the type given by the caller. It sends under request id 2, while
 * MessageSendListener uses 3. A null or empty message is dropped, with no request and no dialog.
 */
package com.lanbebex.dragonsanguo.invitation;

import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.StatusCallback;

final class TypedMessageSendListener implements StatusCallback {
    private ShoutScreen page;

    TypedMessageSendListener(final ShoutScreen shoutScreen) {
        this.page = shoutScreen;
    }

    @Override
    public final void onStatus(final int type, final String message) {
        if (message != null && message.length() != 0) {
            final ShoutScreen page = this.page;
            StringBuffer sb = new StringBuffer("&comtype=");
        	sb.append(1116);
        	sb.append("&num=8&num2=3&page=0&page2=0&type="+type);
        	sb.append("&msg="+message);
        	HttpWorker.dispatch(new HttpRequest((byte)2, sb.toString(), GameController.serverUrl, page));   
        }
    }
}
