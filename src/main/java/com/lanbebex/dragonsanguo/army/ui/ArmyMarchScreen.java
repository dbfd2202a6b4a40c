/*
 * Lets the player choose troop counts, and optionally a general, and then sends them out to a
 * coordinate, town or target. A private constructor, reached through four factories, stores the
 * target fields that fit the type. It then enters the choose state, whose setState call fetches
 * the available troops, and the panel stays hidden until that reply arrives. Touches edit four
 * steppers per page, and their values are written back into the army list of Hashtables. Confirm
 * either sends the sendAttackType request at once (types 7 to 10) or switches to the confirm
 * state, which fetches travel times before sendMarch is used; every reply returns through
 * onServerResponse, keyed by request id.
 */
package com.lanbebex.dragonsanguo.army.ui;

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
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;
import java.util.Vector;

// 调动军队和出征

public final class ArmyMarchScreen extends AbstractPanel {
    /**
     * The two states choose the sprite sequence and hit-area layout and how update and paint read
     * input. CHOOSE uses sequence 0 and CONFIRM uses sequence 1.
     */
    private static final byte STATE_CHOOSE = 1;
    private static final byte STATE_CONFIRM = 2;

    // 是否是调动军队
    private boolean isMove;
    /**
     * Every place in this class that sets this to true also has heroInfo non-null. The request
     * builders and paint read heroInfo whenever it is true.
     */
    boolean hasHero; // 是否出征带着主将
    /**
     * Filled from the HI fields of a troop reply and kept when a later reply reports no general,
     * so the type 6 toggle can switch the same general back on.
     */
    GeneralListing heroInfo;

    // 编辑状态界面使用
    private NumberInput[] steppers;
    /**
     * Sheet of 24 by 23 unit icons, cut in paint by unit type.
     */
    private BitmapImage troopIcons;

    /**
     * Both times come from the request 2 reply and are drawn only in the confirm state.
     */
    private int needTime; // 行军完成时间
    private int speedUpNeedTime; // 加速的时间

    /**
     * Sorted by type; each element is a Hashtable with Integer values type, count (available, used
     * as the stepper maximum) and set (amount chosen, starting at 0). It is rebuilt with every set
     * at 0 each time the choose state reloads troops.
     */
    private Vector army;

    /**
     * Holds only the latest request dispatched through this field, which is the one exit cancels.
     */
    private HttpRequest request;

    private byte state;

    /**
     * Decides which target fields the constructor keeps, which load request is sent, whether
     * confirm goes to sendAttackType (7 to 10) or to the confirm state, and whether the general
     * slot toggles (6).
     */
    int type; // 出征类型

    // 横向移动的页码（当前有多少页跟服务器发回的数据有关，所以在检索入service时才能确定出来）
    private int page;

    /**
     * Only the fields picked by type are set, and the rest stay 0; startX and startY are assigned
     * by createSquad and are sent only when isMove is true.
     */
    private int startX, startY, targetX, targetY, targetId;
    private String townId; // 城市ID （如果目标或者起始点在城市中）
    private String squadId; // 部队ID
    
    // 错误提示的callback
    private TableCallback errorCallback = new HideMenuCallback(this);

    /**
     * Types 1 to 4 keep the coordinates and townId, 7 to 10 keep only targetId, 20 keeps only
     * townId, and 6 keeps the coordinates and squadId; any other type keeps none. The troop
     * request is dispatched before the constructor returns.
     */
    private ArmyMarchScreen(boolean isMove, int x, int y, int type, String id, int targetId,
            String squadId, Layer parent) {
        super(parent, (short) 77);

        this.type = type;
        this.isMove = isMove;
        if (type == 1 || type == 2 || type == 3 || type == 4) {
            this.targetX = x;
            this.targetY = y;
            this.townId = id;
        } else if (type == 7 || type == 8
        		|| type == 9 || type == 10) {
			this.targetId = targetId;
		} else if (type == 20) {
			this.townId = id;
		} else if (type == 6) {
            this.targetX = x;
            this.targetY = y;
            this.squadId = squadId;
        }
        state = STATE_CHOOSE;
        
        // Hit areas are taken from subSprite in both states, so it must exist before setState
        // loads them.
        subSprite = new FrameAnimator(panelId);
        
        steppers = new NumberInput[4];
        for (int i = 0; i < steppers.length; i++) {
            steppers[i] = new NumberInput(0, false);
        }

        troopIcons = DrawUtil.loadAssetImage("/hei/ztx.png");

        // Hidden until onServerResponse receives the troop list.
        setVisible(false);
        setState(state);
    }
    
