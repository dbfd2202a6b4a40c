/*
 * Runs a two-step city creation screen. Panel 70 picks a cid (overlaySprite frames 2–4), a
 * direction (buttons frames 5–8) and a name; its confirm control requests comtype 1007 with tag 1,
 * and that reply fills stats for three templates and switches to panel 71. Panel 71 picks a
 * template (overlaySprite frames 13–15), shows its stats and submits comtype 1003 with tag 2. A
 * zero result copies the choices into the GuildInfo from getOrder and enters the game; any other
 * result shows the server's desc.
 */
package com.lanbebex.dragonsanguo.building;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.GuildInfo;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.StringCallback;

import java.util.Random;

/**
 * Page for choosing and naming a new city.
 * 
 * ID: 0x46.0x47
 *
 */
public final class CityNamePage extends AbstractPanel
{
    /**
     * Zero-length array used only as a monitor: paint, onServerResponse and the panel-70 branch of
     * update synchronise on it, so a reply that refills the stat arrays and switches panels does
     * not interleave with those steps.
     */
    private byte[] lock;
    private FrameAnimator buttons;
    private FrameAnimator buildButtons;
    /**
     * cityId, groupId and direction hold small decimal numbers as strings, because they are
     * appended straight into request queries and parsed back with Integer.parseInt for frame
     * arithmetic.
     */
    private String cityId;
    private String groupId;
    private String direction;

	/**
	 * Stats for the three templates from the 1007 reply, index 0..2; paint reads them at groupId
	 * minus 1.
	 */
	private int[] maintenances;
    private int[] attacks;
    private int[] defends;
    private String[] names;
    /**
     * Package-private so CityNameInputListener can write it; it starts as a fixed default name.
     */
    String cityName;

    public CityNamePage()
    {
        // Panel id 70 is the first page; panelId later switches between 70 and 71, and refreshUi
        // and update branch on it.
        super(null, (short) 70);

        lock = new byte[0];
        subSprite = new FrameAnimator(panelId);
        buttons = new FrameAnimator(panelId);
        overlaySprite = new FrameAnimator(panelId);
        buildButtons = new FrameAnimator(panelId);

        // Pick random default frames for the widgets
        Random r = new Random();
        cityName = "未命名";
        // For example, nextInt returning 7 gives 7 % 3 + 1 = 2 for cityId; direction uses % 4,
        // giving 1..4 for the same kind of input.
        cityId = String.valueOf(Math.abs((r.nextInt())) % 3 + 1);
        groupId = String.valueOf(Math.abs((r.nextInt())) % 3 + 1);
        direction = String.valueOf(Math.abs((r.nextInt())) % 4 + 1);

        maintenances = new int[3];
        attacks = new int[3];
        defends = new int[3];
        names = new String[3];
        
        // Turns the random defaults into starting frames and loads the hit areas for panel 70.
        refreshUi();
    }

    /**
     * Handles touches on panel 71, where hit areas come from that panel's frame: 4 goes back, 3
     * submits, 0..2 choose a template.
     */
    private void handleTouch(int tx, int ty)
    {
        if (tx == -1 || ty == -1)
        {
            return;
        }

        if (isInScreenRect(tx, ty, getHitArea(4)))
        {
            // Go back to the first page
            panelId = 70;
            // Returning to panel 70 keeps cityId, direction and cityName, so refreshUi shows the
            // earlier choices again.
            refreshUi();
        }
        else if (isInScreenRect(tx, ty, getHitArea(3)))
        {
            // The city name must not be empty
            if( cityName.equals(""))
            {
                GameView.push(new ConfirmDialog(this, null, 
                    "抱歉，城池名不能为空，请您重新修改"));
            }
            else
            {
                GameController.showWaiting();
                
                // The gid is cityId, a literal "0", then groupId: cityId "2" and groupId "3" give
                // "203".
                String gid = new StringBuffer(cityId).append("0").append(
                    groupId).toString();
                // cityName is sent as both the city name and the group name.
                StringBuffer buffer =
                new StringBuffer("&comtype=1003")
                    .append("&cid=").append(cityId).append("&gid=").append(
                        gid).append("&cname=").append(cityName).append(
                        "&gname=").append(cityName).append("&dir=").append(
                        direction);
                // Tag 2 routes the reply to the creation branch of onServerResponse.
                HttpWorker.dispatch(new HttpRequest(
                        2, buffer.toString(), 
                        GameController.serverUrl, this));
            }
        }
        else
        {
            for (int i = 0; i < 3; i++)
            {
                if (isInScreenRect(tx, ty, getHitArea(i)))
                {
                    // Hit area i gives frame 13 + i, and subtracting 12 gives groupId i + 1; hit
                    // area 1 gives frame 14 and groupId "2".
                    overlaySprite.setFrame(13 + i);
                    groupId = String.valueOf(overlaySprite.getFrame() - 12);
                    return;
                }
            }
        }
    }

