/*
 * Shows a help panel that lists four guide topics in mode 2 and four rule topics in any other
 * mode, each topic being a title and body pair. update maps taps on four stacked rows to a topic
 * index, and showTabText loads that topic's body into a yellow ScrollText. paint switches between
 * the title list, the scroll text and a full-panel help picture. Choosing the second guide topic
 * also opens a five-page picture viewer whose pages load from /help/1.png to /help/5.png, and left
 * and right screen strips step through them. The tipShown and pageOpen flags, shared by update and
 * paint, decide which view is active and what a back event does.
 */
package com.lanbebex.dragonsanguo.building;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.net.DataTable;

public final class GuideScreen extends AbstractPanel {
    /**
     * Current help page scaled to the panel size; it is null whenever the picture viewer is
     * closed.
     */
    private BitmapImage helpImage;
    /**
     * Row index 0 to 3 into guideTexts or ruleTexts; it is set by update before showTabText reads
     * it.
     */
    private int selectedTab;
    private ScrollText tipBox;
    private int mode;   // 界面模式：2=指引界面，其他=规则界面
    private boolean guideEnabled; // 指引模式
    private boolean rulesEnabled; // 规则模式
    private int pageIndex; // 帮助图片页码（1~5）
    private boolean pageOpen; // 是否正在显示帮助图片