    /**
     * startX and startY are assigned after the constructor has already sent its load request. This
     * is harmless because only refreshUi reads them, once the user reaches the confirm state.
     */
    public static ArmyMarchScreen createSquad(int startX, int startY, int targetX,
            int targetY, String squadId, Layer parent) {
    	ArmyMarchScreen screen = new ArmyMarchScreen(true, targetX, targetY, 6, null, 0, squadId, parent);
    	screen.startX = startX;
    	screen.startY = startY;
    	
    	return screen;
    }
    
    /**
     * isMove is false, so refreshUi sends no start coordinates, and the coordinates are kept only
     * when type is 1 to 4.
     */
    public static ArmyMarchScreen createMarch(int targetX, int targetY, int type,
            String town, Layer parent) {
    	return new ArmyMarchScreen(false, targetX, targetY, type, town, 0, null, parent);
    }
    
    /**
     * For types 7 to 10 the constructor keeps only targetId, so the town and coordinate arguments
     * are dropped.
     */
    public static ArmyMarchScreen createTarget(int targetId, int type,
            String town, Layer parent) {
    	return new ArmyMarchScreen(true, 8888, 8888, type, town, targetId, null, parent);
    }
    
    /**
     * Type 20 keeps only townId, so targetX and targetY stay 0 in the requests.
     */
    public static ArmyMarchScreen createTownTarget(String town, Layer parent) {
    	return new ArmyMarchScreen(true, 9999, 9999, 20, town, 0, null, parent);
    }

    // 设置窗口的状态，通知服务器，做显示更新
    private void setState(byte state) {
        if (state == STATE_CHOOSE) {
            mainSprite.setSequence(0);
            mainSprite.setFrame(0);
            subSprite.setSequence(0);
            subSprite.setFrame(1);
            // Hit areas are reloaded per state because the same indices mean different controls in
            // each layout; for example, area 4 is the general slot in CHOOSE and returns to CHOOSE
            // from CONFIRM.
            loadHitAreas(subSprite);

            // 选择状态的网络交互
            if (type == 6) {
				// Type 6 asks for the squad's troops by squid as request 5, and the other types
				// ask with an optional townId as request 1; both replies go to loadArmy.
				GameController.showWaiting();
	            StringBuffer buff = new StringBuffer(
	                    "&comtype=1037&squid=").append(squadId);

	            request = new HttpRequest(5,
	                    buff.toString(), GameController.serverUrl, this);
	            HttpWorker.dispatch(request);
			} else {
				GameController.showWaiting();
	            StringBuffer buff = new StringBuffer("&comtype=1017");
	            if (townId != null && !townId.equals("")) {
	                buff.append("&townId=");
	                buff.append(townId);
	            }
	            request = new HttpRequest(1, buff
	                    .toString(), GameController.serverUrl, this);
	            HttpWorker.dispatch(request);
			}
        } else if (state == STATE_CONFIRM) {
            mainSprite.setSequence(1);
            mainSprite.setFrame(0);
            subSprite.setSequence(1);
            subSprite.setFrame(1);
            loadHitAreas(subSprite);

            // Hidden until the request 2 reply supplies the times.
            setVisible(false);
            // 确认状态的网络交互
            refreshUi();
        }
    }

