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

import app.graphics.BitmapImage;
import app.graphics.Painter;

import java.util.Vector;

/**
 * Paged list of battle reports (军事战报), five rows per page, laid out like MailListPage; a row
 * opens the report in a ReportDetailPage.
 */
public final class ReportListPage extends AbstractPanel
{
    /**
     * Slots stay null until a non-empty list reply arrives, and only rows 0 to 4 of the first page
     * get one.
     */
    private ScrollText reportLabels[] = new ScrollText[5];

    private FrameAnimator frameAnim;

    private FrameAnimator headerAnim;

    private int currentPage;

    /**
     * Starts at 1 so that previous and next both clamp to page 0 before any reply.
     */
    private int pageCount = 1;

    private BitmapImage iconImage;

    /**
     * MailMessage list that stays null until the request id 0 reply. Each reports != null check
     * guards against that.
     */
    private Vector reports;

    /**
     * Monitor shared by update, paint and the server reply, as in MailListPage.
     */
    private byte[] lock = new byte[0];

    public ReportListPage(Layer parent, short id)
    {
        super(parent, id);
        headerAnim = new FrameAnimator((short) 76, 6);
        // Frame 8 is the one list frame of the mail resource no other mail page uses.
        frameAnim = new FrameAnimator((short) 76, 8);
        loadHitAreas(headerAnim);
        // Reports are mail type 3, after the type 1 and type 2 lists of MailListPage.
        StringBuffer buf = new StringBuffer("&comtype=" + 1059)
                .append("&type=" + 3).append("&n=" + 10);
        HttpWorker.dispatch(new HttpRequest(0, buf.toString(),
                GameController.serverUrl, this));
        iconImage = DrawUtil.loadAssetImage("/hei/xx.png");
    }

    /**
     * Opens the report under the given row of the current page; a row past the end does nothing.
     */
    private void openReport(int row)
    {
        // Row 2 on page 1 opens report 7 (2 + 1 * 5).
        if (reports != null && (row + currentPage * 5) < reports.size())
        {
            MailMessage report = (MailMessage) reports.elementAt(row + currentPage * 5);
            // Status 1 is set on the local entry before the detail page opens, so paint shows the
            // read icon for this row.
            report.setStatus(1);
            GameView.push(new ReportDetailPage(report.getMsgId(), this));
            GameController.showWaiting();
        }
    }

    /**
     * Rewrites the labels with the names on the current page; rows past the end are left empty.
     */
    private void showPage()
    {
        // The bound uses the total size, not the rows on this page. With 7 reports on page 1,
        // slots 0 and 1 get names and slots 2 to 4 get "".
        for (int i = 0; (i < 5) && (i < reports.size()); i++)
        {
            int index = currentPage * 5 + i;
            reportLabels[i].setText(index < reports.size()
                    ? ((MailMessage) reports.elementAt(index)).getName() : "");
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
        synchronized (lock)
        {
            super.update(dt, key, pointerState);
            // Hit areas 5 to 9 are the five row slots, in order.
            for (int i = 0; i < 5; i++)
            {
                if (isInScreenRect(key, pointerState, getHitArea(5 + i)))
                {
                    openReport(i);
                    return;
                }
            }
            if (isInScreenRect(key, pointerState, getHitArea(10)))
            {
                // Deletes every report (ctype 3); the reply comes back as request id 2.
                GameController.showWaiting();
                StringBuffer buf = new StringBuffer("&comtype=" + 1112)
                        .append("&type=" + 2).append("&ctype=" + 3)
                        .append("&n=" + 500);
                HttpWorker.dispatch(new HttpRequest(2, buf.toString(),
                        GameController.serverUrl, this));
            }
            else if (reports != null && isInScreenRect(key, pointerState, getHitArea(11)))
            {
                // Clamps at 0, then showPage rewrites all visible labels.
                currentPage = ((currentPage - 1) < 0) ? 0 : currentPage - 1;
                showPage();
            }
            else if (reports != null && isInScreenRect(key, pointerState, getHitArea(12)))
            {
                // Clamps at pageCount - 1. With 12 reports pageCount is 3, so the last page index
                // is 2.
                currentPage = ((currentPage + 1) > (pageCount - 1)) ? (pageCount - 1)
                        : currentPage + 1;
                showPage();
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
            if (reports != null)
            {
                // Icons are drawn only for rows that hold a report on the current page.
                for (int i = 0; (i < 5) && (currentPage * 5 + i) < reports.size(); i++)
                {
                    MailMessage report = (MailMessage) reports.elementAt(currentPage * 5 + i);
                    // Same unread and read icons and row spacing as MailListPage.
                    if (report.getStatus() == 0)
                    {
                        // Status 0 and status 1 take different regions of iconImage. Any other
                        // status draws no icon.
                        DrawUtil.drawImageRegion(painter, iconImage, 0, 0, 13, 11, 0, 33, 94 + i * 30, 3);
                    }
                    else if (report.getStatus() == 1)
                    {
                        DrawUtil.drawImageRegion(painter, iconImage, 14, 0, 8, 11, 0, 35, 96 + i * 30, 3);
                    }
                }
                // Up to five labels are drawn, bounded by the total size, because showPage blanks
                // slots past the end.
                for (int i = 0; (i < 5) && (i < reports.size()); i++)
                {
                    reportLabels[i].draw(painter);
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
            if (res == null)
            {
                return;
            }
            // Request id 0 is the list load, 2 the result of command 1112.
            if (requestId == 0)
            {
                // The new list replaces the old one, but currentPage is kept.
                reports = MailMessage.loadMessages(res);
                if (reports.size() == 0)
                {
                    // An empty list still counts as one page, so the page clamps stay at 0.
                    pageCount = 1;
                    GameView.push(new ConfirmDialog(this, new CloseDialogCallback(this),
                            "您没有可阅读的战报"));
                }
                else
                {
                    // This is size / 5 rounded up, so 10 reports give 2 pages and 11 give 3.
                    pageCount = reports.size() % 5 == 0 ? reports.size() / 5
                            : reports.size() / 5 + 1;
                    for (int i = 0; (i < 5) && (i < reports.size()); i++)
                    {
                        // Labels are built from the first five reports, while currentPage is not
                        // reset here.
                        reportLabels[i] = new ScrollText(((MailMessage) reports.elementAt(i)).getName(),
                                getHitArea(i), 0xffffff, 0);
                    }
                }
            }
            else if (requestId == 2)
            {
                // The delete reply only shows TR.desc, and reports is not reloaded here.
                GameView.push(new ConfirmDialog(this, new ReturnCallback(this),
                        res.getString("TR.desc")));
            }
        }
    }

}