    /**
     * Sets sprite frames for the current panel from the stored string choices, then reloads hit
     * areas; any other panel id returns before loadHitAreas.
     */
    private void refreshUi()
    {
        if (panelId == 70)
        {
            subSprite.setFrame(1);
            subSprite.setStartFrame(1);

            int cid = Integer.parseInt(cityId);
            overlaySprite.setStartFrame(2);
            // Frame offset is the 1-based id minus 1: cid 2 gives frame 3; in the same way
            // direction 3 gives buttons frame 7.
            overlaySprite.setFrame(2 + cid - 1);
            overlaySprite.setMaxFrame(4);
            int dir = Integer.parseInt(direction);
            buttons.setStartFrame(5);
            buttons.setFrame(5 + dir - 1);
            buttons.setMaxFrame(8);

        }
        else if (panelId == 71)
        {
            subSprite.setFrame(12);
            subSprite.setStartFrame(12);
            int gid = Integer.parseInt(groupId);
            overlaySprite.setStartFrame(13);
            overlaySprite.setFrame(13 + gid - 1);
            overlaySprite.setMaxFrame(15);
            buildButtons.setStartFrame(18);
            buildButtons.setMaxFrame(20);
            // groupId is read back from the frame just set, so it and the highlighted template
            // agree.
            groupId = String.valueOf(overlaySprite.getFrame() - 12);
            if (cityId != null)
            {
                // buildButtons shows the cid picked on panel 70, frame 18 for cid 1 up to 20 for
                // cid 3.
                buildButtons.setFrame(18 + Integer.parseInt(cityId) - 1);
            }
        }
        else
        {
            return;
        }

        // Hit areas come from subSprite's current frame, so the same index names a different
        // control on each panel.
        loadHitAreas(subSprite);
    }

    @Override
    public final void exit()
    {
        // Releases the two animators this class owns after the base cleanup; subSprite and
        // overlaySprite are left to super.exit.
        super.exit();

        if (buttons != null)
        {
            buttons.release();
            buttons = null;
        }

        if (buildButtons != null)
        {
            buildButtons.release();
            buildButtons = null;
        }

        names = null;
    }

    @Override
    public final void update(int elapsed, int tx, int ty)
    {
        // A coordinate of -1 means there is no touch this tick; input is still reset.
        if (ty == -1 || tx == -1)
        {
            GameView.resetInput();
            return;
        }

        switch (panelId)
        {
            case 70:
            {
                synchronized (lock)
                {
                    if (isInScreenRect(tx, ty, getHitArea(9)))
                    {
                        // Back to the login page
                        GameController.showLogin();
                        GameView.pop();
                    }
                    else if (isInScreenRect(tx, ty, getHitArea(8)))
                    {
                        // Ask the server for the details of the chosen cid
                        GameController.showWaiting();
                        // The cid comes from the highlighted overlay frame: frame 4 gives "3".
                        cityId = String.valueOf(overlaySprite.getFrame() - 1);
                        StringBuffer buffer = new StringBuffer("&comtype=1007")
                            .append("&cid=").append(
                            cityId);
                        // Tag 1 routes the reply to the stats branch of onServerResponse.
                        HttpWorker.dispatch(new HttpRequest(
                            1, 
                            buffer.toString(), GameController.serverUrl, 
                            this));
                    }
                    else
                    {
                        // Tracks whether a cid or direction control took the touch, so a single
                        // tap never also opens the name input.
                        boolean shown = false;

                        for (int i = 0; i < 3; i++)
                        {
                            if (isInScreenRect(tx, ty, getHitArea(i)))
                            {
                                overlaySprite.setFrame(2 + i);
                                shown = true;
                                break;
                            }
                        }

                        if (!shown)
                        {
                            for (int i = 0; i < 4; i++)
                            {
                                if (isInScreenRect(tx, ty, getHitArea(4 + i)))
                                {
                                    // Hit area 4 + i selects direction frame 5 + i, so hit area 6
                                    // gives frame 7.
                                    buttons.setFrame(5 + i);
                                    shown = true;
                                    break;
                                }
                            }
                        }

                        if (!shown && isInScreenRect(tx, ty, getHitArea(3)))
                        {
                            StringCallback callback = 
                                new CityNameInputListener(this);
                            // The input starts from the current name and uses the same limit of 12
                            // that CityNameInputListener checks.
                            GameController.showInputWithDefault(
                                callback, "输入城池名称", cityName, 12);
                        }
                    }

                    // Input is reset inside the lock on every panel-70 touch, whether or not a
                    // control was hit.
                    GameView.resetInput();
                }

                break;
            }

            case 71:
            {
                handleTouch(tx, ty);
                GameView.resetInput();

                break;
            }

            default:
            {
                GameView.resetInput();
                break;
            }
        }
    }

