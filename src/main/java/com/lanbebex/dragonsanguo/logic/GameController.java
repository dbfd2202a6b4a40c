/*
 * Holds the player's resources, officer template, current order and account, and routes
 * main-screen taps into layers pushed on GameView's stack. Static helpers start the text, chat and
 * login activities from MainActivity.instance and toggle GameView's waiting state. In handleTouch
 * each screen area checks the top layer first and does nothing when a related page or a
 * ConfirmDialog is already there. helpIndex moves from 0 to 1 to 2 through taps and is stored with
 * loginId and loginPwd through loadPrefs and savePrefs.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.base.MainActivity;
import com.lanbebex.dragonsanguo.data.GuildInfo;
import com.lanbebex.dragonsanguo.data.OfficerTemplate;
import com.lanbebex.dragonsanguo.data.Resources;
import com.lanbebex.dragonsanguo.army.ui.ArmyPanel;
import com.lanbebex.dragonsanguo.army.ui.HeroPickerPage;
import com.lanbebex.dragonsanguo.army.ui.HeroTrainPage;
import com.lanbebex.dragonsanguo.building2.BuildingUpgradePage;
import com.lanbebex.dragonsanguo.mail.MailListPage;
import com.lanbebex.dragonsanguo.mail.ReportListPage;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.CityNamePage;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.GuideScreen;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.building.ResourceStockPage;
import com.lanbebex.dragonsanguo.reward.RewardMenuPage;

public final class GameController {

    private Resources resources;
    private OfficerTemplate playerInfo;
    private GuildInfo currentOrder;
    private GameView activity;

    private String account;
    /**
     * Static, so it is shared by all instances; setOrder overwrites it with the order's desc.
     */
    private static String userName;

    public static String serverUrl = "";
    public static int worldWidth;
    public static int worldHeight;

    /**
     * Starts at 0. A login-area tap that opens the stock page moves 0 to 1, and a chat-area tap
     * moves 1 to 2; every change is saved at once.
     */
    private int helpIndex;

    /**
     * Touch rectangles checked by AbstractPanel.isInRect in handleTouch. By use, the login area
     * opens ResourceStockPage, pay opens ArmyPanel, shop opens BuildingUpgradePage, guild opens
     * the hero picker, mail opens mail or report lists, and chat pauses the city screen.
     */
    private final static short[] areaLoginBounds = {0, 0, 131, 46};
    private final static short[] areaChatBounds = {259, 0, 62, 62};
    private final static short[] areaShopBounds = {195, 1, 52, 35};
    private final static short[] areaGuildBounds = {208, 37, 50, 32};
    private final static short[] areaPayBounds = {238, 70, 47, 36};
    private final static short[] areaMailBounds = {284, 78, 36, 46};

    /**
     * Static credentials filled by loadPrefs and written by savePrefs; loginId is also embedded in
     * SMS payment bodies by SmsSendListener.
     */
    public static String loginId = "";
    public static String loginPwd = "";

    /**
     * Does nothing while an input screen is active. Otherwise it configures InputActivity with an
     * empty default and a 20-character limit before starting it.
     */
    public static void showInput(final StringCallback aCallback, final String aFmt) {
        if (!InputActivity.inputActive) {
            InputActivity.startInput(aCallback, aFmt, "", 20);
            Intent intent = new Intent(MainActivity.instance, InputActivity.class);
            MainActivity.instance.startActivity(intent);
        }
    }

    /**
     * Same as showInput, but with the caller's default text and maximum length.
     */
    public static void showInputWithDefault(final StringCallback aCallback, final String aFmt, final String _default, final int max) {
        if (!InputActivity.inputActive) {
            InputActivity.startInput(aCallback, aFmt, _default, max);
            Intent intent = new Intent(MainActivity.instance, InputActivity.class);
            MainActivity.instance.startActivity(intent);
        }
    }

    /**
     * Guarded by ChatInputActivity.inputActive, so a second call while chat input is open starts
     * nothing.
     */
    public static void showChatInput(final StatusCallback target) {
        if (!ChatInputActivity.inputActive) {
            ChatInputActivity.setChatTarget(target);
            Intent intent = new Intent(MainActivity.instance, ChatInputActivity.class);
            MainActivity.instance.startActivity(intent);
        }
    }

    public static void showRomChatInput(final StatusCallback aCallback) {
        if (!RomChatInputActivity.chatOpen) {
            RomChatInputActivity.setChatCallback(aCallback);
            Intent intent = new Intent(MainActivity.instance, RomChatInputActivity.class);
            MainActivity.instance.startActivity(intent);
        }
    }

    public static void showLogin() {
        Intent intent = new Intent(MainActivity.instance, LoginActivity.class);
        MainActivity.instance.startActivity(intent);
    }

    public static int resetCount = 0;

    public static String getUserName() {
        return userName;
    }

    public static void showWaiting() {
        GameView.setWaiting(true);
    }

    public static void hideWaiting() {
        GameView.setWaiting(false);
    }

    public final GuildInfo getOrder() {
        return currentOrder;
    }

    /**
     * Each call rewrites all three preference values, including loginId and loginPwd, not just
     * helpIndex.
     */
    public final void setHelpIndex(int index) {
        helpIndex = index;
        savePrefs();
    }

    /**
     * Two modes. When refreshUi() and isStageEighteen() are both true, the pay, shop, guild and
     * mail areas are tested in that order and the first match wins; a tap elsewhere with real
     * coordinates, or event type 4, unpauses the city screen, and input is reset afterwards.
     * Otherwise only the chat area is tested. The login-area check after both runs in either mode.
     */
    public final void handleTouch(int eventType, int x, int y) {
        if (MainCityScreen.refreshUi() && MainCityScreen.isStageEighteen()) {
            if (AbstractPanel.isInRect(x, y, areaPayBounds)) {
                Layer view = GameView.peek();
                if (view instanceof ArmyPanel || view instanceof ConfirmDialog) {
                    return;
                } else if (MainCityScreen.isArmyLevelThree()) {
                    GameView.push(new ArmyPanel(GameView.peek(), (short) 37));
                } else if (MainCityScreen.isArmyLevelFour()) {
                    GameView.push(new ArmyPanel(GameView.peek(), (short) 39));
                }
            } else if (AbstractPanel.isInRect(x, y, areaShopBounds)) {
                Layer view = GameView.peek();
                if (view instanceof BuildingUpgradePage || view instanceof ConfirmDialog) {
                    return;
                } else {
                    GameView.push(new BuildingUpgradePage(GameView.peek()));
                }
            } else if (AbstractPanel.isInRect(x, y, areaGuildBounds)) {
                Layer view = GameView.peek();
                if (view instanceof HeroTrainPage || view instanceof ConfirmDialog) {
                    return;
                } else {
                    // When the picker returns, GameCallback pops it and pushes a HeroTrainPage for
                    // the chosen listing.
                    ResultCallback lCallback = new GameCallback(this);
                    GameView.push(HeroPickerPage.createHeroPicker(GameView.peek(), lCallback));
                }
            } else if (AbstractPanel.isInRect(x, y, areaMailBounds)) {
                Layer view = GameView.peek();
                if (view instanceof ReportListPage) {
                    return;
                } else if (view instanceof ReportListPage || view instanceof MailListPage || view instanceof ConfirmDialog) {
                    return;
                } else {
                    // Only one pending item is handled per tap, in the order mail, invite, alert,
                    // and its flag is cleared before the page is pushed. With both mail and alert
                    // pending, the first tap opens list 1 and the next opens list 0.
                    if (MainCityScreen.hasMail()) {
                        MainCityScreen.clearMail();
                        GameView.push(new MailListPage(1, GameView.peek(), (short) 74));
                    } else if (MainCityScreen.hasInvite()) {
                        MainCityScreen.clearInvite();
                        GameView.push(new ReportListPage(GameView.peek(), (short) 76));
                    } else if (MainCityScreen.hasAlert()) {
                        MainCityScreen.clearAlert();
                        GameView.push(new MailListPage(0, GameView.peek(), (short) 75));
                    }
                }
            } else if ((x != -1 && y != -1) || eventType == 4) {
                MainCityScreen.setPaused(false);
            }
            GameView.resetInput();
        } else {
            if (AbstractPanel.isInRect(x, y, areaChatBounds)) {
                Layer lCurrent = GameView.peek();
                // Empty branch: the chat tap is ignored unless the city or world map is on the
                // stack and no GuideScreen is on top.
                if ((!GameView.hasScreen(CityMapView.class) && !GameView.hasScreen(WorldMap.class))
                        || lCurrent instanceof GuideScreen) {
                } else {
                    MainCityScreen.setPaused(true);
                    GameView.resetInput();
                    // Only 1 advances to 2, so a chat tap while helpIndex is still 0 leaves it
                    // unchanged.
                    if (helpIndex == 1) {
                        setHelpIndex(2);
                    }
                }
            }
        }

        if (AbstractPanel.isInRect(x, y, areaLoginBounds)) {
            Layer lCurrent = GameView.peek();
            if ((!GameView.hasScreen(CityMapView.class) && !GameView.hasScreen(WorldMap.class))
                    || lCurrent instanceof ResourceStockPage
                    || lCurrent instanceof RewardMenuPage
                    || lCurrent instanceof GuideScreen) {
            } else {
                GameView.push(new ResourceStockPage(lCurrent));
                // Advances only from 0; later stock-page openings leave the index as it is.
                if (helpIndex == 0) {
                    setHelpIndex(1);
                }
            }
        }
    }

    /**
     * aOrder must be non-null because getDesc is called on it before it is stored.
     */
    public final void setOrder(GuildInfo aOrder) {
        userName = aOrder.getDesc();
        currentOrder = aOrder;
    }

    public final void setAccount(String aName) {
        account = aName;
    }

    public final String getAccount() {
        return account;
    }

    public final int getHelpIndex() {
        return helpIndex;
    }

    public final boolean isAccountMatch() {
        // False when either value is missing; otherwise an exact String.equals match of the
        // order's CName against the account.
        return (currentOrder == null || account == null) ? false : currentOrder.getCName().equals(account);
    }

    /**
     * Requires setOrder to have run first, since currentOrder is dereferenced. Result 3 sends the
     * player to CityNamePage; any other result builds a CityMapView with a MainCityScreen appended
     * and pushes it.
     */
    public final void enterGame() {
        MainCityScreen.clearBroadcast();
        MainCityScreen.clearChatMessages();
        if (currentOrder.getResult() == 3) {
            GameView.push(new CityNamePage());
        } else {
            MainCityScreen.resetLastSync();
            CityMapView mapView = new CityMapView();
            mapView.appendNext(new MainCityScreen(mapView));
            GameView.push(mapView);

            String lNotice = currentOrder.getNotice();
            if (lNotice != null && !lNotice.equals("")) {
                // Pushed after the map, so the notice dialog sits on top of it; a null or empty
                // notice shows nothing.
                GameView.push(new ConfirmDialog(mapView, null, lNotice));
            }
        }
    }

    public GameController(GameView aActivity) {
        playerInfo = new OfficerTemplate();
        resources = new Resources();
        activity = aActivity;
        // Stays 0 until loadPrefs reads the stored value.
        helpIndex = 0;
    }

    public final OfficerTemplate getPlayerInfo() {
        return playerInfo;
    }

    public final Resources getResources() {
        return resources;
    }

    /**
     * Static id appended as the fourth underscore-separated field of SMS payment bodies built by
     * SmsSendListener.
     */
    protected static int channelId;

    /**
     * Reads the activity-private preferences of MainActivity.instance; missing keys fall back to
     * "" for the credentials and 0 for helpIndex.
     */
    public final void loadPrefs() {
        SharedPreferences sp = MainActivity.instance.getPreferences(Context.MODE_PRIVATE);
        loginId = sp.getString("loginId", "");
        loginPwd = sp.getString("loginPwd", "");
        helpIndex = sp.getInt("helpIndex", 0);
    }

    public final void savePrefs() {
        SharedPreferences sp = MainActivity.instance.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("loginId", loginId);
        edit.putString("loginPwd", loginPwd);
        edit.putInt("helpIndex", helpIndex);
        // commit writes synchronously; its boolean result is not checked.
        edit.commit();
    }
}
