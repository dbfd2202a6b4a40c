/*
 * Runs a three-step flow for building a fief at a map position. The constructor requests comtype
 * 1310 (tag 0), whose reply fills the cost figures shown on panel 135. Panel 136 picks one of four
 * fief types with a matching description, and its confirm control requests comtype 1007 for the
 * player's cid (tag 3); that reply fills per-option arrays and opens panel 137. On panel 137 a
 * city option is chosen and comtype 1311 (tag 1) is sent with type, gid and position, and the
 * reply's result picks the dialog. buildType and selectedIndex are set in paint and read by
 * update.
 */
package com.lanbebex.dragonsanguo.building;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.WorldMap;

/**
 * The page of selecting fief type to build.
 */
public final class FiefBuildPage extends AbstractPanel
{
    /**
     * Four rows of one string each, one per fief type; a row is chosen by buildButtons frame minus
     * 3, so frame 5 selects row 2.
     */
    private static String[][] buildDescriptions =
    {
        {   "\u589e\u52a0\u672c\u57ce\u5185\u7684\u7cae\u98df\u4ea7\u91cf70%" +
            "\uff0c\u57ce\u5185\u5efa\u7b51\u7b49\u7ea7\u4e0a\u965010\u7ea7" +
            "\u5347\u7ea7\u4e3a\u90e1\u57ce\u672c\u57ce\u5185\u7cae\u4ea7\u91cf" +
            "\u589e\u52a0100%,\u57ce\u5185\u5efa\u7b51\u7b49\u7ea7\u4e0a\u965013" +
            "\u7ea7.\u5347\u7ea7\u4e3a\u5dde\u57ce\u672c\u57ce\u5185\u7cae\u4ea7" +
            "\u91cf\u589e\u52a0130%,\u57ce\u5185\u5efa\u7b51\u7b49\u7ea7\u4e0a" +
            "\u965015\u7ea7"
        }
        ,
        {   "\u589e\u52a0\u672c\u57ce\u5185\u7684\u6728\u3001\u94c1\u3001\u77f3" +
            "\u4ea7\u91cf30%\uff0c\u57ce\u5185\u5efa\u7b51\u7b49\u7ea7\u4e0a\u965010" +
            "\u7ea7\u3002\u5347\u7ea7\u4e3a\u90e1\u57ce\u672c\u57ce\u5185\u6728\u3001" +
            "\u94c1\u3001\u77f3\u4ea7\u91cf\u589e\u52a040%,\u57ce\u5185\u5efa" +
            "\u7b51\u7b49\u7ea7\u4e0a\u965013\u7ea7\u3002\u5347\u7ea7\u4e3a\u5dde" +
            "\u57ce\u672c\u57ce\u5185\u6728\u3001\u94c1\u3001\u77f3\u4ea7\u91cf" +
            "\u589e\u52a050%\uff0c\u57ce\u5185\u5efa\u7b51\u7b49\u7ea7\u4e0a" +
            "\u965015\u7ea7"
        }
        ,
        {   "\u989d\u5916\u589e\u52a0\u672c\u57ce\u5185\u90e8\u961f\u9632\u5fa1" +
            "40%,\u57ce\u5185\u5efa\u7b51\u7b49\u7ea7\u4e0a\u965010\u7ea7" +
            ".\u5347\u7ea7\u4e3a\u90e1\u57ce\u989d\u5916\u589e\u52a0\u672c\u57ce" +
            "\u5185\u90e8\u961f\u9632\u5fa155%,\u57ce\u5185\u5efa\u7b51\u7b49" +
            "\u7ea7\u4e0a\u965013\u7ea7.\u5347\u7ea7\u4e3a\u5dde\u57ce\u989d" +
            "\u5916\u589e\u52a0\u672c\u57ce\u5185\u90e8\u961f\u9632\u5fa1" +
            "70%\uff0c\u57ce\u5185\u5efa\u7b51\u7b49\u7ea7\u4e0a\u965015\u7ea7" +
            "."
        }
        ,
        {   "\u589e\u52a0\u672c\u57ce\u5185\u90e8\u961f\u8bad\u7ec3\u901f\u5ea6" +
            "40%,\u57ce\u5185\u5efa\u7b51\u7b49\u7ea7\u4e0a\u965010\u7ea7" +
            ".\u5347\u7ea7\u4e3a\u90e1\u57ce\u589e\u52a0\u672c\u57ce\u5185\u90e8" +
            "\u961f\u8bad\u7ec3\u901f\u5ea650%,\u57ce\u5185\u5efa\u7b51\u7b49" +
            "\u7ea7\u4e0a\u965013\u7ea7.\u5347\u7ea7\u4e3a\u5dde\u57ce\u589e" +
            "\u52a0\u672c\u57ce\u5185\u90e8\u961f\u8bad\u7ec3\u901f\u5ea6" +
            "60%\uff0c\u57ce\u5185\u5efa\u7b51\u7b49\u7ea7\u4e0a\u965015\u7ea7" +
            ""
        }
    };

