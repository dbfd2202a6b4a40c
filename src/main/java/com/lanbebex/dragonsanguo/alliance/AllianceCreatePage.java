/*
 * Lets the player design an alliance flag from a word, a banner template, a fill colour and an
 * outline colour. The constructor hides the panel and asks the server for the current settings as
 * request 1. The reply fills the flag fields and makes the panel visible. A byte state picks the
 * screen: 0 is the main view, 1 the banner picker, and 2 and 3 a shared colour grid that writes
 * flagColor or borderColor. update sends taps to the handler for the current state, each
 * sub-screen returns to state 0 through updateState, and the submit button sends every flag field
 * back as request 2.
 */
package com.lanbebex.dragonsanguo.alliance;

import app.graphics.BitmapImage;
import app.graphics.Painter;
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

public final class AllianceCreatePage extends AbstractPanel
{

    public AllianceCreatePage(Layer parent)
    {
        super(parent, (short)133);
        // Two rows of eight RGB values. paletteColors[row][col] is indexed by the same cursor that
        // the colour grid draws and hit-tests.
        paletteColors = (new int[][]{
            {
                0xffffff, 0xff00000, 0xffff33, 0x996633, 0x99ff33, 0xff33cc, 0x3300, 0xff6600
            }, {
                0, 0x33ffff, 0xff, 0x330066, 0x999999, 0x339966, 0xff99ff, 0x3333ff
            }
        });
        // Both colour screens share this cursor and it is not reset when a screen opens, so each
        // picker starts on the last swatch chosen in either one.
        colorCol = 0;
        colorRow = 0;
        state = 0;
        subSprite = new FrameAnimator(panelId);
        flagWord = "\u65E0";
        flagColor = 0xffffff;
        flagTemplate = 0;
        // Slot 0 is an empty 40x40 image, so flagTemplate 0 draws a blank banner. Slots 1 to 6 are
        // loaded from the asset files named by their index.
        bannerImages = new BitmapImage[7];
        bannerImages[0] = BitmapImage.create(40, 40);
        for(int n = 1; n < 7; n++)
        {
            bannerImages[n] = DrawUtil.loadAssetImage("/banners/" + n + ".png");
        }

        // This must run before any hit area is read, because it loads the state-0 areas and
        // creates textView, which paint uses.
        updateState();
        setVisible(false);
        GameController.showWaiting();
        request = new HttpRequest(1, "&comtype=1123", GameController.serverUrl, this);
        HttpWorker.dispatch(request);
    }

    /**
     * Banner picker taps. Areas 6 and 7 both return to the main view and keep the template last
     * tapped. Areas 0 to 5 map to templates 1 to 6 and stay on this screen, so a tap on area 2
     * sets flagTemplate to 3.
     */
    private void handleTemplateClick(int inputX, int inputY)
    {
        // A value of -1 in either coordinate means there was no tap this frame.
        if((inputX == -1) || (inputY == -1))
        {
            return;
        }
        if(isInScreenRect(inputX, inputY, getHitArea(6)) || isInScreenRect(inputX, inputY, getHitArea(7)))
        {
            state = 0;
            updateState();
        } else
        {
            for(int i = 0; i < 6; i++)
            {
                if(isInScreenRect(inputX, inputY, getHitArea(i)))
                {
                    flagTemplate = i + 1;
                    return;
                }
            }

        }
    }

    /**
     * Fill colour screen. Area 0 confirms and copies the swatch under the cursor into flagColor,
     * area 1 goes back without changing it, and a tap on a swatch only moves the cursor.
     */
    private void handleFlagColorClick(int inputX, int inputY)
    {
        if((inputX == -1) || (inputY == -1))
        {
            return;
        }
        if(isInScreenRect(inputX, inputY, getHitArea(1)))
        {
            state = 0;
            updateState();
        } else
        if(isInScreenRect(inputX, inputY, getHitArea(0)))
        {
            flagColor = paletteColors[colorRow][colorCol];
            state = 0;
            updateState();
        } else
        {
            for(int i = 0; i < 2; i++)
            {
                for(int j = 0; j < 8; j++)
                {
                    // Swatches are 16x16 on a 20-pixel pitch starting at (43,134). Column 2 of row
                    // 1 covers x 83..98 and y 154..169, the same cells that paint fills.
                    if(isInOffsetRect(inputX, inputY, j * 20 + 43, i * 20 + 134, 16, 16))
                    {
                        colorCol = j;
                        colorRow = i;
                        return;
                    }
                }

            }

        }
    }