    /**
     * Each row is {title, body}: paint draws the titles as the list, and showTabText puts the body
     * into tipBox.
     */
    private String[][] guideTexts = {
            {"新手指引",
                 "查看城市详细资源产量按键：请点击城池名城。\n进入道具商城界面，查看购买各种辅助发展相关道具：请点击主菜单商城界面。\n点击右上角国家名城可执行相关基础操作。\n新手保护时间段为24小时，此保护时间段玩家无法遭受敌人攻击同时无法攻击别人。\n主线任务可提供大量前期资源，同时可引导玩家熟悉游戏流程。\n整款游戏总共有多个功能模块组成，分别是：\n内政：建造列表，建造序列。\n军事：将领属性，将领装备，科技，出兵，军事动向，军事部署。\n任务：主线任务，日常任务。\n书信：发送信函，系统信息，军事战报，玩家书信。\n联盟：进入本盟，联盟列表，查找联盟，创建联盟，邀请函。\n地图：切换地图，查找坐标，资源列表。\n排行：兵力排行，人口排行，联盟排行，将领排行。\n市场：购买资源，出售资源，本城销售，资源分配，运输商队。\n社交：好友，黑名单，邀请函，聊天室。\n商城：资源类，建筑类，将领类，军事类，装备类，宝箱类，锦囊类，热销类。"},
            {"操作说明",
                 "触摸左上角的城池状态栏可查看当前资源信息，触摸屏幕左下方的喇叭图标快速发言。"},
            {"新手FAQ",
                 "如何开始三国之旅？\n建议玩家通过“菜单”-->“任务”-->“主线任务”中接受主线任务来熟悉游戏流程。\n\n如何完成日常任务？\n在“任务”-->“主线任务”中接受相应难度的任务时，攻打地图上的任意一处遗迹即可。战斗胜利则任务完成。\n\n兵种什么属性比较重要？\n比较重要的属性有攻击、步防、骑防。兵种外出进攻时，只有攻击属性作用。防守是则只有步防和骑防生效，分别针对来犯部队中的步兵和骑兵。\n\n兵种的其他属性有什么用？\n“载”决定了兵种掠夺时的运载能力，“速”决定了兵种的移动速度，“粮”决定了该兵种每小时消耗的粮食。\n\n粮食不够了会怎么样？\n当粮食消耗光时，就开始出现逃兵，城内的部队数量会不断减少，直到当前的粮食产量可以维持现在的部队。\n\n初期怎么发展？\n早期以资源建设和城池建设为主，发展少量部队防御，并修建地窖和箭塔。可以多关注官网和论坛上的玩家攻略。\n\n如何提升武将等级？\n城市建设、战斗获胜、完成任务等均可获得武将经验。\n\n武将如何加点？\n在“军事”-->“将领属性”菜单中，可以对武将的升级点数进行操作，每次升级可以获得一点点数。\n\n武将的点数有什么用？\n武力可以提升武将携带兵种的攻击力和武将本身的攻击力，体力影响武将防守时候的防御力和城内守军的防御力，内政影响城市的资源产量和建造速度。\n\n如何提升官职？\n城市建筑升级成功可以提升文官职，战斗获得经验后可以提升武官职。升级官职可以获得大量的资源奖励，是前期快速发展的重要资源来源。\n\n如何提高产量？\n提高产量最直接的途径是升级资源建筑。除此之外还可以通过增加武将的内政属性，提高皇宫的等级；使用产量提升道具，占领野外的资源建筑，加入联盟获得联盟的科技加成等途径提高。\n\n我占领了野外的资源点后，我的武将不见了？\n当你的部队成功占领野外的资源点后，会就地驻扎。您可以在军事部署中找到他们，并将他们回派。\n\n如何提高建造和征募速度?\n初期建造和征兵速度较慢，提高建造司和征兵建筑的等级后可以显著的提高征兵速度。20级建造司可以让建造时间加速64%。\n\n如何加入联盟？\n当驿站1级时即可加入联盟，在“联盟”菜单中的“联盟列表”或者联盟排行中均可以申请。驿站3级时可以自己创建联盟。\n\n为什么要加入联盟？\n一个人的力量是非常有限的，只有加入了联盟依靠团体的力量才能再这个残酷的世界里生存下来。无兄弟，不三国。\n\n加入联盟有什么好处？\n通过捐献虎符可以提升联盟的科技，获得对兵种攻击、防御的加成以及提升各种资源的产量。同时，联盟还可以占领名城，获得更多的产量加成。\n\n县城有什么作用？\n县城和玩家的城市类似，大型县城建筑上限为15级。小型为10级，中型为13级。县城根据类型不同会有额外的加成，例如粮食产量加成、资源产量加成等等。\n\n怎样才能占领县城？\n玩家主城皇宫10级后，即可占领一个县城。县城皇宫达到10级后，又可以占领一个县城。以此类推。\n\n攻打县城的时候老是提示我皇宫等级不足是怎么回事？\n玩家可以占领的县城数量和当前拥有的10级皇宫数量是相同的。此时您可以选择：1.攻打已经拥有10级皇宫的县城，2.将所有的皇宫都升级到10级。\n\n如何和其他的玩家直接交流？\n游戏中按“0”键可以呼出聊天菜单（安卓版点击“菜单”上方的小喇叭图案即可），也可以进入“社交”菜单中的聊天室加入聊天。\n\n如何给其他玩家书信？\n可以在“社交”中的“书信”功能中给别的玩家写信。也可以直接选中目标玩家的城市，会出现写信的选项。经常联系的玩家，记得加他为好友哦。\n\n如何充值？\n可以在“道具”界面中的充值按钮直接充值，也可以登录官网portal.example充值以获得更多的优惠。\n\n如何攻打其他玩家？\n选择玩家的城池以后，即可进行攻击、掠夺、侦察等操作。\n\n为什么我老是被打败呢？\n进攻时，尽量派遣“攻”属性高的兵种出战，同时还可以开启武将无双。防御时，尽量使用步防、骑防高的兵种。\n\n为什么我的兵力明明强于对方确失败了呢？\n城墙、武将、武将的装备、武将开启无双、箭塔、援军甚至天气等等很多情况均可影响对方的实力。\n\n如何获取对方的兵力情况？\n制造侦察兵种后对敌方进行“侦察”即可，攻击力为0的即为侦察兵。不过如果侦察兵的数量少于对方，就会被对方抓住以后严刑逼供，反而透露出自身的情报。\n\n"
        },
            {
                 "联盟功能操作",
                 "联盟功能操作说明\n\n1.创建联盟需要拥有3级驿站，加入联盟需要有1级驿站。\n\n2.设置旗号。旗号只有盟主可以更改，第一次设置旗号免费，以后每次修改消耗200金币。\n\n2.可以在联盟菜单中对联盟成员进行招收、邀请、管理、书信等操作。\n\n3.名城争夺。可以在“查看名城”菜单中查看所有的名城，并对其进行挑战、派兵等操作。\n\n4、联盟关系。可以设置联盟间的敌对、友好、中立。对敌对联盟的军事行动加速20%，允许友好联盟增援本联盟的军事建筑。每次更改关系后需要24小时才能再次更改。\n\n5.集团作战。当皇城争夺战开启后，可以通过集团作战集合全联盟的力量向皇城发起进攻，派兵方式与攻打名城类似。\n"
        }
    };