    private BitmapImage icon;
    private String description;
    private ScrollText label;

    /**
     * Set in paint as buildButtons frame minus 2, so frames 3..6 give 1..4; sent as the type
     * parameter of comtype 1311.
     */
    private int buildType;
    private int people;
    private int food;
    private int iron;
    private int stone;
    private int wood;
    private int gold;

    /**
     * lastNo comes from the "no" key of the tag-0 reply and is drawn on panel 135; result holds
     * the last tag-1 reply's code.
     */
    private int lastNo;
    private int result;

    /**
     * Parallel arrays, one entry per option in the tag-3 reply, all sized by listSize and replaced
     * on each reply.
     */
    private String[] names;
    private String[] descriptions;
    private int[] gids;
    private int[] maintenances;
    private int[] attacks;
    private int[] defends;
    private int[] upgradePoints;
    /**
     * Recomputed in paint from cityButtons frame minus 8, so frames 8..10 map to 0..2; update's
     * build request uses whatever value the latest paint left.
     */
    private int selectedIndex;
    private FrameAnimator cityButtons;
    private FrameAnimator buildButtons;
    /**
     * Map position given to the constructor; sent as x and y with the build request and passed to
     * WorldMap.setView.
     */
    private int posX;
    private int posY;

    public FiefBuildPage(Layer outer, int x, int y)
    {
        // Panel 135 is the cost page; panelId later moves to 136 and 137.
        super(outer, (short) 135);

        posX = x;
        posY = y;
        subSprite = new FrameAnimator(panelId);
        cityButtons = new FrameAnimator(panelId);
        buildButtons = new FrameAnimator(panelId);
        overlaySprite = new FrameAnimator(panelId);
        
        refreshUi();

        // The page starts hidden, and the status request goes out straight away.
        setVisible(false);

        // Request the status of the fief being built
        GameController.showWaiting();
        // Request tag 0 is handled by the requestId == 0 branch of onServerResponse.
        HttpWorker.dispatch(new HttpRequest(0, 
            "&comtype=1310", GameController.serverUrl, this));
    }

    /**
     * Each branch reloads hit areas from overlaySprite's new frame, so hit-area indices name
     * different controls on each panel.
     */
    private void refreshUi()
    {
        if (panelId == 135)
        {
            subSprite.setStartFrame(0);
            subSprite.setFrame(1);
            overlaySprite.setStartFrame(1);
            overlaySprite.setFrame(1);
            loadHitAreas(overlaySprite);
        }
        else if (panelId == 136)
        {
            overlaySprite.setStartFrame(2);
            overlaySprite.setFrame(2);
            loadHitAreas(overlaySprite);
            buildButtons.setStartFrame(3);
            buildButtons.setFrame(3);
            buildButtons.setMaxFrame(6);
            // The first label matches buildButtons' starting frame 3, row 0 of buildDescriptions.
            label = new ScrollText(
                buildDescriptions[0][0], 
                getHitArea(4), 0x00FFFFFF, -1);
        }
        else if (panelId == 137)
        {
            overlaySprite.setStartFrame(7);
            overlaySprite.setFrame(7);
            loadHitAreas(overlaySprite);
            cityButtons.setStartFrame(8);
            cityButtons.setFrame(8);
            // Frames 8..10 give the three option slots read through selectedIndex.
            cityButtons.setMaxFrame(10);            
        }
    }

    @Override
    public final void exit()
    {
        // Releases the two animators this class owns after the base cleanup.
        super.exit();

        if (cityButtons != null)
        {
            cityButtons.release();
            cityButtons = null;
        }

        if (buildButtons != null)
        {
            buildButtons.release();
            buildButtons = null;
        }
    }