    /**
     * Any nonzero heroCount counts as having a general. Entries SCI.0 up to SCI.(size-1) each
     * become one Hashtable. All of them share one Integer 0 for set, which is harmless because
     * updates put a new value instead of changing it.
     */
    private void loadArmy(DataTable data) {
        if (data.getInt("heroCount") == 0) {
            hasHero = false;
        } else {
            hasHero = true;
        }

        int size = data.sizeOf("SCI");

        army = new Vector(size);
        Integer _ZERO = new Integer(0);
        for (int i = 0; i < size; i++) {
            Hashtable hashtable = new Hashtable();
            hashtable.put("type", new Integer(data.getInt("SCI." + i
                    + ".type")));
            hashtable.put("count", new Integer(data.getInt("SCI." + i
                    + ".count")));
            hashtable.put("set", _ZERO);
            army.addElement(hashtable);
        }

        if (hasHero) {
            heroInfo = new GeneralListing();
            heroInfo.setCityName(data.getString("HI.cityName"));
            heroInfo.setGeneralId(data.getInt("HI.gid"));
            heroInfo.setLevel(data.getInt("HI.lv"));
            heroInfo.setName(data.getString("HI.name"));
            heroInfo.setStateDesc(data.getString("HI.stateDesc"));
            heroInfo.setX(data.getInt("HI.x"));
            heroInfo.setY(data.getInt("HI.y"));
        }
        // Sorting by type fixes the slot order that setPage, update and paint share, and then page
        // 0 is loaded into the steppers.
        TextUtils.sortByKey(army, "type");
        setPage(0);

    }

    /**
     * Copies count as the maximum and set as the value into the steppers for entries page*4 to
     * page*4+3. With 6 entries, page 1 fills steppers 0 and 1 from entries 4 and 5 and leaves
     * steppers 2 and 3 unchanged, and paint does not draw those two.
     */
    private void setPage(int pageNumber) {
        page = pageNumber;
        if (army != null) {
            // 将页面内数值从数据桢更新到显示控件
            for (int i = page * 4; i < page * 4 + 4 && i < army.size(); i++) {
                Hashtable hashtable = (Hashtable) army.elementAt(i);
                int count = ((Integer) hashtable.get("count")).intValue();
                int set = ((Integer) hashtable.get("set")).intValue();

                steppers[i - page * 4].setMaxValue(count);
                steppers[i - page * 4].setValue(set);
            }
            return;
        }
    }

    // 启动行军网络请求（accelerate true表示进行加速 false表示普通行军）
    final void sendMarch(boolean accelerate) {
        // Request 3 lists every entry, including those left at 0, as type=set pairs, then adds the
        // target, town, general id (0 if none), the accel flag and the type. For example, types
        // 101 and 102 with 5 and 0 chosen give army={101=5,102=0}.
        GameController.showWaiting();
        StringBuffer buff = new StringBuffer("&comtype=1021");
        buff.append("&army={");
        if (army != null) {
            for (int i = 0; i < army.size(); i++) {
                Hashtable p_record = (Hashtable) army.elementAt(i);
                // Here set holds the unit type and number holds the chosen amount.
                int set = ((Integer) p_record.get("type")).intValue();
                int number = ((Integer) p_record.get("set")).intValue();

                buff.append(set);
                buff.append("=");
                buff.append(number);

                if (i < army.size() - 1) {
                    buff.append(",");
                }
            }
        }
        buff.append("}&x=");
        buff.append(targetX);
        buff.append("&y=");
        buff.append(targetY);
        if (townId != null && !townId.equals("")) {
            buff.append("&townId=");
            buff.append(townId);
        }
        if (hasHero) {
            buff.append("&follow=" + heroInfo.getGeneralId());
        } else {
            buff.append("&follow=0");
        }
        if (accelerate) {
            buff.append("&accel=1");
        } else {
            buff.append("&accel=0");
        }
        buff.append("&type=");
        buff.append(type);

        // squadId
        if (type == 6) {
            buff.append("&squid=");
            buff.append(squadId);
        }
        request = new HttpRequest(3, buff
                .toString(), GameController.serverUrl, this);
        HttpWorker.dispatch(request);
    }

    /**
     * Sends request 2 with the same army, target, town and general fields as sendMarch, but
     * without accel or type. Start coordinates are added only for isMove screens, and the reply
     * fills needTime and speedUpNeedTime.
     */
    private void refreshUi() {
        GameController.showWaiting();
        StringBuffer buff = new StringBuffer("&comtype=1014");
        buff.append("&army={");
        if (army != null) {
            for (int i = 0; i < army.size(); i++) {
                Hashtable p_record = (Hashtable) army.elementAt(i);
                int set = ((Integer) p_record.get("type")).intValue();
                int number = ((Integer) p_record.get("set")).intValue();

                buff.append(set);
                buff.append("=");
                buff.append(number);

                if (i < army.size() - 1) {
                    buff.append(",");
                }
            }
        }
        buff.append("}&x=");
        buff.append(targetX);
        buff.append("&y=");
        buff.append(targetY);
        if (townId != null && !townId.equals("")) {
            buff.append("&townId=");
            buff.append(townId);
        }
        if (hasHero) {
            buff.append("&follow=" + heroInfo.getGeneralId());
        } else {
            buff.append("&follow=0");
        }

        if (isMove) {
            buff.append("&startx=");
            buff.append(startX);
            buff.append("&starty=");
            buff.append(startY);
        }

        request = new HttpRequest(2, buff
                .toString(), GameController.serverUrl, this);
        HttpWorker.dispatch(request);
    }