    @Override
    public final void paint(Painter g)
    {
        synchronized (lock)
        {
            super.paint(g);

            if (buttons != null && (panelId == 70))
            {
                buttons.draw(g);
            }

            if (panelId == 70)
            {
                if (cityName != null)
                {
                    // The name is only drawn on panel 70; panel 71 shows the template name
                    // instead.
                    DrawUtil.drawOutlinedText(g, cityName, 80, 112, 
                        0xF7CD28, 0x000000, 20);
                }
            }
            else if (panelId == 71)
            {
                if (buildButtons != null && panelId == 
                    71)
                {
                    buildButtons.draw(g);
                }

                // groupId 1..3 maps to index 0..2 of the arrays filled by the tag-1 reply, which
                // is the only path that sets panel 71.
                int template = Integer.parseInt(groupId) - 1;
                DrawUtil.drawNumberString(
                    g, 1, 
                    String.valueOf(attacks[template]), 194, 198, 
                    33);
                DrawUtil.drawNumberString(
                    g, 1, 
                    String.valueOf(defends[template]), 194, 217, 
                    33);
                DrawUtil.drawNumberString(
                    g, 1, 
                    String.valueOf(maintenances[template]), 84, 217, 
                    33);
                DrawUtil.drawText(g, names[template], 84, 187, 
                    0x0FFF00, 17);

            }
        }
    }

    @Override
    public final void onServerResponse(int status, DataTable data,
            int requestId, String message)
    {
        synchronized (lock)
        {
            // Base handling runs first; data is null-checked before any field is read.
            super.onServerResponse(status, data, requestId, message);

            if (data != null)
            {
                if (requestId == 2)
                {
                    int ret = data.getInt("result");
                    int x = data.getInt("x");
                    int y = data.getInt("y");
                    String desc = data.getString("desc");
                    String notice = data.getString("notice");

                    // A result of 0 means the city was created; the x, y, desc and notice read
                    // above go into the guild only then.
                    if (ret == 0)
                    {
                        GuildInfo guild = GameView.getLogic().getOrder();
                        guild.setX(x);
                        guild.setY(y);
                        guild.setDesc(desc);
                        guild.setNotice(notice);
                        guild.setCid(Integer.parseInt(cityId));
                        // Rebuilds the same gid as the request: cityId "1" and groupId "2" give
                        // 102.
                        guild.setGid(Integer.parseInt(cityId + "0"
                                + groupId));
                        guild.setCName(cityName);
                        GameView.getLogic().setAccount(new String(cityName));
                        guild.setGName(cityName);
                        guild.markResolved();

                        // The view stack is cleared before enterGame, so this page and any dialogs
                        // are gone when the game starts.
                        GameView.clear();
                        GameView.getLogic().enterGame();
                    }
                    else
                    {
                        GameView.push(new ConfirmDialog(this, null, desc));
                    }
                }
                else if (requestId == 1)
                {
                    for (int i = 0; i < 3; i++)
                    {
                        // Reply keys are prefixed by template index, such as "0.attack" through
                        // "2.attack".
                        maintenances[i] = data.getInt(i + ".maintenance");
                        attacks[i] = data.getInt(i + ".attack");
                        defends[i] = data.getInt(i + ".defend");
                        names[i] = data.getString(i + ".name");
                    }

                    // cityId and direction are taken from the current frames: overlay frame 2
                    // gives "1", buttons frame 8 gives "4". The panel then switches and refreshUi
                    // loads panel 71's frames and hit areas.
                    cityId = String.valueOf(overlaySprite.getFrame() - 1);
                    direction = String.valueOf(buttons.getFrame() - 4);
                    panelId = 71;
                    refreshUi();
                }
            }
        }
    }
}