    @Override
    public final void update(int elapsed, int tx, int ty)
    {
        super.update(elapsed, tx, ty);

        switch (panelId)
        {
            case 135:
            {
                // On panel 135, hit area 7 moves on and 8 closes; positions 0..6 only hold numbers
                // drawn by paint.
                if (isInScreenRect(tx, ty, getHitArea(7)))
                {
                    // Move on to the fief type page
                    panelId = 136;
                    refreshUi();
                }
                else if (isInScreenRect(tx, ty, getHitArea(8)))
                {
                    closeCurrentPanel();
                }

                break;
            }

            case 136:
            {
                boolean shown = false;

                // Hit areas 0..3 choose type frames 3..6; shown then rebuilds the description
                // label for the new frame.
                if (isInScreenRect(tx, ty, getHitArea(0)))
                {
                    buildButtons.setFrame(3);
                    shown = true;
                }
                else if (isInScreenRect(tx, ty, getHitArea(1)))
                {
                    buildButtons.setFrame(4);
                    shown = true;
                }
                else if (isInScreenRect(tx, ty, getHitArea(2)))
                {
                    buildButtons.setFrame(5);
                    shown = true;
                }
                else if (isInScreenRect(tx, ty, getHitArea(3)))
                {
                    buildButtons.setFrame(6);
                    shown = true;
                }
                else if (isInScreenRect(tx, ty, getHitArea(5)))
                {
                    // Request the build options for the player's city
                    GameController.showWaiting();

                    // Options are requested for the cid stored in the player's GuildInfo, not for
                    // the fief position.
                    int cid = GameView.getLogic().getOrder().getCid();
                    StringBuffer buffer =
                    new StringBuffer("&comtype=1007").append(
                        "&cid=").append(cid);
                    HttpWorker.dispatch(new HttpRequest(
                        3, 
                        buffer.toString(), GameController.serverUrl, 
                        this));
                }
                else if (isInScreenRect(tx, ty, getHitArea(6)))
                {
                    closeCurrentPanel();
                }
                
                if (shown)
                {
                    // The frame chosen above picks the row: hit area 2 sets frame 5 and row 2.
                    label = new ScrollText(buildDescriptions[
                        buildButtons.getFrame() - 3][0], getHitArea(4), 0x00FFFFFF, -1);
                }

                break;
            }

            case 137:
            {
                if (isInScreenRect(tx, ty, getHitArea(0)))
                {                    
                    // Hit areas 0 and 1 move the option frame; paint turns the resulting frame
                    // into selectedIndex.
                    cityButtons.previousFrame();
                }
                else if (isInScreenRect(tx, ty, getHitArea(1)))
                {
                    cityButtons.stepToMax();
                }
                else if (isInScreenRect(tx, ty, getHitArea(6)))
                {
                    closeCurrentPanel();
                    setVisible(false);

                    // Send a message to the server for construction
                    GameController.showWaiting();
                    // buildType and gids[selectedIndex] hold the values computed by the last
                    // paint, not values read here.
                    StringBuffer buffer =
                    new StringBuffer().append("&comtype=1311")
                        .append("&type=" + buildType)
                        .append("&gid=" + gids[selectedIndex]).append(
                            "&x=" + posX).append("&y=" + posY);
                    HttpWorker.dispatch(new HttpRequest(
                        1, buffer.toString(), 
                        GameController.serverUrl, this));

                    // Moves the world map view to the new fief's position once the request has
                    // been sent.
                    WorldMap.setView(posX, posY);
                }
                else if (isInScreenRect(tx, ty, getHitArea(7)))
                {
                    closeCurrentPanel();
                }

                break;
            }
        }
    }