    // 目前army对象的内容 是不是没有一个数值大于0，用于主将出征时，对出征队伍的检查
    private boolean isArmyEmpty() {
        if (army != null) {
            for (int i = 0; i < army.size(); i++) {
                Hashtable mc = (Hashtable) army.elementAt(i);
                int count = ((Integer) mc.get("set")).intValue();
                if (count > 0) {
                    return false;
                }
            }
        }
        // With no troops chosen, a selected general alone still counts as non-empty, so confirm
        // goes ahead.
        if (!hasHero) {
            return true;
        }
        return false;
    }
    
    /**
     * Request 6 carries the same army pairs and general id as sendMarch but names the target by id
     * instead of coordinates. Types 9 and 10 send the literal id 10 in place of targetId.
     */
    final void sendAttackType() {
        GameController.showWaiting();
        StringBuffer buff = new StringBuffer("&comtype=1096");
        buff.append("&army={");
        if (army != null) {
            for (int i = 0; i < army.size(); i++) {
                Hashtable p_record = (Hashtable) army.elementAt(i);
                int set = ((Integer) p_record.get("type")).intValue();
                int number = ((Integer) p_record.get("set")).intValue();

                buff.append(set);
                buff.append("=");
                buff.append(number);

                if (i < army.size() - 1) {
                    buff.append(",");
                }
            }
        }
        // The closing brace of the army list is appended together with the id parameter.
        if (type != 9 && type != 10) {
        	buff.append("}&id=");
            buff.append(targetId);
		} else {
			buff.append("}&id=10");
		}
        if (hasHero) {
            buff.append("&follow=" + heroInfo.getGeneralId());
        } else {
            buff.append("&follow=0");
        }
        
        // The four types map to target and type pairs: 7 gives 1 and 1, 8 gives 2 and 1, 9 gives 1
        // and 2, and 10 gives 2 and 2.
        if (type == 7) {
            buff.append("&target=");
            buff.append(1);
            buff.append("&type=");
            buff.append(1);
		} else if (type == 8) {
			 buff.append("&target=");
	            buff.append(2);
	            buff.append("&type=");
	            buff.append(1);
		} else if (type == 9) {
			buff.append("&target=");
            buff.append(1);
            buff.append("&type=");
            buff.append(2);
		} else if (type == 10) {
			buff.append("&target=");
            buff.append(2);
            buff.append("&type=");
            buff.append(2);
		}
        if (townId != null && !townId.equals("")) {
			buff.append("&townId=");
			buff.append(townId);
		}
        request = new HttpRequest(6, buff
                .toString(), GameController.serverUrl, this);
        HttpWorker.dispatch(request);
    }

    @Override
    public final void exit() {
        super.exit();

        // 网络请求取消
        if (request != null) {
            request.cancel();
        }
        steppers = null;
        army = null;
        troopIcons = null;
    }