    /**
     * Works the same as the fill colour screen, except that a confirm writes borderColor, which is
     * the outline of the flag word.
     */
    private void handleBorderColorClick(int inputX, int inputY)
    {
        if((inputX == -1) || (inputY == -1))
        {
            return;
        }
        if(isInScreenRect(inputX, inputY, getHitArea(1)))
        {
            state = 0;
            updateState();
        } else
        if(isInScreenRect(inputX, inputY, getHitArea(0)))
        {
            borderColor = paletteColors[colorRow][colorCol];
            state = 0;
            updateState();
        } else
        {
            for(int i = 0; i < 2; i++)
            {
                for(int j = 0; j < 8; j++)
                {
                    if(isInOffsetRect(inputX, inputY, j * 20 + 43, i * 20 + 134, 16, 16))
                    {
                        colorCol = j;
                        colorRow = i;
                        return;
                    }
                }

            }

        }
    }

    /**
     * Switches both sprites to the sequence for the current state and reloads hit areas from
     * subSprite, so each getHitArea index means something different in each state. States 2 and 3
     * load the same layout and differ only in which field a confirm writes.
     */
    private void updateState()
    {
        if(state == 0)
        {
            mainSprite.setSequence(0);
            mainSprite.setFrame(0);
            subSprite.setSequence(0);
            subSprite.setFrame(1);
            loadHitAreas(subSprite);
            // Each entry into state 0 rebuilds textView with empty text in the description area.
            textView = new ScrollText("", getHitArea(1), 0xffffff, 0, 0);
        } else
        if(state == 1)
        {
            mainSprite.setSequence(2);
            mainSprite.setFrame(0);
            subSprite.setSequence(2);
            subSprite.setFrame(1);
            loadHitAreas(subSprite);
        } else
        if(state == 2)
        {
            mainSprite.setSequence(1);
            mainSprite.setFrame(0);
            subSprite.setSequence(1);
            subSprite.setFrame(0);
            loadHitAreas(subSprite);
        } else
        if(state == 3)
        {
            mainSprite.setSequence(1);
            mainSprite.setFrame(0);
            subSprite.setSequence(1);
            subSprite.setFrame(0);
            loadHitAreas(subSprite);
        }
    }

    /**
     * Drops the images and palette and cancels any request still in flight.
     */
    public void exit()
    {
        super.exit();
        bannerImages = null;
        paletteColors = null;
        if(request != null)
        {
            request.cancel();
            request = null;
        }
    }

    public void update(int frameDelta, int inputX, int inputY)
    {
        // Only the main view runs the base update; the sub-screens handle their own taps.
        if(state == 0)
        {
            super.update(frameDelta, inputX, inputY);
            if((inputX != -1) && (inputY != -1))
            {
                // Area 7 closes the panel, 6 submits, 2 opens the banner picker, 3 prompts for the
                // flag word, and 4 and 5 open the fill and outline colour grids.
                if(isInScreenRect(inputX, inputY, getHitArea(7)))
                {
                     closeCurrentPanel();
                }
                else
                if(isInScreenRect(inputX, inputY, getHitArea(6)))
                {
                    GameController.showWaiting();
                    StringBuffer sb = new StringBuffer();
                    // The flag word and the three ints are appended to the query as they are.
                    sb.append("&comtype=1122").append("&flag=").append(flagWord);
                    sb.append("&flagColor=").append(flagColor).append("&flagTemplate=").append(flagTemplate);
                    sb.append("&flagBorderColor=").append(borderColor);
                    request = new HttpRequest(2, sb.toString(), GameController.serverUrl, this);
                    HttpWorker.dispatch(request);
                }
                else
                if(isInScreenRect(inputX, inputY, getHitArea(2)))
                {
                    // The banner picker highlights getHitArea(flagTemplate - 1), so template 0 is
                    // raised to 1 first to keep that index at 0 or above.
                    if(flagTemplate == 0)
                    {
                        flagTemplate = 1;
                    }
                    state = 1;
                    updateState();
                }
                else
                if(isInScreenRect(inputX, inputY, getHitArea(3)))
                {
                    GameController.showInputWithDefault(new AllianceNameListener(this), "设置联盟旗号", "", 2);
                }
                else
                if(isInScreenRect(inputX, inputY, getHitArea(4)))
                {
                    state = 2;
                    updateState();
                }
                else
                if(isInScreenRect(inputX, inputY, getHitArea(5)))
                {
                    state = 3;
                    updateState();
                }
            }
        } else
        if(state == 1)
        {
            handleTemplateClick(inputX, inputY);
        } else
        if(state == 2)
        {
            handleFlagColorClick(inputX, inputY);
        } else
        if(state == 3)
        {
            handleBorderColorClick(inputX, inputY);
        }
        // Input is cleared after each state's handling, not only after the main view's.
        GameView.resetInput();
    }