    /**
     * Same {title, body} layout as guideTexts, used when rulesEnabled is set.
     */
    private String[][] ruleTexts = {
            {
                    "帐号注册",
                    "GM将有权永久性封停拥有两个以及两个以上的游戏帐号。"
            },
            {
                    "虚拟币兑换现金",
                    "任何形式的游戏相关内容包括：帐号，金币，元宝，建筑，道具等一切道具均不可进行现金交易，一经发现，我们有权对玩家作出相应的惩罚。玩家在游戏不能进行任何收费行为活动。销售帐号属于违规行为。"
            },
            {
                    "BUG回报",
                    "星辰互动鼓励广大玩家提出游戏中的漏洞，相关BUG。玩家一旦发现游戏漏洞或相关BUG可通过客服中心向客服人员回报。我们确认后将给予一定奖励。（具体奖励由官方指定）利用游戏中的漏洞在任何情况下都是被禁止的。没有报告漏洞并继续使用游戏漏洞者，一旦发现，我们将对其进行严惩。情节严重者，可永久性封停帐号。星辰互动有权依照相关准则对服务器进行重启，回档操作。"
            },
            {
                    "行为准则",
                    "按照《计算机信息网络国际联网安全保护管理办法》，下列行为都将收到处罚。煽动抗拒，破坏宪法和法律，行政法规实施行为；煽动颠覆国家主权，推翻社会主义制度行为；煽动分裂国家，破坏国家统一行为；煽动民族仇恨，民族歧视，破坏民族团结行为；捏造或者扭曲事实，散步谣言，扰乱公共安全秩序行为；宣扬封建迷信，淫秽，色情，赌博，暴力，凶杀，恐怖，教唆范围行为；公然侮辱他人或捏造事实诽谤他人行为；损害国家机关信誉；其他违反宪法，法律或法规行为；一旦发现以上任何行为，星辰互动有权永久性删除玩家帐号。在未经星辰互动允许，不允许发布任何与星辰互动相关的广告。"
            }
    };

    public GuideScreen(Layer parent, int mode) {
        super(parent, (short) 116);
        this.mode = mode;

        pageOpen = false;
        subSprite = new FrameAnimator((short) 116, 0);
        subSprite.setFrame(0);
        // Hit areas are loaded here, before getHitArea(5) below and getHitArea(4) in update read
        // them.
        loadHitAreas(subSprite);
        tipBox = new ScrollText("", getHitArea(5), 0xffff00, -1, 1); // 黄字
        // Exactly one of the two flags is set for the life of the panel, so the guide and rule
        // branches in update and paint never both run.
        if (mode == 2) {
            guideEnabled = true;
        } else {
            rulesEnabled = true;
        }
        // Indices 0 and 1 stay zero. If read as x, y, width, height like the tab rectangles, this
        // is a 60-wide, full-height strip at the left edge.
        prevButton = new short[4];
        prevButton[2] = 60;
        prevButton[3] = (short) GameView.getScreenHeight();

        nextButton = new short[4];
        // The matching 60-wide strip starts 60 pixels from the right edge.
        nextButton[0] = (short) (GameView.getScreenWidth() - 60);
        nextButton[2] = 60;
        nextButton[3] = (short) GameView.getScreenHeight();
    }

    /**
     * Loads the picture for the current pageIndex, for example page 3 from /help/3.png, and
     * rescales it to the panel's width and height.
     */
    private void refreshUi() {
        helpImage = null;
        helpImage = DrawUtil.loadAssetImage("/help/" + pageIndex + ".png");
        helpImage = DrawUtil.scaleBitmap(helpImage, getWidth(), getHeight());
    }

    /**
     * Acts only for modes 2 and 3. The body text is replaced only when no tip is shown yet, so a
     * repeated tap does not reset the scroll text.
     */
    private void showTabText() {
        switch (mode) {
        case 2:
            if (guideEnabled && !tipShown) {
                tipBox.setText(guideTexts[selectedTab][1]);
                tipShown = true;
            }
            guideEnabled = true;
            break;
        case 3:
            if (rulesEnabled && !tipShown) {
                tipBox.setText(ruleTexts[selectedTab][1]);
                tipShown = true;
            }
            rulesEnabled = true;
            break;
        }
    }

    private short[] prevButton;
    private short[] nextButton;

    /**
     * True while a topic body, or the picture viewer opened from a topic, replaces the title list;
     * a back event clears it instead of closing the panel.
     */
    private boolean tipShown;