    @Override
    public final void update(int key, int x, int y) {
        // Steppers are checked in order. An enabled one takes the touch and ends the update, while
        // each disabled one before it has its value copied into its entry's set. This keeps
        // choices across paging and makes them reach the requests.
        if (this.state == STATE_CHOOSE) {
            if (army != null) {
                for (int i = 0; i < 4; i++) {
                    if (steppers[i].isEnabled()) {
                        steppers[i].handleTouch(x, y);

                        GameView.resetInput();
                        return;
                    } else {
                        // 当前页码+序号超过army队列的数字 说明后面已经没有数了 就不更新了
                        if (page * 4 + i < army.size()) {
                            Hashtable hashtable = (Hashtable) army
                                    .elementAt(page * 4 + i);
                            // 最新的选中的数值放到hashtable中
                            hashtable.put("set", new Integer(
                                    steppers[i].getValue()));
                        }
                    }
                }
            }
            super.update(key, x, y);
            // Buttons react only when neither coordinate is -1.
            if (x != -1 && y != -1) {
                // Area 13 closes this panel and shows the parent again.
                if (isInScreenRect(x, y, getHitArea(13))) {
                    parent.setVisible(true);
                    GameView.pop();
                } else if (isInScreenRect(x, y, getHitArea(10))) {
                    if (page > 0) {
                        setPage(page - 1);
                    }
                } else if (isInScreenRect(x, y, getHitArea(11))) {
                    // A next page exists only while entry (page+1)*4 exists. With 8 entries, page
                    // 0 may advance (4 <= 7) but page 1 may not (8 <= 7 fails); with 4 entries
                    // there is no second page.
                    if (army != null && (page + 1) * 4 <= army.size() - 1) {
                        setPage(page + 1);
                    }
                } else if (isInScreenRect(x, y, getHitArea(4))
                        && type != 6) { // 点击按钮，选择将领
                    // 主将选择监听事件 处理
                    OwnerChangeListener listener = new OwnerChangeListener(this);

                    if (townId != null && !townId.equals("")) {
                        GameView.push(HeroPickerPage.createTownHeroPicker(this, townId, listener));
                    } else {
                        GameView.push(HeroPickerPage.createDefaultHeroPicker(this, listener));
                    }
                } else {
                    // For type 6 the general slot toggles the squad's general instead of opening a
                    // picker, and it turns back on only if a general with a nonzero id was loaded.
                    if (isInScreenRect(x, y, getHitArea(4))
                            && type == 6) {
                        if (hasHero) {
                            hasHero = false;
                        } else {
                            if (!hasHero && heroInfo != null
                                    && heroInfo.getGeneralId() != 0) {
                                hasHero = true;
                            }
                        }
                    } else if (isInScreenRect(x, y, getHitArea(12))) {
                        // With nothing chosen and no general, a notice is shown and the state
                        // stays CHOOSE.
                        if (isArmyEmpty()) {
                            ConfirmDialog goodDialog = new ConfirmDialog(this, null,
                                    "您还没有调遣可出征的军队，请核实");
                            GameView.push(goodDialog);
                            GameView.resetInput();
                            return;
                        }
                        // Types 7 to 10 skip the confirm state and its time lookup and send
                        // sendAttackType at once.
                        if (type != 9 && type != 10
                        		&& type != 7 && type != 8) {
                            this.state = STATE_CONFIRM;
                            setState(this.state);
                            GameView.resetInput();
                            return;
                        }
                        sendAttackType();
                        GameView.resetInput();
                        return;
                    }
                    // Area i+5 fills slot i with its full available count and area i starts
                    // editing stepper i; area i+5 on a slot past the end of the army changes
                    // nothing.
                    for (int i = 0; i < 4; i++) {
                        if (isInScreenRect(x, y, getHitArea(i + 5))) {
                            if (page * 4 + i < army.size()) {
                                Hashtable hashtable = (Hashtable) army
                                        .elementAt(page * 4 + i);
                                Integer _set = (Integer) hashtable.get("count");
                                hashtable.put("set", _set);
                                steppers[i].setValue(_set.intValue());
                            }
                            break;
                        } else if (isInScreenRect(x, y,
                                getHitArea(i))) {
                            steppers[i].setEnabled(true);
                            break;
                        }
                    }
                }
            }
        } else if (this.state == STATE_CONFIRM) {
            if (x != -1 && y != -1) {
                // Area 4 or key 4 returns to CHOOSE, which reloads the troop list and resets every
                // choice to 0. Key 4 counts only when neither coordinate is -1.
                if (isInScreenRect(x, y, getHitArea(4))
                        || key == 4) {
                    this.state = STATE_CHOOSE;
                    setState(this.state);
                } else if (isInScreenRect(x, y, getHitArea(2))) {
                    // A normal march sends request 3 directly, while the accelerated one waits
                    // behind a confirm dialog whose ResultCallback receives the answer.
                    this.sendMarch(false);
                } else if (isInScreenRect(x, y, getHitArea(3))) {
                    ResultCallback callback = new ResultCallback(this);

                    GameView
                            .push(new ConfirmDialog(this, callback,
                                    "加速行军功能将耗费2个元宝。您确定使用吗？",
                                    ConfirmDialog.CONFIRM));
                }
            }
        }

        // Every path through update ends by resetting GameView input, including the early returns
        // above.
        GameView.resetInput();
    }

