/*
 * Shows one mail that is fetched from the server and offers two actions on it. The constructor
 * sends command 1060 for the mail id. The request 1 reply fills mail and both ScrollText labels
 * from the MIL.* fields, and paint draws them once they exist. Depending on mode, hit areas 4 and
 * 5 send command 1112 for the loaded mail, open a MailComposePage addressed to the sender, or
 * close the panel. The 1112 reply's TR.desc appears in a ConfirmDialog backed by
 * DeleteReturnCallback. update, paint and onServerResponse share the lock monitor, so a reply
 * never replaces mail or the labels in the middle of an update or paint.
 */
package com.lanbebex.dragonsanguo.mail;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.MailMessage;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import app.graphics.Painter;

public final class MailDetailPage extends AbstractPanel
{

    private FrameAnimator headerBar;

    private FrameAnimator footerBar;

    private ScrollText bodyLabel;

    private ScrollText senderLabel;

    private String mailId;

    private MailMessage mail;

    /**
     * An empty array whose only use is as the monitor for update, paint and onServerResponse.
     */
    private byte[] lock = new byte[0];

    /**
     * In mode 0, area 4 sends command 1112 and area 5 closes the panel. In any other mode, area 4
     * replies to the sender and area 5 sends 1112. Package-visible so DeleteReturnCallback can
     * reopen the list in the same mode.
     */
    int mode;

    public MailDetailPage(int pageType, String mailId, Layer parent)
    {
        super(parent, (short) 76);
        mode = pageType;
        this.mailId = mailId;
        // Mode 0 uses header frame 24 and footer frame 2; every other mode uses 7 and 4. Hit areas
        // are always taken from headerBar.
        if (pageType == 0)
        {
            headerBar = new FrameAnimator((short) 75, 24);
            footerBar = new FrameAnimator((short) 75, 2);
        }
        else
        {
            headerBar = new FrameAnimator((short) 75, 7);
            footerBar = new FrameAnimator((short) 75, 4);
        }
        loadHitAreas(headerBar);

        // Request id 1, so the mail's fields arrive in onServerResponse under requestId 1.
        StringBuffer buf1 = new StringBuffer("&comtype=" + 1060).append("&id="
                + mailId).append("&type=" + 1);
        HttpRequest req1 = new HttpRequest(1, buf1.toString(),
                GameController.serverUrl, this);
        HttpWorker.dispatch(req1);
    }

    /**
     * Sends command 1112 for the loaded mail's id and type under request id 0. It does nothing
     * until the request 1 reply has set mail. For example, id M1 with type 2 gives
     * &comtype=1112&id=M1&type=1&ctype=2.
     */
    private void refreshUi()
    {
        if (mail == null)
        {
            return;
        }
        GameController.showWaiting();
        StringBuffer buf = new StringBuffer("&comtype=" + 1112).append("&id="
                + mail.getMsgId()).append("&type=" + 1).append("&ctype="
                + mail.getType());

        HttpRequest req = new HttpRequest(0, buf.toString(),
                GameController.serverUrl, this);
        HttpWorker.dispatch(req);
    }

    /**
     * The animators are released only after super.exit() has run.
     */
    @Override
    public final void exit()
    {
        super.exit();
        footerBar.release();
        headerBar.release();
    }

    @Override
    public final void update(int dt, int key, int pointerState)
    {
        synchronized (lock)
        {
            super.update(dt, key, pointerState);
            if (isInScreenRect(key, pointerState, getHitArea(4)))
            {
                // Replying needs the loaded mail for its sender's name, hence the null check. The
                // compose page gets this page as its parent.
                if (mode == 0)
                {
                    refreshUi();
                }
                else if (mail != null)
                {
                    MailComposePage page = new MailComposePage(0, this, (short) 73);
                    System.out.println("msg.getMsgSendName()" + mail.getSender());
                    page.setRecipient(mail.getSender());
                    GameView.push(page);
                }
            }
            else if (isInScreenRect(key, pointerState, getHitArea(5)))
            {
                if (mode == 0)
                {
                    closeCurrentPanel();
                }
                else
                {
                    refreshUi();
                }
            }
        }
    }

    @Override
    public final void paint(Painter painter)
    {
        synchronized (lock)
        {
            super.paint(painter);
            headerBar.draw(painter);
            footerBar.draw(painter);
            // Until request 1 has answered, only the frames are drawn. senderLabel is created
            // together with bodyLabel, so checking bodyLabel covers both.
            if ((mail == null) || (bodyLabel == null))
            {
            }
            else
            {
                senderLabel.draw(painter);
                DrawUtil.drawTextCentered(painter, mail.getSender(),
                        getHitArea(1), 0xffffff);

                DrawUtil.drawTextCentered(painter, mail.getTime(),
                        getHitArea(2), 0xffffff);
                bodyLabel.draw(painter);
            }
        }
    }

    @Override
    public final void onServerResponse(int status, DataTable res, int requestId, String msg)
    {
        synchronized (lock)
        {
            super.onServerResponse(status, res, requestId, msg);
            if (res != null)
            {
                // The reply to refreshUi's command 1112: TR.desc goes into a dialog whose callback
                // closes panels and reopens the list.
                if (requestId == 0)
                {
                    res.getInt("TR.result");
                    String msgStr = res.getString("TR.desc");
                    TableCallback cb = new DeleteReturnCallback(this);
                    ConfirmDialog dlg = new ConfirmDialog(this, cb, msgStr);
                    GameView.push(dlg);
                }
                if (requestId == 1)
                {
                    // Each request 1 reply replaces any earlier mail. The name goes into hit area
                    // 0 with mode 0, and the body into hit area 3 with mode 1.
                    mail = new MailMessage();
                    mail.setMsgId(res.getString("MIL.msgID"));
                    mail.setType(res.getInt("MIL.type"));
                    mail.setName(res.getString("MIL.msgName"));
                    mail.setSender(res.getString("MIL.msgSendName"));
                    mail.setTime(res.getString("MIL.msgTime"));
                    mail.setMeat(res.getString("MIL.msgMeat"));
                    mail.setStatus(res.getInt("MIL.status"));

                    bodyLabel = new ScrollText(mail.getMeat(), getHitArea(3),
                            0xffcc00, -1);
                    bodyLabel.setMode(1);
                    senderLabel = new ScrollText(mail.getName(), getHitArea(0),
                            0xffcc00, -1);
                    senderLabel.setMode(0);
                }
            }
        }
    }

}
