/*
 * Edits an alliance's name and description. The constructor hides the panel and sends request 2. A
 * zero result shows the panel; anything else shows the server message in a tip dialog whose
 * listener shows the parent layer again. Taps on areas 0 and 1 open text prompts whose listeners
 * write name or desc and refresh nameText or descText. Area 2 submits both values as request 1,
 * and area 3 closes the panel. The reply to the submit appears in a dialog that also shows the
 * parent layer again.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;
import app.graphics.Painter;

public final class AllianceInfoPage extends AbstractPanel
{
    private HttpRequest request;
    ScrollText nameText;
    ScrollText descText;
    /**
     * The input listeners write these fields, and submit sends these values rather than the text
     * views.
     */
    String name;
    String desc;

    public AllianceInfoPage(Layer parent)
    {
        super(parent, (short)92);
        mainSprite.setFrame(0);
        subSprite = new FrameAnimator(panelId);
        subSprite.setFrame(1);

        loadHitAreas(subSprite);
        // Both fields start empty; the load reply is only checked for its result and does not fill
        // them.
        name = "";
        desc = "";
        nameText = new ScrollText(name, getHitArea(0), 0xffff80, -1, 0);
        descText = new ScrollText(desc, getHitArea(1), 0xffff80, -1, 1);
        setVisible(false);
        GameController.showWaiting();
        // Request id 2 is the initial load and id 1 is the submit, the reverse of the ids used by
        // AllianceCreatePage.
        request = new HttpRequest(2, "&comtype=1044", GameController.serverUrl, this);
        HttpWorker.dispatch(request);
    }

    public void exit()
    {
        super.exit();

        if(request != null)
        {
            request.cancel();
        }
    }

    public void update(int frameDelta, int inputX, int inputY)
    {
        super.update(frameDelta, inputX, inputY);
        if((inputX == -1) || (inputY == -1))
        {
            return;
        }
        if(isInScreenRect(inputX, inputY, getHitArea(3)))
        {
             closeCurrentPanel();
        }
        else
        if(isInScreenRect(inputX, inputY, getHitArea(2)))
        {
            GameController.showWaiting();
            StringBuffer sb = new StringBuffer();
            sb.append("&comtype=1045").append("&uname=").append(name).append("&udesc=").append(desc);
            request = new HttpRequest(1, sb.toString(), GameController.serverUrl, this);
            HttpWorker.dispatch(request);
        }
        else
        if(isInScreenRect(inputX, inputY, getHitArea(0)))
        {
            // Each prompt opens on the current value. The last argument is 20 for the name and 60
            // for the description.
            GameController.showInputWithDefault(new AllianceNameInputListener(this), "请输入联盟名称", name, 20);
        }
        else
        if(isInScreenRect(inputX, inputY, getHitArea(1)))
        {
            GameController.showInputWithDefault(new AllianceDescInputListener(this), "请输入联盟宗旨", desc, 60);
        }
    }

    public void paint(Painter g)
    {
        super.paint(g);
        if(nameText != null)
        {
            nameText.draw(g);
        }
        if(descText != null)
        {
            descText.draw(g);
        }
        // Fixed hint lines drawn under the name and description fields.
        DrawUtil.drawOutlinedText(g, "(2至6个汉字或4至16个字母)", 28, 115, 0xff00, 0, 20);
        DrawUtil.drawOutlinedText(g, "(200个汉字以内)", 28, 232, 0xff00, 0, 20);
    }

    public void onServerResponse(int status, DataTable data, int requestId, String netBuffer)
    {
        super.onServerResponse(status, data, requestId, netBuffer);
        // Any non-null table is handled whatever its status.
        if(data == null)
        {
            return;
        }
        if(requestId == 1)
        {
            String desc = data.getString("desc");
            AllianceInfoCloseListener buttonListener = new AllianceInfoCloseListener(this);
            GameView.push(new ConfirmDialog(this, buttonListener, desc));
        }
        else
        if(requestId == 2)
        {
            int result = data.getInt("result");
            if(result == 0)
            {
                setVisible(true);
            } else
            {
                String desc = data.getString("desc");
                AllianceInfoErrorListener buttonListener = new AllianceInfoErrorListener(this);
                GameView.push(new ConfirmDialog(this, buttonListener, desc, ConfirmDialog.TIP));
            }
        }
    }
}
