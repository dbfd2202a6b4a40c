/*
 * Panel that confirms one alliance action and reports the server's answer. Mode 0 sends comtype
 * 1056; any other mode sends 1094 with the id given to setSelectedId, which must be called before
 * the tap. Both requests go out as request 1. A status-1 reply pops this page and shows the
 * returned message in a dialog over the layer that was on top when the page was constructed.
 */
package com.lanbebex.dragonsanguo.alliance;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.logic.GameController;

public final class ListPage extends AbstractPanel
    implements ResponseListener
{


    public ListPage(Layer parent, int flag)
    {
        super(parent, (short)85);
        listComType = 1056;
        joinComType = 1094;
        // baseAnimator is always drawn, and modeAnimator is drawn over it with a second argument
        // of 1 for mode 0 and 2 otherwise.
        baseAnimator = new FrameAnimator((short)85, 0);
        mode = flag;
        if(mode == 0)
        {
            modeAnimator = new FrameAnimator((short)85, 1);
        } else
        {
            modeAnimator = new FrameAnimator((short)85, 2);
        }
        // Captured now so that the result dialog can be attached to this layer after this page is
        // popped.
        parentLayer = GameView.peek();
        // Hit areas come from mainSprite: area 0 confirms and area 1 closes.
        loadHitAreas(mainSprite);
    }

    public void exit()
    {
        super.exit();
        if(baseAnimator != null)
        {
            baseAnimator.release();
            baseAnimator = null;
        }
        if(modeAnimator != null)
        {
            modeAnimator.release();
            modeAnimator = null;
        }
    }

    public void update(int frameDelta, int inputX, int inputY)
    {
        super.update(frameDelta, inputX, inputY);
        if(isInScreenRect(inputX, inputY, getHitArea(0)))
        {
            if(mode == 0)
            {
                GameController.showWaiting();
                StringBuffer sb = new StringBuffer();
                sb.append("&comtype=1056");
                HttpWorker.dispatch(new HttpRequest(1, sb.toString(), GameController.serverUrl, this));
            } else
            {
                GameController.showWaiting();
                StringBuffer sb = new StringBuffer();
                // If setSelectedId was never called, this sends id 0.
                sb.append("&comtype=1094").append("&id=" + selectedId);
                HttpWorker.dispatch(new HttpRequest(1, sb.toString(), GameController.serverUrl, this));
            }
        } else
        if(isInScreenRect(inputX, inputY, getHitArea(1)))
        {
            closeCurrentPanel();
        }
    }

    public void paint(Painter g)
    {
        super.paint(g);
        baseAnimator.draw(g);
        modeAnimator.draw(g);
    }

    public void onServerResponse(int status, DataTable data, int requestId, String netBuffer)
    {
        super.onServerResponse(status, data, requestId, netBuffer);
        // Only a status of 1 replaces this page with a result dialog. Any other response
        // leaves it open.
        if(data != null && status == 1)
        {
            GameView.pop();
            ConfirmDialog dialog = new ConfirmDialog(parentLayer, null, data.getString("desc"));
            GameView.push(dialog);
        }
    }

    public void setSelectedId(int selectedId)
    {
        this.selectedId = selectedId;
    }

    private FrameAnimator baseAnimator;
    private FrameAnimator modeAnimator;
    private int mode;
    private Layer parentLayer;
    /**
     * Stays 0 until setSelectedId is called; it is used only outside mode 0.
     */
    private int selectedId;
    private int listComType;
    private int joinComType;
}