    @Override
    public final void paint(Painter g)
    {
        super.paint(g);

        if (panelId == 135)
        {
            DrawUtil.drawTitle(g, "\u5efa\u8bbe\u7b2c", 50);
            DrawUtil.drawTitle(g, "\u5ea7\u5c01\u5730", 110);

            // Each cost figure is drawn into its own hit area of panel 135, from the tag-0 reply.
            DrawUtil.drawNumberInRect(g, 1, "" + food, getHitArea(2));
            DrawUtil.drawNumberInRect(g, 1, "" + wood, getHitArea(3));
            DrawUtil.drawNumberInRect(g, 1, "" + stone, getHitArea(4));
            DrawUtil.drawNumberInRect(g, 1, "" + iron, getHitArea(5));
            DrawUtil.drawNumberInRect(g, 1, "" + gold, getHitArea(6));
            DrawUtil.drawNumberInRect(g, 1, "" + people, getHitArea(1));
            DrawUtil.drawNumberInRect(g, 1, "" + lastNo, getHitArea(0));
        }

        if (cityButtons != null && panelId == 137)
        {
            cityButtons.draw(g);
            // Frame 9 gives selectedIndex 1, which picks the face image, name, text and stats of
            // the second option.
            selectedIndex = cityButtons.getFrame() - 8;
            icon = GameData.getFaceImage(gids[selectedIndex]);
            DrawUtil.drawImage(g, icon, 92, 87, 20);
            DrawUtil.drawText(g, names[selectedIndex], 120, 166, 0x0FFF00, 
                33);
            DrawUtil.drawText(g, descriptions[selectedIndex], 110, 248, 0x0FFF00, 
                33);
            DrawUtil.drawNumberInRect(g, 5, "" + 
                maintenances[selectedIndex], getHitArea(2));
            DrawUtil.drawNumberInRect(g, 5, "" + 
                attacks[selectedIndex], getHitArea(4));
            DrawUtil.drawNumberInRect(g, 5, "" + 
                defends[selectedIndex], getHitArea(5));
            DrawUtil.drawNumberInRect(g, 5, "" + 
                upgradePoints[selectedIndex], getHitArea(3));
        }

        if (buildButtons != null && panelId == 136)
        {
            buildButtons.draw(g);
            // Frame 4 gives buildType 2; the label drawn next shows row 1.
            buildType = buildButtons.getFrame() - 2;
            label.draw(g);
        }
    }

    /**
     * The requestId argument is the request tag, so it decides which reply this is, not whether
     * the request succeeded.
     */
    @Override
    public final void onServerResponse(int status, DataTable data,
            int requestId, String message)
    {
        super.onServerResponse(status, data, requestId, message);

        if (data != null)
        {
            if (requestId == 0)
            {
                // The tag-0 reply fills the costs drawn on panel 135, all read from keys under
                // "rri.".
                lastNo = data.getInt("no");
                description = data.getString("desc");
                food = data.getInt("rri.food");
                iron = data.getInt("rri.iron");
                wood = data.getInt("rri.wood");
                stone = data.getInt("rri.stone");
                gold = data.getInt("rri.gold");
                people = data.getInt("rri.people");

                // A people count of 0 ends the flow here: the panel closes and a fixed notice is
                // pushed instead.
                if (people == 0)
                {
                    // At most eight branch cities can be built
                    closeCurrentPanel();
                    GameView.push(new ConfirmDialog(this, null, 
                        "\u6700\u591a\u5efa\u9020\u516b\u4e2a\u5206\u57ce\uff01"));
                }
            }
            else if (requestId == 1)
            {
                description = data.getString("desc");
                this.result = data.getInt("result");
                // Only results 0 and 1 show a dialog; any other code leaves the page without one.
                if (this.result == 0)
                {
                    // Construction succeeded
                    GameView.push(new ConfirmDialog(this, null, 
                        "封地建造成功！"));
                }
                else if (this.result == 1)
                {
                    // Construction failed
                    GameView.push(new ConfirmDialog(this, null, description));
                }
            }
            else if (requestId == 3)
            {
                // Query information of constructible buildings
                int count = data.listSize();
                descriptions = new String[count];
                names = new String[count];
                gids = new int[count];
                maintenances = new int[count];
                attacks = new int[count];
                defends = new int[count];
                upgradePoints = new int[count];

                for (int i = 0; i < count; i++)
                {
                    gids[i] = data.getInt(i + ".gid");
                    names[i] = data.getString(i + ".name");
                    descriptions[i] = data.getString(i + ".desc");
                    maintenances[i] = data.getInt(i + ".maintenance");
                    attacks[i] = data.getInt(i + ".attack");
                    defends[i] = data.getInt(i + ".defend");
                    upgradePoints[i] = data.getInt(i + ".upgradePoint");
                }

                // Switches to the option page only after the arrays are filled, since paint on
                // panel 137 indexes them.
                panelId = 137;
                refreshUi();
            }
        }
    }
}