    @Override
    public final void paint(Painter graphics) {
        super.paint(graphics);

        if (state == STATE_CHOOSE) {
            if (hasHero) {
                DrawUtil.drawTextInRectAligned(graphics,
                        heroInfo.getName(), getHitArea(4), 0xf7cd28, 0, 1 << 2
                                | 1 << 4);
            } else { // 没有主将时提示点击选择武将
                DrawUtil
                        .drawTextInRectAligned(graphics, "点击选择武将",
                                getHitArea(4), 0xf7cd28, 0, 1 << 2 | 1 << 4);
            }

            if (army != null) {
                for (int i = page * 4; i < page * 4 + 4 && i < army.size(); i++) {
                    Hashtable hashtable = (Hashtable) army.elementAt(i);
                    // This local type shadows the field type inside the loop.
                    int type = ((Integer) hashtable.get("type")).intValue();
                    String name = GameData.getSoldierName(type);
                    int count = ((Integer) hashtable.get("count")).intValue();
                    // Rows are 30 pixels apart from y 116, so the four slots sit at 116, 146, 176
                    // and 206, with the name drawn 8 pixels below the count.
                    int y = 116 + 30 * (i - page * 4);
                    DrawUtil.drawNumberString(graphics, 7, String
                            .valueOf(count), 54, y, 30);
                    DrawUtil.drawOutlinedText(graphics, name, 54,
                            y + 8, 0xf7cd28, 0, 1 << 2 | 1 << 4);

                    int icon_x = 0;
                    int icon_y = 0;
                    // Hundreds of the unit type give the icon column and the remainder gives the
                    // row, both counted from 1. Type 203 therefore takes the 24 by 23 cell at
                    // column 1, row 2, source position (24, 46).
                    icon_x = (type / 100) - 1;
                    icon_y = (type % 100) - 1;

                    DrawUtil.drawImageRegion(graphics, troopIcons,
                            24 * icon_x, 23 * icon_y, 24, 23, 0, 27, y,
                            1 << 2 | 1 << 4);
                    steppers[i - page * 4].draw(graphics,
                            getHitArea(i - page * 4));
                }
            }
        } else if (state == STATE_CONFIRM) {
            DrawUtil.drawNumberInRect(graphics, 1, TextUtils
                    .formatTime(needTime), getHitArea(0));

            DrawUtil.drawNumberInRect(graphics, 1, TextUtils
                    .formatTime(speedUpNeedTime), getHitArea(1));
        }
    }

    @Override
    public final void onServerResponse(int status, DataTable dataTable,
            int requestId, String data) {
        super.onServerResponse(status, dataTable, requestId, data);

        // A null table is ignored, so a panel hidden while waiting stays hidden.
        if (dataTable != null) {
            // 加载军队
            if (requestId == 1) {
                loadArmy(dataTable);
                setVisible(true);
            } else if (requestId == 2) {
                // Request 2 supplies the confirm-state times and shows the panel again after
                // setState hid it.
                speedUpNeedTime = dataTable.getInt("speedUpneedTime");
                needTime = dataTable.getInt("needTime");
                setVisible(true);
            } else if (requestId == 3
                    || requestId == 6) {
                // Replies to requests 3 and 6 show the server's desc either way; result 0 gets a
                // HideDialogCallback and any other value gets the shared errorCallback.
                int result = dataTable.getInt("result");
                String desc = dataTable.getString("desc");
                if (result == 0) { // 成功
                    HideDialogCallback callback = new HideDialogCallback(this);
                    GameView.push(new ConfirmDialog(this, callback, desc));
                } else { // 失败
                    GameView.push(new ConfirmDialog(this, errorCallback, desc));
                }
            } else if (requestId == 5) {
            	loadArmy(dataTable);
                setVisible(true);
            }
        }
    }
}