    public void paint(Painter g)
    {
        super.paint(g);
        if(state == 0)
        {
            // Draws the banner for flagTemplate centred in area 0, then the flag word at (123,110)
            // in flagColor with a borderColor outline.
            textView.draw(g);
            DrawUtil.drawImageCentered(g, bannerImages[flagTemplate], getHitArea(0));
            DrawUtil.drawOutlinedText(g, flagWord, 123, 110, flagColor, borderColor, 17);
        } else
        if(state == 1)
        {
            // Banner i goes in hit area i - 1, the same mapping that handleTemplateClick uses.
            for(int i = 1; i < 7; i++)
            {
                DrawUtil.drawImageCentered(g, bannerImages[i], getHitArea(i - 1));
            }

            g.setColor(0xffff66);
            short area[] = getHitArea(flagTemplate - 1);
            // The highlight frame starts two pixels up and to the left of the chosen banner's
            // area.
            g.strokeRect(area[0] - 2, area[1] - 2, area[2] + 2, area[3] + 2);
        } else
        if(state == 2 || state == 3)
        {
            int i = 0;
            do
            {
                if(i >= 2)
                {
                    break;
                }
                int j = 0;
                do
                {
                    if(j >= 8)
                    {
                        break;
                    }
                    g.setColor(paletteColors[i][j]);
                    g.fillRect(j * 20 + 43, i * 20 + 134, 16, 16);
                    j++;
                } while(true);
                i++;
            } while(true);
            g.setColor(0xffff66);
            // The cursor frame sits 2 pixels outside its swatch, so column 2 of row 1 puts a
            // 19-pixel square at (81,152).
            g.strokeRect(colorCol * 20 + 41, colorRow * 20 + 132, 19, 19);
        }
    }

    public void onServerResponse(int status, DataTable data, int requestId, String netBuffer)
    {
        super.onServerResponse(status, data, requestId, netBuffer);
        // The panel is shown on any reply, including a failed one.
        setVisible(true);
        if(status == 1 && data != null)
        {
            if(requestId == 1)
            {
                int result = data.getInt("TR.result");
                String desc = data.getString("TR.desc");
                // A non-zero result shows the message in a dialog with a BackListener on this
                // page. Zero loads the description and the stored flag fields.
                if(result != 0)
                {
                    BackListener listener = new BackListener(this);
                    GameView.push(new ConfirmDialog(this, listener, desc));
                } else
                {
                    textView = new ScrollText(desc, getHitArea(1), 0xffffff, 0, 0);
                    flagWord = data.getString("flagWord");
                    flagColor = data.getInt("flagColor");
                    flagTemplate = data.getInt("flagTemplate");
                    borderColor = data.getInt("flagBorderColor");
                }
            } else
            if(requestId == 2)
            {
                data.getInt("result");
                // The submit reply's message is shown in a dialog with no listener.
                String desc = data.getString("desc");
                ConfirmDialog dlg = new ConfirmDialog(this, null, desc);
                GameView.push(dlg);
            }
        }
    }

    /**
     * Holds the latest request sent, so exit can cancel it.
     */
    private HttpRequest request;
    String flagWord;
    private int flagColor;
    private int flagTemplate;
    private int borderColor;
    private BitmapImage bannerImages[];
    private int paletteColors[][];
    private int colorCol;
    private int colorRow;
    /**
     * 0 is the main view, 1 the banner picker, 2 the fill colour grid and 3 the outline colour
     * grid.
     */
    private byte state;
}