    @Override
    public final void exit() {
        super.exit();
        // Dropping these arrays means paint must not run again after exit.
        guideTexts = null;
        ruleTexts = null;
        helpImage = null;
    }

    @Override
    public final void update(int eventType, int x, int y) {
        // While the viewer is open, every event except type 0 at x equal to -1 is handled here, so
        // taps cannot reach the topic rows behind the picture.
        if ((pageOpen && (eventType != 0 || x != -1))) {
            // Page 1 is the lower bound, so a tap on the left strip on page 1 does nothing.
            if (isInRect(x, y, prevButton) && pageIndex > 1) {
                pageIndex--;
                refreshUi();
            } else if (isInRect(x, y, nextButton)) {
                // A tap on the right strip on the last page, page 5, closes the viewer and returns
                // to the title list rather than wrapping around.
                if (pageIndex == 5) {
                    helpImage = null;
                    pageOpen = false;
                    tipShown = false;
                } else {
                    pageIndex++;
                    refreshUi();
                }
            } else if (eventType == 4) {
                helpImage = null;
                pageOpen = false;
                tipShown = false;

            }
        } else if (guideEnabled && isInScreenRect(x, y, new short[]{32, 85, 182, 35})) {
            selectedTab = 0;
            showTabText();
        } else if (guideEnabled && isInScreenRect(x, y, new short[]{32, 125, 182, 35})) {
            selectedTab = 1;
            showTabText();

            // Only the second guide topic opens the picture viewer, starting on page 1; its text
            // is loaded too but stays hidden while pageOpen is true.
            pageIndex = 1;
            refreshUi();
            pageOpen = true;
        } else if (guideEnabled && isInScreenRect(x, y, new short[]{32, 165, 182, 35})) {
            selectedTab = 2;
            showTabText();
        } else if (guideEnabled && isInScreenRect(x, y, new short[]{32, 205, 182, 35})) {
            selectedTab = 3;
            showTabText();
        } else if (rulesEnabled && isInScreenRect(x, y, new short[]{32, 85, 182, 35})) {
            selectedTab = 0;
            showTabText();
        } else if (rulesEnabled && isInScreenRect(x, y, new short[]{32, 125, 182, 35})) {
            selectedTab = 1;
            showTabText();
        } else if (rulesEnabled && isInScreenRect(x, y, new short[]{32, 165, 182, 35})) {
            selectedTab = 2;
            showTabText();
        } else if (rulesEnabled && isInScreenRect(x, y, new short[]{32, 205, 182, 35})) {
            selectedTab = 3;
            showTabText();
        } else if (!tipShown && (isInScreenRect(x, y, getHitArea(4)) || eventType == 4)) {
            closeCurrentPanel();
        } else if (tipShown && (isInScreenRect(x, y, getHitArea(4)) || eventType == 4)) {
            tipShown = false;
        } else {
            // Input that matches nothing is discarded through GameView.resetInput.
            GameView.resetInput();
        }

    }

    @Override
    public final void paint(Painter painter) {
        super.paint(painter);
        if (guideEnabled) {
            if (pageOpen && helpImage != null) {
                // The picture is drawn at the negated view offsets with anchor value 20.
                DrawUtil.drawImage(painter, helpImage, -GameView.offsetX, -GameView.offsetY,
                        20);
            } else if (tipShown) {
                tipBox.draw(painter);
            } else {
                for (int i = 0; i < guideTexts.length; i++) {
                    // The y value is i*40+85, giving 85, 125, 165 and 205 for the four titles; it
                    // is parsed back into a short for the rectangle.
                    DrawUtil.drawTextCentered(painter, guideTexts[i][0], new short[]{32, Short.parseShort(String.valueOf(i * 40 + 85)), 185, 35},
                            0xffffff);

                }
            }
        }

        if (rulesEnabled) {
            if (tipShown) {
                tipBox.draw(painter);
            } else {
                for (int i = 0; i < ruleTexts.length; i++) {
                    DrawUtil.drawTextCentered(painter, ruleTexts[i][0], new short[]{32, Short.parseShort(String.valueOf(i * 40 + 85)), 185, 35}, 0xffffff);
                }
            }
        }

    }

    @Override
    public final void onServerResponse(int status, DataTable data, int requestId, String errorMessage) {
        super.onServerResponse(status, data, requestId, errorMessage);
    }
}
