/*
 * Lists the player's mails, five to a page, using command 1059 to fetch them. The constructor asks
 * for type 1 in mode 0 and type 2 in mode 1. The request 0 reply builds mails, pageCount and the
 * row labels, or shows a dialog if the list is empty. update maps hit areas 5–9 to rows that open
 * a MailDetailPage, 10 to command 1112, 11 and 12 to paging, and 13 to closing. For a row, the
 * mail index is always row + currentPage * 5, and update, paint and onServerResponse synchronize
 * on lock.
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

import app.graphics.BitmapImage;
import app.graphics.Painter;

import java.util.Vector;

public final class MailListPage extends AbstractPanel
{
    /**
     * One label per row, created by the request 0 reply for the first min(5, mails.size()) mails
     * and given new text when paging. Slots past mails.size() stay null, so every loop over the
     * labels also stops at mails.size().
     */
    private ScrollText mailLabels[];

    private FrameAnimator frameAnim;

    private FrameAnimator headerAnim;

    /**
     * Zero-based page; the paging branches clamp it to 0..pageCount-1.
     */
    private int currentPage;

    /**
     * Number of five-mail pages; it is at least 1 once the list has loaded.
     */
    private int pageCount;

    private BitmapImage iconImage;

    /**
     * Row 0..4 on the current page that was last tapped.
     */
    private int selectedIndex;

    /**
     * Null until the request 0 reply arrives; the elements are MailMessage.
     */
    private Vector mails;

    private byte[] lock = new byte[0];

    /**
     * Passed on to MailDetailPage, and sent as ctype mode + 1 in command 1112.
     */
    private int mode;

    public MailListPage(int pageType, Layer parent, short id)
    {
        super(parent, id);
        mode = pageType;
        headerAnim = new FrameAnimator((short) 75, 6);
        switch (pageType)
        {
            case 0:
                frameAnim = new FrameAnimator((short) 75, 2);
                break;

            default:
                frameAnim = new FrameAnimator((short) 75, 4);
                break;
        }
        mailLabels = new ScrollText[5];
        loadHitAreas(headerAnim);
        // Both types are requested with n=10. Any mode other than 0 or 1 sends no request and
        // leaves mails null.
        switch (pageType)
        {
            case 0:
                StringBuffer buf1 = new StringBuffer("&comtype=" + 1059)
                        .append("&type=" + 1).append("&n=" + 10);
                HttpRequest req1 = new HttpRequest(0, buf1.toString(),
                        GameController.serverUrl, this);
                HttpWorker.dispatch(req1);
                break;

            case 1:
                StringBuffer buf2 = new StringBuffer("&comtype=" + 1059)
                        .append("&type=" + 2).append("&n=" + 10);
                HttpRequest req2 = new HttpRequest(0, buf2.toString(),
                        GameController.serverUrl, this);
                HttpWorker.dispatch(req2);
                break;
        }

        iconImage = DrawUtil.loadAssetImage("/hei/xx.png");

    }

    /**
     * Opens the mail under the selected row. It sets status 1 locally, so paint switches to the
     * second icon, pushes a MailDetailPage in the same mode with this page as parent, and shows
     * the waiting indicator. A row with no mail is ignored, e.g. row 3 on a page holding two
     * mails.
     */
    private void refreshUi()
    {
        if (mails != null && (selectedIndex + currentPage * 5) < mails.size())
        {
            MailMessage mailMessage = (MailMessage) mails.elementAt(selectedIndex + currentPage * 5);
            mailMessage.setStatus(1);
            MailMessage currentMail = (MailMessage) mails.elementAt(selectedIndex
                    + currentPage * 5);
            GameView.push(new MailDetailPage(this.mode, currentMail.getMsgId(),
                    this));
            GameController.showWaiting();
        }
    }

    @Override
    public final void exit()
    {
        super.exit();
        frameAnim.release();
        headerAnim.release();

        iconImage = null;
    }

    @Override
    public final void update(int dt, int key, int pointerState)
    {
        // Hit areas are tested in order, and only the first one hit is acted on.
        synchronized (lock)
        {
            super.update(dt, key, pointerState);
            if (isInScreenRect(key, pointerState, getHitArea(5)))
            {
                selectedIndex = 0;
                refreshUi();
            }
            else if (isInScreenRect(key, pointerState, getHitArea(6)))
            {
                selectedIndex = 1;
                refreshUi();
            }
            else if (isInScreenRect(key, pointerState, getHitArea(7)))
            {
                selectedIndex = 2;
                refreshUi();
            }
            else if (isInScreenRect(key, pointerState, getHitArea(8)))
            {
                selectedIndex = 3;
                refreshUi();
            }
            else if (isInScreenRect(key, pointerState, getHitArea(9)))
            {
                selectedIndex = 4;
                refreshUi();
            }
            else if (isInScreenRect(key, pointerState, getHitArea(10)))
            {
                // ctype is mode + 1, matching the type used to load the list: 1 for mode 0 and 2
                // for mode 1.
                GameController.showWaiting();

                // Request id 2, so its reply reaches onServerResponse with requestId 2 and shows the
                // server's description in a dialog.
                StringBuffer buf = new StringBuffer("&comtype=" + 1112)
                        .append("&type=" + 2).append("&ctype=" + (mode + 1))
                        .append("&n=" + 500);

                HttpRequest req = new HttpRequest(2, buf.toString(),
                        GameController.serverUrl, this);
                HttpWorker.dispatch(req);
            }
            else if (isInScreenRect(key, pointerState, getHitArea(11)) && mails != null)
            {
                // Clamps at page 0. Labels are blanked first so that rows past the end of a short
                // page stay empty. For example, with 7 mails on page 1, all five labels are
                // cleared, then rows 0 and 1 get mails 5 and 6.
                currentPage = ((currentPage - 1) < 0) ? 0 : currentPage - 1;
                int i = 0;
                while ((i < 5) && (i < mails.size()))
                {
                    mailLabels[i].setText("");
                    i++;
                }

                i = 0;
                while ((i < 5) && (i < mails.size()))
                {
                    int page = currentPage * 5 + i;
                    if (page < mails.size())
                    {
                        MailMessage myMail = (MailMessage) mails.elementAt(page);
                        mailLabels[i].setText(myMail.getName());
                    }
                    i++;
                }
            }
            else if (isInScreenRect(key, pointerState, getHitArea(12)) && mails != null)
            {
                // Clamps at pageCount - 1; with 12 mails pageCount is 3, so page 2 stays at 2.
                currentPage = ((currentPage + 1) > (pageCount - 1)) ? (pageCount - 1)
                        : currentPage + 1;
                int i = 0;
                while ((i < 5) && (i < mails.size()))
                {
                    mailLabels[i].setText("");
                    i++;
                }

                i = 0;
                while ((i < 5) && (i < mails.size()))
                {
                    int page = currentPage * 5 + i;
                    if (page < mails.size())
                    {
                        MailMessage myMail = (MailMessage) mails.elementAt(page);
                        mailLabels[i].setText(myMail.getName());
                    }
                    i++;
                }
            }
            else if (isInScreenRect(key, pointerState, getHitArea(13)))
            {
                closeCurrentPanel();
            }
        }
    }

    @Override
    public final void paint(Painter painter)
    {
        synchronized (lock)
        {
            super.paint(painter);
            headerAnim.draw(painter);
            frameAnim.draw(painter);
            // Until the list loads, only the frames are drawn.
            if (mails == null)
            {
            }
            else
            {
                int i = 0;
                // Icons sit at y = 94 + row * 30. Status 0 draws the 13x11 region at x 0, placed
                // at x 33. Status 1 draws the 8x11 region at x 14, placed at x 35 and 2 px lower;
                // for row 2 that is y 156. Other statuses get no icon.
                while ((i < 5) && (currentPage * 5 + i) < mails.size())
                {
                    MailMessage myMail = (MailMessage) mails.elementAt(currentPage
                            * 5 + i);
                    BitmapImage icon = iconImage;
                    int y = 94 + i * 30;
                    switch (myMail.getStatus())
                    {
                        case 0:
                            DrawUtil.drawImageRegion(painter, icon, 0, 0,
                                    13, 11, 0, 33, y, 3);
                            break;

                        case 1:
                            y += 2;
                            DrawUtil.drawImageRegion(painter, icon, 14, 0,
                                    8, 11, 0, 35, y, 3);
                            break;

                        default:
                            break;
                    }
                    i++;
                }

                i = 0;
                // Draws only the labels that were created; blanked rows draw empty text.
                while ((i < 5) && (i < mails.size()))
                {
                    mailLabels[i].draw(painter);
                    i++;
                }
            }
        }
    }

    @Override
    public final void onServerResponse(int status, DataTable res, int requestId, String msg)
    {
        synchronized (lock)
        {
            super.onServerResponse(status, res, requestId, msg);
            // requestId is the id given in the HttpRequest constructor: 0 is the list load, 1 a read
            // mark, 2 the result of command 1112.
            if (res != null)
            {
                if (requestId == 0)
                {
                    // On an empty result, pageCount is set to 1 and a dialog is shown whose
                    // MailListCloseCallback restores the parent and pops the view.
                    mails = MailMessage.loadMessages(res);
                    if (mails.size() == 0)
                    {
                        pageCount = 1;
                        TableCallback cb = new MailListCloseCallback(this);
                        ConfirmDialog dlg = new ConfirmDialog(this, cb,
                                "您没有可阅读的信件");
                        GameView.push(dlg);
                    }
                    else
                    {
                        // The ceiling of size / 5: 10 mails give 2 pages and 11 give 3.
                        pageCount = mails.size() % 5 == 0 ? mails.size() / 5
                                : mails.size() / 5 + 1;
                        int i = 0;
                        while ((i < 5) && (i < mails.size()))
                        {
                            MailMessage msgInfo = (MailMessage) mails.elementAt(i);
                            // Stops creating labels at the first null element.
                            if (msgInfo == null)
                            {
                                break;
                            }
                            mailLabels[i] = new ScrollText(msgInfo.getName(),
                                    getHitArea(i), 0xffffff, 0);
                            i++;
                        }
                    }
                }

                if (requestId == 1)
                {
                    // Uses the same index formula as refreshUi, with the row and page that are
                    // current when the reply arrives.
                    MailMessage myMail = (MailMessage) mails.elementAt(selectedIndex
                            + currentPage * 5);
                    myMail.setStatus(1);
                }
                if (requestId == 2)
                {
                    // The reply's TR.desc is shown in a ConfirmDialog; its ReadCloseCallback
                    // restores the parent and pops the view.
                    String msgStr = res.getString("TR.desc");
                    TableCallback cb = new ReadCloseCallback(this);
                    ConfirmDialog dlg = new ConfirmDialog(this, cb, msgStr);
                    GameView.push(dlg);
                }
            }
        }
    }

}
