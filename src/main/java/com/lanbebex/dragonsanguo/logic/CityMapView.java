/*
 * Shows a city as a 13 by 13 isometric grid drawn once into an off-screen bitmap, scrolled by
 * dragging and overlaid each frame with selection and status markers. requestBuildingList sends
 * request id 1. onResponse parses the reply into the static buildings vector, applyBuildings
 * writes types, levels and markers into the grids, and needRedraw makes the next update rebuild
 * the bitmap. A first tap on a building shows its info label, and a second tap on the same cell
 * opens a panel. The static helpers need the constructor to have set instance and buildings, and
 * paint re-requests the list when the shared countdown ends.
 */
package com.lanbebex.dragonsanguo.logic;

import android.graphics.Canvas;
import android.util.Log;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building2.BuildTipScreen;
import com.lanbebex.dragonsanguo.city.BuildingPanel;
import com.lanbebex.dragonsanguo.city.BuildingUpgradePanel;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;
import com.lanbebex.dragonsanguo.data.BuildItem;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.data2.WeatherEffect;

import java.util.Vector;

public class CityMapView extends Layer implements ResponseListener {
    /**
     * Set by the constructor and used as the response listener by the static requestBuildingList,
     * so building-list replies go to the view built most recently.
     */
    private static CityMapView instance;
    /**
     * The latest building-list request. exit cancels it, so a reply does not arrive after the view
     * is left.
     */
    private static HttpRequest pendingRequest;
    /**
     * True from the first touch sample of a drag until a sample with -1 coordinates. Only that
     * first sample runs the cell hit test.
     */
    private boolean dragging;
    private static StringBuffer pendingCommand;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Supplies the packed tile flags, ground frames, building layers and animated marker layers
     * used by drawMap and paint.
     */
    private MapData tileRenderer;
    /**
     * Packed per-cell ints read from tileRenderer. They are held only while loadMapData unpacks
     * them, then dropped.
     */
    private int[][] mapTiles;
    /**
     * Grids indexed [x][y], where y is the flipped column of the flag table. A ground value of 0
     * means no ground frame is drawn.
     */
    private byte[][] groundTypes;
    /**
     * Building type per cell. It starts from the flag table's second byte, then applyBuildings
     * overwrites it with type % 100 from the server. The value 99 has its own drawing and label
     * rules.
     */
    private byte[][] buildingTypes;
    /**
     * Stored level per cell: 0 or 1 from the flag table, then currentLevel + 1 from the server.
     * The values -10 and -11 mark cells that stand in for the buildings anchored at (6,4) and
     * (6,6).
     */
    private byte[][] buildingLevels;
    /**
     * Cell picked by the most recent tap inside the grid.
     */
    private int selectedX;
    private int selectedY;
    /**
     * Cell whose info label is showing. A tap that matches it opens a panel instead of
     * reselecting.
     */
    private int selectedRow;
    private int selectedCol;
    private boolean hasSelection;
    /**
     * Advanced once per paint. Taking it modulo 3 or 5 picks the frame of each animated marker.
     */
    private int animFrame;
    /**
     * Bitmap size derived in the constructor. A 13-cell side gives 950 by 548 pixels, and the
     * height is raised to the screen height when smaller.
     */
    private int mapPixelWidth;
    private int mapPixelHeight;
    private int mapWidth;
    private int mapHeight;
    private int commandType;
    /**
     * Shared list of BuildItem records from the last good list reply, replaced as a whole each
     * time a reply arrives.
     */
    private static Vector buildings;
    /**
     * Indexed by type % 100 minus one. Index 20 is also used for type 99 and for cells marked -11.
     */
    private final String[] buildingNames;
    /**
     * One row per building type, indexed by type % 100 minus one. Entry 0 is the prefix text and
     * the other entries are per-level values; several rows are rebuilt in the constructor.
     */
    private final String[][] levelDescriptions;
    /**
     * Position and size given to the scrolling info text at the bottom of the screen, inside the
     * frame that drawLabel paints.
     */
    private short[] labelBounds;
    private String currentText;
    /**
     * Three images, chosen by level range when a type 99 cell is drawn.
     */
    private static BitmapImage[] effectImages;
    private BitmapImage mapBitmap;
    private Painter mapCanvas;
    private StringBuffer infoBuffer;
    private ScrollText infoLabel;
    /**
     * Set by onResponse and cleared in update, which then rebuilds the map bitmap with drawMap.
     */
    private boolean needRedraw;
    /**
     * Eight MapData.images slots. They are replaced in step with the eight-entry cityNames arrays
     * when the type 15 building changes level.
     */
    private static final int[] tileIndexes;
    /**
     * Per-type image names, indexed by type minus one. The 02 set is used for levels 3 to 9 and
     * the 03 set for level 10 and above.
     */
    private static String[] tileNames02;
    private static String[] tileNames03;
    private static String[] cityNames01;
    private static String[] cityNames02;
    private static String[] cityNames03;
    /**
     * Six images per set, indexed by the slot drawMap picks for high-level resource buildings
     * (types 5, 6 and 16 to 19).
     */
    private static String[] unitNames02;
    private static String[] unitNames03;
    /**
     * Up to two cells of buildings with status 1 or 2, each drawn with marker layer 0. A value of
     * -1 marks an empty slot.
     */
    private static int[][] cornerPositions;
    /**
     * Cell of the last building with status 5 or 6, drawn with marker layer 1. It holds -1 when
     * there is none.
     */
    private static int[] targetPosition;
    /**
     * Counts down to the soonest deadline among status 1 or 2 buildings. When it reaches zero with
     * timerPending set, paint reloads the building list.
     */
    private static int[] gridCoords;
    private static CountdownTimer cooldownTimer;
    private static boolean timerPending;
    /**
     * Top-left corner of the visible window inside the map bitmap. update clamps it to the
     * bitmap's extent.
     */
    private int scrollX;
    private int scrollY;
    private boolean mapDrawn;
    private boolean untouched;
    /**
     * Full diamond width and height used by the touch hit test; drawing uses the half sizes 35 and
     * 18.
     */
    private int tileWidth;
    private int tileHeight;
    private BitmapImage borderTile;
    /**
     * Resource building images: set A is used up to stored level 9 and set B above it.
     */
    private BitmapImage[] unitImagesA;
    private BitmapImage[] unitImagesB;

    static {
        CityMapView.pendingCommand = new StringBuffer();
        tileIndexes = new int[] { 21, 23, 22, 18, 19, 20, 36, 35 };
        CityMapView.tileNames02 = new String[] { "zzs_02", "bq_02", "gg_02", "jt_02", "ck_02", "lc_02", "js_02", "bb_02", "qb_02", "hg_02", "dj_02", "zc_02", "yg_02", "ll_02", "cqj_02" };
        CityMapView.tileNames03 = new String[] { "zzs_03", "bq_03", "gg_03", "jt_03", "ck_03", "lc_03", "js_03", "bb_03", "qb_03", "hg_03", "dj_03", "zc_03", "yg_03", "ll_03", "cqj_03" };
        CityMapView.cityNames01 = new String[] { "cq1_01", "cq3_01", "cq2_01", "cq4_01", "cb1_01", "cb2_01", "cb3_01", "cb4_01" };
        CityMapView.cityNames02 = new String[] { "cq1_02", "cq3_02", "cq2_02", "cq4_02", "cb1_02", "cb2_02", "cb3_02", "cb4_02" };
        CityMapView.cityNames03 = new String[] { "cq1_03", "cq3_03", "cq2_03", "cq4_03", "cb1_03", "cb2_03", "cb3_03", "cb4_03" };
        CityMapView.unitNames02 = new String[] { "mc_02", "tk_02", "sk_02", "lt_02", "ck_02", "lc_02" };
        CityMapView.unitNames03 = new String[] { "mc_03", "tk_03", "sk_03", "lt_03", "ck_03", "lc_03" };
        CityMapView.cornerPositions = new int[][] { { -1, -1 }, { -1, -1 } };
        CityMapView.targetPosition = new int[] { -1, -1 };
        // Pairs (x, row) indexed by a building's pos; there are 42 pairs, so pos runs from 0 to
        // 41. The row is stored unflipped, so callers use 12 - row: pos 9 is (6,8), which maps to
        // grid cell (6,4).
        CityMapView.gridCoords = new int[] { 3, 8, 4, 8, 4, 7, 9, 9, 3, 4, 7, 4, 7, 5, 3, 5, 4, 5, 6, 8, 7, 8, 5, 5, 8, 5, 8, 7, 8, 8, 5, 4, 9, 4, 6, 11, 6, 12, 7, 11, 7, 12, 11, 4, 11, 3, 11, 2, 11, 1, 1, 11, 1, 12, 2, 11, 2, 12, 0, 1, 0, 2, 0, 3, 0, 5, 0, 6, 0, 7, 11, 6, 11, 7, 8, 11, 8, 12, 3, 11, 3, 12, 6, 6 };
        CityMapView.cooldownTimer = null;
        CityMapView.timerPending = false;
    }
    
    public CityMapView() {
        super(GameView.getScreenWidth(), GameView.getScreenHeight());
        this.mapWidth = 13;
        this.mapHeight = 13;
        this.commandType = 1039;
        this.buildingNames = new String[] { "\u5efa\u9020\u53f8", "\u519b\u673a\u5904", "\u5c06\u519b\u5e9c", "\u7bad\u5854", "\u4ed3\u5e93", "\u7cae\u4ed3", "\u96c6\u5e02", "\u6b65\u5175\u8425", "\u9a91\u5175\u8425", "\u7687\u5bab", "\u5730\u7a96", "\u519b\u68b0\u5382", "\u9a7f\u7ad9", "\u519b\u5907\u53f8", "\u57ce\u5899", "\u6728\u6750\u573a", "\u77f3\u77ff\u573a", "\u94c1\u77ff\u573a", "\u7cae\u7530", "\u6269\u5efa\u5904", "\u5c01\u7985\u53f0" };
        this.levelDescriptions = new String[][] { new String[] { "\u5efa\u9020\u901f\u5ea6\u63d0\u5347 ", "0%", "5%", "10%", "15%", "19%", "23%", "27%", "31%", "34%", "37%", "41%", "44%", "46%", "49%", "52%", "54%", "56%", "59%", "61%", "63%", "65%" }, new String[] { "\u6bcf\u4e2a\u5f81\u5175\u961f\u5217\u4eba\u6570\u63d0\u5347 " }, new String[] { "\u5c06\u9886\u751f\u547d\u6bcf\u5929\u6062\u590d " }, new String[] { "\u7bad\u5854\u9632\u5fa1\u529b ", "0", "53", "62", "77", "98", "125", "158", "197", "242", "293", "350", "413", "482", "557", "638", "725", "818", "917", "1022", "1133", "1250" }, new String[] { "\u6728/\u77f3/\u94c1\u6700\u5927\u5b58\u91cf\u589e\u52a0 ", "0", "640", "2880", "6720", "12160", "19200", "27840", "38080", "49920", "63360", "78400", "95040", "113280", "133120", "154560", "177600", "202240", "228480", "256320", "285760", "316800" }, new String[] { "\u7cae\u98df\u6700\u5927\u5b58\u91cf\u589e\u52a0 ", "0", "640", "2880", "6720", "12160", "19200", "27840", "38080", "49920", "63360", "78400", "95040", "113280", "133120", "154560", "177600", "202240", "228480", "256320", "285760", "316800" }, new String[] { "\u53ef\u8fd0\u8f93\u8d44\u6e90\u91cf " }, new String[] { "\u6b65\u5175\u5f81\u53ec\u901f\u5ea6\u63d0\u5347 " }, new String[] { "\u9a91\u5175\u5f81\u53ec\u901f\u5ea6\u63d0\u5347 " }, new String[] { "\u5404\u79cd\u8d44\u6e90\u4ea7\u91cf\u63d0\u5347 " }, new String[] { "\u9690\u85cf\u8d44\u6e90\u603b\u91cf", "0", "3240", "6960", "11160", "15840", "21000", "26640", "32760", "39360", "46440", "54000", "62040", "70560", "79560", "89040", "99000", "0", "3240", "6960", "11160", "15840", "21000", "26640", "32760", "39360", "46440", "54000", "62040", "70560", "79560", "89040", "99000", "0", "3360", "7440", "12240", "17760", "24000", "30960", "38640", "47040", "56160", "66000", "76560", "87840", "99840", "112560", "126000" }, new String[] { "\u6218\u8f66\u5f81\u53ec\u901f\u5ea6\u63d0\u5347 " }, new String[] { "\u53ef\u62db\u6536\u8054\u76df\u6210\u5458 " }, new String[] { "\u79d1\u6280\u5347\u7ea7\u901f\u5ea6\u63d0\u5347 ", "0%", "10%", "19%", "27%", "34%", "41%", "47%", "52%", "57%", "61%", "65%", "69%", "72%", "75%", "77%", "79%", "81%", "83%", "85%", "86%", "88%" }, new String[] { "\u57ce\u6c60\u5185\u519b\u961f\u9632\u5fa1\u63d0\u5347 ", "0%", "2%", "5%", "7%", "10%", "13%", "15%", "18%", "21%", "24%", "28%", "31%", "34%", "37%", "41%", "44%", "48%", "52%", "55%", "59%", "63%", "0%", "1%", "3%", "4%", "6%", "7%", "9%", "10%", "12%", "14%", "16%", "17%", "19%", "21%", "23%", "25%", "26%", "28%", "30%", "32%", "34%", "0%", "2%", "4%", "6%", "8%", "10%", "12%", "14%", "17%", "19%", "21%", "24%", "26%", "29%", "31%", "34%", "37%", "40%", "42%", "45%", "48%" }, new String[] { "\u6bcf\u5c0f\u65f6\u6728\u6750\u4ea7\u91cf ", "20", "60", "110", "160", "260", "400", "560", "720", "900", "1100", "1440", "1760", "2100", "2500", "3340", "4300", "5360", "6400", "7500", "8600", "9800" }, new String[] { "\u6bcf\u5c0f\u65f6\u77f3\u77ff\u4ea7\u91cf " }, new String[] { "\u6bcf\u5c0f\u65f6\u94c1\u77ff\u4ea7\u91cf " }, new String[] { "\u6bcf\u5c0f\u65f6\u7cae\u98df\u4ea7\u91cf " }, new String[] { "\u53ef\u6269\u5efa\u6210\u5404\u79cd\u8d44\u6e90\u7530" }, new String[] { "\u8fbe\u5230100\u7ea7\u4ee5\u540e\u53ef\u4ee5\u4e3e\u884c\u767b\u57fa\u5927\u5178\uff0c\u4e00\u7edf\u5929\u4e0b\u3002" } };
        this.labelBounds = new short[] { 27, (short)(GameView.getScreenHeight() - 22), (short)(GameView.getScreenWidth() - 54), 24 };
        this.untouched = true;
        this.tileWidth = 70;
        this.tileHeight = 36;
        // Makes the layer receive touch input through update.
        super.setTouchable(true);
        // Must be set before requestBuildingList below, which passes instance as the listener.
        CityMapView.instance = this;
        this.borderTile = DrawUtil.loadAssetImage("/hei/tm1.png");
        this.unitImagesA = new BitmapImage[CityMapView.unitNames02.length];
        for (int i = 0; i < CityMapView.unitNames02.length; ++i) {
            this.unitImagesA[i] = DrawUtil.loadAssetImage("/MapInImage/" + CityMapView.unitNames02[i] + ".png");
        }
        this.unitImagesB = new BitmapImage[CityMapView.unitNames03.length];
        for (int i = 0; i < CityMapView.unitNames03.length; ++i) {
            this.unitImagesB[i] = DrawUtil.loadAssetImage("/MapInImage/" + CityMapView.unitNames03[i] + ".png");
        }
        CityMapView.effectImages = new BitmapImage[3];
        for (int i = 0; i < CityMapView.effectImages.length; ++i) {
            CityMapView.effectImages[i] = DrawUtil.loadAssetImage("/MapInImage/fct" + i + ".png");
        }
        // Each cell adds 70 pixels across and 36 down, plus margins. With 13 cells the bitmap is
        // 13*70+40 = 950 by 13*36+80 = 548.
        this.mapPixelWidth = this.mapWidth * 35 * 2 + 40;
        this.mapPixelHeight = this.mapHeight * 18 * 2 + 80;
        if (this.mapPixelHeight < GameView.getScreenHeight()) {
            this.mapPixelHeight = GameView.getScreenHeight();
        }
        GameController.resetCount = 0;
        // Resets the shared marker and building state so that state from an earlier view is not
        // drawn before the new list arrives.
        CityMapView.cornerPositions = new int[][] { { -1, -1 }, { -1, -1 } };
        CityMapView.targetPosition = new int[] { -1, -1 };
        CityMapView.buildings = new Vector();
        this.infoBuffer = new StringBuffer();
        this.infoLabel = new ScrollText("", this.labelBounds, 16777215, -1);
        // Starts centred horizontally: on an 800-pixel-wide screen, 950/2 - 800/2 = 75.
        this.scrollX = this.mapPixelWidth / 2 - GameView.getScreenWidth() / 2;
        this.scrollY = 0;
        CityMapView.cooldownTimer = new CountdownTimer();
        this.mapBitmap = BitmapImage.create(this.mapPixelWidth, this.mapPixelHeight);
        final BitmapImage mapBitmap = this.mapBitmap;
        // A Canvas can only draw into a mutable bitmap, so construction fails early otherwise.
        // eraseColor(-1) fills it with opaque white.
        if (!mapBitmap.bitmap.isMutable()) {
            throw new IllegalStateException();
        }
        mapBitmap.bitmap.eraseColor(-1);
        this.mapCanvas = new Painter(new Canvas(mapBitmap.bitmap));
        // The grids must be unpacked before drawMap reads them. The list request is asynchronous,
        // so this first drawing shows only the map's own data, and the server state is drawn later
        // through needRedraw.
        this.loadMapData();
        requestBuildingList();
        this.drawMap();
        // Overwrites the literal percentages with (1 - 0.95^(level-1)) * 100, cut to an int. Level
        // index 2 gives 5%.
        for (int i = 1; i < 22; ++i) {
            this.levelDescriptions[0][i] = new StringBuilder(String.valueOf((int)((1.0f - this.power(1.0f, 0.95f, i - 1)) * 100.0f))).append("%").toString();
        }
        // Overwrites row 3 with 50 + 7*(i-1)^2: index 1 gives 50, index 2 gives 57.
        for (int i = 1; i < 22; ++i) {
            this.levelDescriptions[3][i] = new StringBuilder(String.valueOf((int)(50.0f + this.power(1.0f, i - 1, 2) * 7.0f))).toString();
        }
        // Row value is (800*(i-1)^2 - (i-1)/20*3200) * 2. The integer division is 0 below index
        // 21, so index 2 gives 1600 and index 21 gives (320000 - 3200) * 2 = 633600.
        for (int i = 1; i < 22; ++i) {
            this.levelDescriptions[4][i] = new StringBuilder(String.valueOf((int)((800.0f * this.power(1.0f, i - 1, 2) - (i - 1) / 20 * 3200) * 2.0f))).toString();
        }
        for (int i = 1; i < 22; ++i) {
            this.levelDescriptions[5][i] = new StringBuilder(String.valueOf((int)((800.0f * this.power(1.0f, i - 1, 2) - (i - 1) / 20 * 3200) * 2.0f))).toString();
        }
        // Row 10 holds a 16-entry block per cid, and only the current cid's entries 1 to 15 are
        // rebuilt. With k = i - 1 - (cid-1)*16, the value is 240*k^2*n + 3000*k, so k=1 gives
        // 3240, or 3360 for cid 3 where n is 1.5.
        final int region = GameView.getLogic().getOrder().getCid();
        float n = 1.0f;
        if (region == 3) {
            n = 1.5f;
        }
        for (int i = (region - 1) * 16 + 1; i < (region - 1) * 16 + 16; ++i) {
            this.levelDescriptions[10][i] = new StringBuilder(String.valueOf((int)(3.0f * (80.0f * this.power(1.0f, i - 1 - (region - 1) * 16, 2)) * n + 45000.0f * ((i - 1 - (region - 1) * 16) / 15.0f)))).toString();
        }
        for (int i = 1; i < 22; ++i) {
            this.levelDescriptions[13][i] = new StringBuilder(String.valueOf((int)((1.0f - this.power(1.0f, 0.95f, i - 1)) * 100.0f))).append("%").toString();
        }
        // Only the first 21-entry block of row 14 is recomputed, as (1.015^(i-1) - 1) * 100, cut
        // to an int. The blocks that showBuildingInfo reaches through the cid offset keep their
        // literal values.
        for (int i = 1; i < 22; ++i) {
            this.levelDescriptions[14][i] = new StringBuilder(String.valueOf((int)((this.power(1.0f, 1.015f, i - 1) - 1.0f) * 100.0f))).append("%").toString();
        }
    }
    
    /**
     * Returns n2 raised to n3 by recursion, with 1 for n3 = 0; the first argument is ignored. Here
     * it is only called with exponents of 0 or more, such as power(1, 3, 2) = 9.
     */
    private float power(final float n, final float n2, final int n3) {
        float n4;
        if (n3 == 0) {
            n4 = 1.0f;
        }
        else if (n3 == 1) {
            n4 = n2;
        }
        else {
            n4 = n2 * this.power(n, n2, n3 - 1);
        }
        return n4;
    }
    
    /**
     * Scans buildings and returns 1 for the first record whose type % 100 equals n, or 2 if it
     * equals n + 10, whichever comes first, and 0 if none does. For n = 5, type 105 gives 1 and
     * type 115 gives 2.
     */
    public static int getBuildingStatus(final int n) {
        int n2 = 0;
        for (int i = 0; i < CityMapView.buildings.size(); ++i) {
            final BuildItem buildItem = (BuildItem)CityMapView.buildings.elementAt(i);
            if (buildItem.type % 100 == n) {
                n2 = 1;
                break;
            }
            if (buildItem.type % 100 == n + 10) {
                n2 = 2;
                break;
            }
        }
        return n2;
    }
    
    /**
     * Builds the label text for the cell (n, n2): the type's prefix from levelDescriptions, then a
     * level value. The stored level is currentLevel + 1, so it indexes the level entries directly.
     * Callers pass the anchor cell for -10 and -11 cells, so the level here is positive.
     */
    private void showBuildingInfo(final int n, final int n2) {
        this.infoBuffer = new StringBuffer();
        // Type 99 takes row 20's text. 99 % 100 - 1 is 98, which no case matches, so nothing
        // further is appended.
        if (this.buildingTypes[n][n2] == 99) {
            this.infoBuffer.append(this.levelDescriptions[20][0]);
        }
        else {
            this.infoBuffer.append(this.levelDescriptions[this.buildingTypes[n][n2] % 100 - 1][0]);
        }
        switch (this.buildingTypes[n][n2] % 100 - 1) {
            case 0: {
                this.infoBuffer.append(this.levelDescriptions[0][this.buildingLevels[n][n2]]);
                break;
            }
            case 1: {
                // Computed rather than looked up: stored level 3 gives (3-1)*50 = 100%.
                this.infoBuffer.append((this.buildingLevels[n][n2] - 1) * 50);
                this.infoBuffer.append("%");
                break;
            }
            case 2: {
                this.infoBuffer.append((this.buildingLevels[n][n2] - 1) * 5);
                this.infoBuffer.append("%");
                break;
            }
            case 3:
            case 4:
            case 5: {
                this.infoBuffer.append(this.levelDescriptions[this.buildingTypes[n][n2] % 100 - 1][this.buildingLevels[n][n2]]);
                break;
            }
            // Appends currentLevel, followed by a multiplier suffix that depends on cid. A cid
            // other than 1, 2 or 3 gets no suffix.
            case 6: {
                this.infoBuffer.append(this.buildingLevels[n][n2] - 1);
                if (GameView.getLogic().getOrder().getCid() == 1) {
                    this.infoBuffer.append("x1000");
                    break;
                }
                if (GameView.getLogic().getOrder().getCid() == 2) {
                    this.infoBuffer.append("x2000");
                    break;
                }
                if (GameView.getLogic().getOrder().getCid() == 3) {
                    this.infoBuffer.append("x1500");
                    break;
                }
                break;
            }
            // These four types share row 13, which the constructor fills with the same formula as
            // row 0.
            case 7:
            case 8:
            case 11:
            case 13: {
                this.infoBuffer.append(this.levelDescriptions[13][this.buildingLevels[n][n2]]);
                break;
            }
            case 9: {
                this.infoBuffer.append((this.buildingLevels[n][n2] - 1) * 2);
                this.infoBuffer.append("%");
                break;
            }
            case 10: {
                // Row 10 keeps a 16-entry block per cid, so cid 2 at stored level 3 reads entry 3
                // + 16 = 19.
                this.infoBuffer.append(this.levelDescriptions[this.buildingTypes[n][n2] % 100 - 1][this.buildingLevels[n][n2] + (GameView.getLogic().getOrder().getCid() - 1) * 16]);
                break;
            }
            case 12: {
                this.infoBuffer.append((this.buildingLevels[n][n2] - 1) * 5);
                this.infoBuffer.append("人");
                break;
            }
            case 14: {
                // Row 14 keeps a 21-entry block per cid, offset in the same way as row 10.
                this.infoBuffer.append(this.levelDescriptions[this.buildingTypes[n][n2] % 100 - 1][this.buildingLevels[n][n2] + (GameView.getLogic().getOrder().getCid() - 1) * 21]);
                break;
            }
            // The four types 16 to 19 share row 15's per-level values.
            case 15:
            case 16:
            case 17:
            case 18: {
                this.infoBuffer.append(this.levelDescriptions[15][this.buildingLevels[n][n2]]);
                break;
            }
        }
        this.currentText = this.infoBuffer.toString();
        this.infoLabel.setText(this.currentText);
    }
    
    /**
     * Paints the bottom info panel: a tiled background, two-tone borders and dividers, the name s
     * and level n, then the scrolling info text. A panel height of twice the atlas size plus 18
     * sets every vertical position. When n2 is 19, meaning type 20, it shows a fixed text instead
     * of the level.
     */
    private void drawLabel(final Painter painter, final String s, final int n, final int n2) {
        final int n3 = GameView.getAtlasSize() * 2 + 18;
        final int n4 = GameView.getScreenHeight() - n3;
        final int n5 = GameView.getScreenWidth() - 1 - 50;
        final int n6 = n3 - 1;
        painter.setClip(25, n4, n5, n6);
        final int width = this.borderTile.bitmap.getWidth();
        final int height = this.borderTile.bitmap.getHeight();
        // Ceiling division, so a partial tile still covers the edge: a width of 749 with 32-pixel
        // tiles needs 24 tiles. The clip set before the loop trims the overhang.
        final int n7 = (n5 % width != 0) ? (n5 / width + 1) : (n5 / width);
        final int n8 = (n6 % height != 0) ? (n6 / height + 1) : (n6 / height);
        for (int i = 0; i < n7; ++i) {
            for (int j = 0; j < n8; ++j) {
                DrawUtil.drawImage(painter, this.borderTile, i * width + 25, j * height + n4, 0);
            }
        }
        // Restores the full-screen clip so that the later lines and text are not cut to the panel.
        painter.setClip(0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
        painter.setColor(9285778);
        painter.drawLine(27, GameView.getScreenHeight() - (n3 >> 1), GameView.getScreenWidth() - 1 - 25 - 2, GameView.getScreenHeight() - (n3 >> 1));
        painter.drawLine(105, GameView.getScreenHeight() - n3, 105, GameView.getScreenHeight() - (n3 >> 1));
        painter.strokeRect(25, GameView.getScreenHeight() - n3, GameView.getScreenWidth() - 1 - 50, n3 - 1);
        painter.setColor(463396);
        painter.drawLine(27, GameView.getScreenHeight() - (n3 >> 1) - 1, GameView.getScreenWidth() - 1 - 25 - 2, GameView.getScreenHeight() - (n3 >> 1) - 1);
        painter.drawLine(106, GameView.getScreenHeight() - n3, 106, GameView.getScreenHeight() - (n3 >> 1));
        painter.strokeRect(26, GameView.getScreenHeight() - n3 + 1, GameView.getScreenWidth() - 3 - 50, n3 - 3);
        DrawUtil.drawText(painter, s, 65, GameView.getScreenHeight() - n3 / 4 * 3 - (GameView.getAtlasSize() >> 1), 16772516, 17);
        if (n2 == 19) {
            DrawUtil.drawText(painter, "\u65e0\u7b49\u7ea7", 160, GameView.getScreenHeight() - n3 / 4 * 3 - (GameView.getAtlasSize() >> 1), 16772516, 17);
        }
        else {
            DrawUtil.drawText(painter, "\u7b49\u7ea7:" + n, 160, GameView.getScreenHeight() - n3 / 4 * 3 - (GameView.getAtlasSize() >> 1), 16772516, 17);
        }
        if (this.infoLabel != null) {
            this.infoLabel.draw(painter);
        }
    }
    
    /**
     * Shows the waiting indicator, then dispatches with this view as listener. The id n comes back
     * as requestId in onResponse.
     */
    private void sendRequest(final String s, final int n) {
        GameController.showWaiting();
        HttpWorker.dispatch(new HttpRequest(n, s, GameController.serverUrl, this));
    }
    
    // Barycentric test: true when the point lies strictly inside the triangle.
    private static boolean pointInTriangle(final int n, final int n2, final int[] array, final int[] array2) {
        // Points exactly on an edge fail the strict test, so taps on a corner's diagonal stay in
        // the main diamond.
        final float n3 = (float)(n - array[0]);
        final float n4 = (float)(n2 - array2[0]);
        final float n5 = (float)(array[1] - array[0]);
        final float n6 = (float)(array2[1] - array2[0]);
        final float n7 = (float)(array[2] - array[0]);
        final float n8 = (float)(array2[2] - array2[0]);
        final float n9 = n7 * n7 + n8 * n8;
        final float n10 = n7 * n5 + n8 * n6;
        final float n11 = n7 * n3 + n8 * n4;
        final float n12 = n5 * n5 + n6 * n6;
        final float n13 = n3 * n5 + n4 * n6;
        final float n14 = 1.0f / (n9 * n12 - n10 * n10);
        final float n15 = (n12 * n11 - n10 * n13) * n14;
        final float n16 = (n13 * n9 - n10 * n11) * n14;
        return n15 > 0.0f && n16 > 0.0f && n16 + n15 < 1.0f;
    }
    
    /**
     * Horizontal pixel centre of cell (x, y) in the bitmap. Each x step moves right 35 and each y
     * step left 35, around the middle: (6,4) gives 70 + 475 = 545.
     */
    private int toScreenX(final int n, final int n2) {
        return (n - n2) * 35 + this.mapPixelWidth / 2;
    }
    
    /**
     * Looks up the gridCoords pair that matches (n, 12 - n2) and returns its pos. (6,4) gives 9
     * and (6,6) gives 41. A cell with no pair also returns 0, the same as pos 0.
     */
    private int findBuildingIndex(final int n, final int n2) {
        int n3 = 0;
        for (int i = 0; i < CityMapView.gridCoords.length / 2; ++i) {
            if (CityMapView.gridCoords[i * 2] == n && CityMapView.gridCoords[i * 2 + 1] == this.buildingLevels.length - 1 - n2) {
                n3 = i;
                break;
            }
        }
        return n3;
    }
    
    /**
     * Returns the bid of the building whose pos matches the cell, or an empty string when none
     * matches.
     */
    private String getBuildingBid(final int n, final int n2) {
        final int buildingIndex = this.findBuildingIndex(n, n2);
        String bid = "";
        for (int i = 0; i < CityMapView.buildings.size(); ++i) {
            final BuildItem buildItem = (BuildItem)CityMapView.buildings.elementAt(i);
            if (buildingIndex == buildItem.pos) {
                bid = buildItem.bid;
                break;
            }
        }
        return bid;
    }
    
    /**
     * Requests the building list as request id 1 and keeps it in pendingRequest so that exit can
     * cancel it. It needs instance to be set, since that view receives the reply.
     */
    public static void requestBuildingList() {
        final StringBuffer sb = new StringBuffer("&comtype=1038");
        HttpWorker.dispatch(CityMapView.pendingRequest = new HttpRequest(1, sb.toString(), GameController.serverUrl, CityMapView.instance));
    }
    
    /**
     * Redraws the whole bitmap. It walks pixel rows 18 apart and columns 70 apart, with every
     * other row shifted 35 to stagger the diamonds, and converts each position back to a grid
     * cell. Positions outside the grid get frame 0 as filler.
     */
    private void drawMap() {
        this.mapDrawn = false;
        int n = 0;
        for (int i = -72; i <= this.mapPixelHeight; i += 18) {
            for (int j = -140; j <= this.mapPixelWidth; j += 70) {
                // width/140 recentres the grid, and is 6 for a 950-pixel map. At i=0, j=420, n=0
                // this gives (0.5*12) - 6 = 0 and 0.5*(0-12) + 6 = 0, so cell (0,0) is drawn
                // centred at x 475, matching toScreenX.
                final int screenX = (int)(0.5 * ((j + n) / 35 + i / 18)) - this.mapPixelWidth / 140;
                final int screenY = (int)(0.5 * (i / 18 - (j + n) / 35)) + this.mapPixelWidth / 140;
                if (screenY >= 0 && screenX >= 0 && screenY <= this.mapWidth - 1 && screenX <= this.mapHeight - 1) {
                    if (this.groundTypes[screenX][screenY] > 0) {
                        this.tileRenderer.drawFrame(this.mapCanvas, this.groundTypes[screenX][screenY] - 1, j + n + 20 + 35, i + 18 + 40);
                    }
                    if (this.buildingTypes[screenX][screenY] % 100 <= 0) {
                        continue;
                    }
                    final int n2 = this.buildingTypes[screenX][screenY] % 100 - 1;
                    // Cells without a built level are skipped, except type 99 (index 98), which is
                    // drawn whatever its level.
                    if (this.buildingLevels[screenX][screenY] <= 0 && n2 <= 19) {
                        continue;
                    }
                    int n3 = this.buildingLevels[screenX][screenY] - 1;
                    // Resource types at currentLevel 3 or more use the unit images instead of the
                    // renderer. The switch maps type indexes 15 to 18 to slots 0 to 3, and 4 and 5
                    // to slots 4 and 5.
                    if ((n2 == 4 || n2 == 5 || n2 == 15 || n2 == 16 || n2 == 17 || n2 == 18) && n3 > 2) {
                        switch (n2) {
                            case 4: {
                                n3 = 4;
                                break;
                            }
                            case 5: {
                                n3 = 5;
                                break;
                            }
                            case 15: {
                                n3 = 0;
                                break;
                            }
                            case 16: {
                                n3 = 1;
                                break;
                            }
                            case 17: {
                                n3 = 2;
                                break;
                            }
                            case 18: {
                                n3 = 3;
                                break;
                            }
                        }
                        if (this.buildingLevels[screenX][screenY] > 9) {
                            // The clip is reset before each image so that no earlier clip on the
                            // shared canvas cuts it. Images are centred on the cell and rest on
                            // its bottom edge.
                            this.mapCanvas.setClip(0, 0, this.mapPixelWidth, this.mapPixelHeight);
                            DrawUtil.drawImage(this.mapCanvas, this.unitImagesB[n3], j + n + 35 + 20 - this.unitImagesB[n3].bitmap.getWidth() / 2, i + 18 + 40 - (this.unitImagesB[n3].bitmap.getHeight() - 18), 0);
                        }
                        else {
                            this.mapCanvas.setClip(0, 0, this.mapPixelWidth, this.mapPixelHeight);
                            DrawUtil.drawImage(this.mapCanvas, this.unitImagesA[n3], j + n + 35 + 20 - this.unitImagesA[n3].bitmap.getWidth() / 2, i + 18 + 40 - (this.unitImagesA[n3].bitmap.getHeight() - 18), 0);
                        }
                    }
                    else if (n2 == 98) {
                        int n4 = 0;
                        // Effect image 0 is used below stored level 32, image 2 above 65, and
                        // image 1 in between.
                        if (this.buildingLevels[screenX][screenY] < 32) {
                            n4 = 0;
                        }
                        else if (this.buildingLevels[screenX][screenY] > 65) {
                            n4 = 2;
                        }
                        else {
                            n4 = 1;
                        }
                        this.mapCanvas.setClip(0, 0, this.mapPixelWidth, this.mapPixelHeight);
                        DrawUtil.drawImage(this.mapCanvas, CityMapView.effectImages[n4], j + n + 35 + 20 - CityMapView.effectImages[n4].bitmap.getWidth() / 2, i + 18 + 40 - (CityMapView.effectImages[n4].bitmap.getHeight() - 18), 0);
                    }
                    else {
                        this.tileRenderer.drawGroundLayer(this.mapCanvas, n2, j + n + 35 + 20, i + 18 + 40);
                    }
                }
                else {
                    this.tileRenderer.drawFrame(this.mapCanvas, 0, j + n + 20 + 35, i + 18 + 40);
                }
            }
            if (n == 0) {
                n = 35;
            }
            else {
                n = 0;
            }
        }
        this.mapDrawn = true;
    }
    
    /**
     * Unpacks each flag int. The low byte is the ground type, the next byte the building type, and
     * a top byte of 1 gives level 1. The column is flipped (j becomes length-1-j) using the row
     * count, so the table is taken to be square. If MapData fails to build, the exception is
     * dropped and getFlags is then called on null.
     */
    private void loadMapData() {
        try {
            this.tileRenderer = new MapData();
        }
        catch (Exception ex) {
            ex.toString();
        }
        this.mapTiles = this.tileRenderer.getFlags();
        this.groundTypes = new byte[this.mapTiles.length][this.mapTiles[0].length];
        this.buildingTypes = new byte[this.mapTiles.length][this.mapTiles[0].length];
        this.buildingLevels = new byte[this.mapTiles.length][this.mapTiles[0].length];
        for (int i = 0; i < this.mapTiles.length; ++i) {
            for (int j = 0; j < this.mapTiles[0].length; ++j) {
                this.groundTypes[i][j] = (byte)this.mapTiles[i][this.mapTiles.length - 1 - j];
                this.buildingTypes[i][j] = (byte)(this.mapTiles[i][this.mapTiles.length - 1 - j] >> 8);
                if ((byte)(this.mapTiles[i][this.mapTiles.length - 1 - j] >> 24) == 1) {
                    this.buildingLevels[i][j] = 1;
                }
                else {
                    this.buildingLevels[i][j] = 0;
                }
            }
        }
        this.mapTiles = null;
    }
    
    /**
     * Rebuilds the grids and markers from buildings. Each record's type and currentLevel + 1 go to
     * its gridCoords cell, and higher levels swap the shared MapData.images entries.
     * MapData.images is static, so these swaps remain for later drawing.
     */
    private void applyBuildings() {
        CityMapView.cornerPositions = new int[][] { { -1, -1 }, { -1, -1 } };
        CityMapView.targetPosition = new int[] { -1, -1 };
        for (int i = 0; i < CityMapView.buildings.size(); ++i) {
            final BuildItem buildItem = (BuildItem)CityMapView.buildings.elementAt(i);
            final int n = buildItem.type % 100;
            // Type 10 marks three neighbouring cells -10 so that taps on them act on the building
            // anchored at (6,4). Type 99 does the same with -11 around (6,6).
            if (n == 10) {
                this.buildingLevels[5][3] = -10;
                this.buildingLevels[5][4] = -10;
                this.buildingLevels[6][3] = -10;
            }
            if (n == 99) {
                this.buildingLevels[5][5] = -11;
                this.buildingLevels[5][6] = -11;
                this.buildingLevels[6][5] = -11;
            }
            this.buildingTypes[CityMapView.gridCoords[buildItem.pos << 1]][this.buildingLevels.length - 1 - CityMapView.gridCoords[(buildItem.pos << 1) + 1]] = (byte)n;
            this.buildingLevels[CityMapView.gridCoords[buildItem.pos << 1]][this.buildingLevels.length - 1 - CityMapView.gridCoords[(buildItem.pos << 1) + 1]] = (byte)(buildItem.currentLevel + 1);
            // Resource types and type 99 keep their images, since drawMap draws them with the unit
            // and effect images.
            if (n - 1 == 4 || n - 1 == 5 || n - 1 == 15 || n - 1 == 16 || n - 1 == 17 || n - 1 == 18 || n == 99) {
                continue;
            }
            // At currentLevel 1 or 2, only type 15 changes images, swapping the eight city slots
            // to the 02 set. Level 0 changes nothing.
            if (buildItem.currentLevel > 0 && buildItem.currentLevel < 3) {
                if (n != 15) {
                    continue;
                }
                for (int j = 0; j < CityMapView.tileIndexes.length; ++j) {
                    MapData.images[CityMapView.tileIndexes[j]] = DrawUtil.loadAssetImage("/MapInImage/" + CityMapView.cityNames02[j] + ".png");
                }
            }
            else {
                // At levels 3 to 9, the type's own image becomes its 02 variant, and type 15 also
                // switches the city slots to the 01 set. At level 10 and above, the 03 sets are
                // used.
                if (buildItem.currentLevel >= 3 && buildItem.currentLevel < 10) {
                    MapData.images[MapData.imageOrder[n - 1]] = DrawUtil.loadAssetImage("/MapInImage/" + CityMapView.tileNames02[n - 1] + ".png");
                    if (buildItem.type % 100 == 15) {
                        for (int k = 0; k < CityMapView.tileIndexes.length; ++k) {
                            MapData.images[CityMapView.tileIndexes[k]] = DrawUtil.loadAssetImage("/MapInImage/" + CityMapView.cityNames01[k] + ".png");
                        }
                    }
                    continue;
                }
                if (buildItem.currentLevel < 10) {
                    continue;
                }
                MapData.images[MapData.imageOrder[n - 1]] = DrawUtil.loadAssetImage("/MapInImage/" + CityMapView.tileNames03[n - 1] + ".png");
                if (n != 15) {
                    continue;
                }
                for (int l = 0; l < CityMapView.tileIndexes.length; ++l) {
                    MapData.images[CityMapView.tileIndexes[l]] = DrawUtil.loadAssetImage("/MapInImage/" + CityMapView.cityNames03[l] + ".png");
                }
            }
        }
        // A second pass sets the markers. Status 5 or 6 sets targetPosition, with the last match
        // kept. Status 1 or 2 fills the first free corner slot, so any match after two is not
        // marked.
        for (int i = 0; i < CityMapView.buildings.size(); ++i) {
            final BuildItem buildItem2 = (BuildItem)CityMapView.buildings.elementAt(i);
            if (buildItem2.status == 5 || buildItem2.status == 6) {
                CityMapView.targetPosition[0] = CityMapView.gridCoords[buildItem2.pos << 1];
                CityMapView.targetPosition[1] = this.buildingTypes.length - 1 - CityMapView.gridCoords[(buildItem2.pos << 1) + 1];
            }
            else {
                if (buildItem2.status != 1 && buildItem2.status != 2) {
                    continue;
                }
                for (int n2 = 0; n2 < 2; ++n2) {
                    if (CityMapView.cornerPositions[n2][0] < 0) {
                        CityMapView.cornerPositions[n2][0] = CityMapView.gridCoords[buildItem2.pos << 1];
                        CityMapView.cornerPositions[n2][1] = this.buildingTypes.length - 1 - CityMapView.gridCoords[(buildItem2.pos << 1) + 1];
                        break;
                    }
                }
            }
        }
    }
    
    @Override
    public final void exit() {
        if (CityMapView.pendingRequest != null) {
            CityMapView.pendingRequest.cancel();
            CityMapView.pendingRequest = null;
        }
    }
    
    /**
     * Coordinates of -1 mean no touch and end the drag. The first sample of a drag hit-tests and
     * may select or open a panel, and every sample scrolls by the finger's movement. The pending
     * map redraw runs at the end, unless a panel was just opened.
     */
    @Override
    public final void update(final int key, final int touchX, final int touchY) {
        if (touchX == -1 || touchY == -1) {
            this.dragging = false;
            this.lastTouchX = -1;
            this.lastTouchY = -1;
        }
        else {
            this.untouched = false;
            if (!this.dragging) {
                this.dragging = true;
                this.lastTouchX = touchX;
                this.lastTouchY = touchY;
                // Convert the touch point into isometric grid coordinates.
                final int mapX = this.scrollX + touchX - 20 - this.mapPixelWidth / 2 + 19 + 35;
                final int mapY = this.scrollY + touchY - 40;
                final int[] cell = { 0, 0 };
                int cellCol = mapX / this.tileWidth;
                int cellRow = mapY / this.tileHeight;
                if (mapX < 0) {
                    --cellCol;
                }
                if (mapY < 0) {
                    --cellRow;
                }
                // Turns the rectangular cell (cellCol, cellRow) into diamond indexes; the triangle
                // tests below then adjust for the corners.
                cell[0] = cellCol + cellRow;
                cell[1] = cellRow - cellCol;
                int inCellX = mapX % this.tileWidth;
                if (inCellX < 0) {
                    inCellX += this.tileWidth;
                }
                int inCellY = mapY % this.tileHeight;
                if (inCellY < 0) {
                    inCellY += this.tileHeight;
                }
                // Corners of the rectangular cell belong to the neighbouring diamonds.
                if (pointInTriangle(inCellX, inCellY, new int[] { 0, this.tileWidth / 2, 0 }, new int[] { 0, 0, this.tileHeight / 2 })) {
                    --cell[0];
                }
                else if (pointInTriangle(inCellX, inCellY, new int[] { this.tileWidth / 2, this.tileWidth, this.tileWidth }, new int[] { 0, 0, this.tileHeight / 2 })) {
                    --cell[1];
                }
                else if (pointInTriangle(inCellX, inCellY, new int[] { this.tileWidth, this.tileWidth, this.tileWidth / 2 }, new int[] { this.tileHeight / 2, this.tileHeight, this.tileHeight })) {
                    ++cell[0];
                }
                else if (pointInTriangle(inCellX, inCellY, new int[] { 0, this.tileWidth / 2, 0 }, new int[] { this.tileHeight / 2, this.tileHeight, this.tileHeight })) {
                    ++cell[1];
                }
                // Written as (y, x), the reverse of the order in cell.
                Log.e("debug", "get(:" + cell[1] + "," + cell[0] + ")");
                if (cell[0] >= 0 && cell[0] < 13 && cell[1] >= 0 && cell[1] < 13) {
                    this.selectedX = cell[0];
                    this.selectedY = cell[1];
                    // Only cells with a built level or a -10/-11 marker can be selected. A tap
                    // elsewhere in the grid clears the selection.
                    if (this.buildingLevels[this.selectedX][this.selectedY] > 0 || this.buildingLevels[this.selectedX][this.selectedY] == -10 || this.buildingLevels[this.selectedX][this.selectedY] == -11) {
                        // A second tap on the selected cell opens a panel. A busy building in a
                        // corner slot gets BuildingPanel; for marked cells the corner slot must
                        // hold the anchor (6,4) or (6,6). Otherwise type 20 gets BuildTipScreen,
                        // and any other cell gets BuildingUpgradePanel for itself or its anchor.
                        if (this.hasSelection && this.selectedRow == this.selectedX && this.selectedCol == this.selectedY) {
                            for (int j = 0; j < CityMapView.cornerPositions.length; ++j) {
                                if (CityMapView.cornerPositions[j][0] == this.selectedX && CityMapView.cornerPositions[j][1] == this.selectedY || this.buildingLevels[this.selectedX][this.selectedY] == -10 || this.buildingLevels[this.selectedX][this.selectedY] == -11) {
                                    if (this.buildingLevels[this.selectedX][this.selectedY] == -10) {
                                        if (CityMapView.cornerPositions[j][0] == 6 && CityMapView.cornerPositions[j][1] == 4) {
                                            GameView.push(new BuildingPanel(this, this.findBuildingIndex(6, 4)));
                                            return;
                                        }
                                    }
                                    else {
                                        if (this.buildingLevels[this.selectedX][this.selectedY] != -11) {
                                            GameView.push(new BuildingPanel(this, this.findBuildingIndex(this.selectedX, this.selectedY)));
                                            return;
                                        }
                                        if (CityMapView.cornerPositions[j][0] == 6 && CityMapView.cornerPositions[j][1] == 6) {
                                            GameView.push(new BuildingPanel(this, this.findBuildingIndex(6, 6)));
                                            return;
                                        }
                                    }
                                }
                            }
                            if (this.buildingTypes[this.selectedX][this.selectedY] % 100 == 20) {
                                GameView.push(new BuildTipScreen(this, this.findBuildingIndex(this.selectedX, this.selectedY)));
                            }
                            else if (this.buildingLevels[this.selectedX][this.selectedY] == -10) {
                                GameView.push(new BuildingUpgradePanel(this, this.buildingTypes[6][4] - 1, this.buildingLevels[6][4] + 1, this.findBuildingIndex(6, 4), this.getBuildingBid(6, 4)));
                            }
                            else if (this.buildingLevels[this.selectedX][this.selectedY] == -11) {
                                GameView.push(new BuildingUpgradePanel(this, this.buildingTypes[6][6] - 1, this.buildingLevels[6][6] + 1, this.findBuildingIndex(6, 6), this.getBuildingBid(6, 6)));
                            }
                            else {
                                GameView.push(new BuildingUpgradePanel(this, this.buildingTypes[this.selectedX][this.selectedY] - 1, this.buildingLevels[this.selectedX][this.selectedY] + 1, this.findBuildingIndex(this.selectedX, this.selectedY), this.getBuildingBid(this.selectedX, this.selectedY)));
                            }
                            return;
                        }
                        // First tap: the label uses the anchor cell's data for marked cells, and
                        // the cell is stored so that the next tap on it matches.
                        this.hasSelection = true;
                        if (this.buildingLevels[this.selectedX][this.selectedY] == -10) {
                            this.showBuildingInfo(6, 4);
                        }
                        else if (this.buildingLevels[this.selectedX][this.selectedY] == -11) {
                            this.showBuildingInfo(6, 6);
                        }
                        else {
                            this.showBuildingInfo(this.selectedX, this.selectedY);
                        }
                        this.selectedRow = this.selectedX;
                        this.selectedCol = this.selectedY;
                    }
                    else {
                        this.hasSelection = false;
                    }
                }
            }
            // Together the two branches give scroll -= touch - last, so the map follows the
            // finger. The first sample of a drag moves nothing because last was just set.
            if (touchX < this.lastTouchX) {
                this.scrollX += this.lastTouchX - touchX;
                this.lastTouchX = touchX;
            }
            else {
                this.scrollX -= touchX - this.lastTouchX;
                this.lastTouchX = touchX;
            }
            if (touchY < this.lastTouchY) {
                this.scrollY += this.lastTouchY - touchY;
                this.lastTouchY = touchY;
            }
            else {
                this.scrollY -= touchY - this.lastTouchY;
                this.lastTouchY = touchY;
            }
            if (this.scrollX < 0) {
                this.scrollX = 0;
            }
            if (this.scrollX > this.mapPixelWidth - GameView.getScreenWidth()) {
                this.scrollX = this.mapPixelWidth - GameView.getScreenWidth();
            }
            if (this.scrollY < 0) {
                this.scrollY = 0;
            }
            // mapPixelHeight was raised to at least the screen height, so this upper bound is
            // never negative.
            if (this.scrollY > this.mapPixelHeight - GameView.getScreenHeight()) {
                this.scrollY = this.mapPixelHeight - GameView.getScreenHeight();
            }
        }
        if (this.needRedraw) {
            this.needRedraw = false;
            this.drawMap();
        }
    }
    
    @Override
    public final void onResponse(final int status, final DataTable dataTable, final int requestId, final String s) {
        if (status == 1 && dataTable != null) {
            if (requestId == 1) {
                CityMapView.buildings = new Vector();
                for (int sizeOf = dataTable.sizeOf("BI"), i = 0; i < sizeOf; ++i) {
                    final BuildItem buildItem = new BuildItem();
                    buildItem.type = dataTable.getInt("BI." + i + ".type");
                    buildItem.category = dataTable.getInt("BI." + i + ".category");
                    buildItem.currentLevel = dataTable.getInt("BI." + i + ".currentLevel");
                    buildItem.status = dataTable.getInt("BI." + i + ".status");
                    buildItem.deadLine = dataTable.getInt("BI." + i + ".deadLine");
                    buildItem.bid = dataTable.getString("BI." + i + ".bid");
                    buildItem.desc = dataTable.getString("BI." + i + ".desc");
                    buildItem.pos = dataTable.getInt("BI." + i + ".pos");
                    CityMapView.buildings.addElement(buildItem);
                    // && binds tighter than ||. The timer restarts for a busy record when none is
                    // pending and it has run out, or when this deadline is sooner: 300 seconds
                    // left and a deadline of 120 restarts it at 120.
                    if ((buildItem.status == 1 || buildItem.status == 2) && (!CityMapView.timerPending && CityMapView.cooldownTimer.getRemainingSeconds() == 0 || CityMapView.cooldownTimer.getRemainingSeconds() > buildItem.deadLine)) {
                        CityMapView.cooldownTimer.start(buildItem.deadLine);
                        CityMapView.timerPending = true;
                    }
                }
                // The grids change here, but the bitmap is redrawn in the next update through
                // needRedraw. The selected cell's label is refreshed at once so that it shows the
                // new level.
                this.applyBuildings();
                this.needRedraw = true;
                if (this.hasSelection) {
                    if (this.buildingLevels[this.selectedX][this.selectedY] == -10) {
                        this.showBuildingInfo(6, 4);
                    }
                    else if (this.buildingLevels[this.selectedX][this.selectedY] == -11) {
                        this.showBuildingInfo(6, 6);
                    }
                    else {
                        this.showBuildingInfo(this.selectedX, this.selectedY);
                    }
                }
            }
        }
        else if (requestId == 1) {
            requestBuildingList();
        }
        else if (requestId == 2) {
            final StringBuffer sb = new StringBuffer("&comtype=1039");
            if (this.buildingLevels[this.selectedX][this.selectedY] == -10) {
                // tid is cid*100 + type, since +1 and -1 cancel: cid 2 with type 7 gives 207. lv
                // is the stored level, currentLevel + 1.
                sb.append("&tid=" + (GameView.getLogic().getOrder().getCid() * 100 + 1 + this.buildingTypes[6][4] - 1));
                sb.append("&lv=" + this.buildingLevels[6][4]);
            }
            else if (this.buildingLevels[this.selectedX][this.selectedY] == -11) {
                sb.append("&tid=" + (GameView.getLogic().getOrder().getCid() * 100 + 1 + this.buildingTypes[6][6] - 1));
                sb.append("&lv=" + this.buildingLevels[6][6]);
            }
            else {
                sb.append("&tid=" + (GameView.getLogic().getOrder().getCid() * 100 + 1 + this.buildingTypes[this.selectedX][this.selectedY] - 1));
                sb.append("&lv=" + this.buildingLevels[this.selectedX][this.selectedY]);
            }
            this.sendRequest(sb.toString(), 2);
        }
        else if (requestId == 3) {
            for (int j = 0; j < CityMapView.cornerPositions.length; ++j) {
                // Resent only when the selected cell is in a corner slot. For -10 or -11 cells,
                // only a corner slot at (6,4) qualifies.
                if (CityMapView.cornerPositions[j][0] == this.selectedX && CityMapView.cornerPositions[j][1] == this.selectedY || this.buildingLevels[this.selectedX][this.selectedY] == -10 || this.buildingLevels[this.selectedX][this.selectedY] == -11) {
                    if (this.buildingLevels[this.selectedX][this.selectedY] == -10 || this.buildingLevels[this.selectedX][this.selectedY] == -11) {
                        if (CityMapView.cornerPositions[j][0] != 6 || CityMapView.cornerPositions[j][1] != 4) {
                            continue;
                        }
                    }
                    CityMapView.pendingCommand = new StringBuffer("&comtype=1009");
                    this.sendRequest(CityMapView.pendingCommand.toString(), 3);
                    return;
                }
            }
        }
    }
    
    @Override
    public final void paint(final Painter painter) {
        // Blits the pre-drawn map offset by the scroll, then adds the animated markers and the
        // info panel on top. All marker positions come from toScreenX and (x+y)*18.
        DrawUtil.drawImage(painter, this.mapBitmap, -this.scrollX, -this.scrollY, 0);
        if (this.hasSelection) {
            this.tileRenderer.drawLayer(painter, 3, this.animFrame % 3, this.toScreenX(this.selectedX, this.selectedY) + 20 - this.scrollX + 14 - 35, (this.selectedX + this.selectedY) * 18 + 40 - this.scrollY + 18);
            if (this.buildingLevels[this.selectedX][this.selectedY] == -10) {
                // Marked cells show their anchor's name and level. The last argument is type minus
                // one, which drawLabel compares with 19.
                this.drawLabel(painter, this.buildingNames[this.buildingTypes[6][4] % 100 - 1], this.buildingLevels[6][4] - 1, this.buildingTypes[6][4] - 1);
            }
            else if (this.buildingLevels[this.selectedX][this.selectedY] == -11) {
                this.drawLabel(painter, this.buildingNames[20], this.buildingLevels[6][6] - 1, this.buildingTypes[6][6] - 1);
            }
            else if (this.buildingTypes[this.selectedX][this.selectedY] == 99) {
                this.drawLabel(painter, this.buildingNames[20], this.buildingLevels[this.selectedX][this.selectedY] - 1, this.buildingTypes[this.selectedX][this.selectedY] - 1);
            }
            else {
                this.drawLabel(painter, this.buildingNames[this.buildingTypes[this.selectedX][this.selectedY] % 100 - 1], this.buildingLevels[this.selectedX][this.selectedY] - 1, this.buildingTypes[this.selectedX][this.selectedY] - 1);
            }
        }
        if (CityMapView.targetPosition[0] >= 0) {
            this.tileRenderer.drawLayer(painter, 1, this.animFrame % 5, this.toScreenX(CityMapView.targetPosition[0], CityMapView.targetPosition[1]) + 20 - this.scrollX + 14 - 35, (CityMapView.targetPosition[0] + CityMapView.targetPosition[1]) * 18 - this.scrollY + 54);
        }
        if (CityMapView.cornerPositions[0][0] >= 0) {
            this.tileRenderer.drawLayer(painter, 0, this.animFrame % 5, this.toScreenX(CityMapView.cornerPositions[0][0], CityMapView.cornerPositions[0][1]) + 20 - this.scrollX + 14 - 35, (CityMapView.cornerPositions[0][0] + CityMapView.cornerPositions[0][1]) * 18 - this.scrollY + 54);
        }
        if (CityMapView.cornerPositions[1][0] >= 0) {
            this.tileRenderer.drawLayer(painter, 0, this.animFrame % 5, this.toScreenX(CityMapView.cornerPositions[1][0], CityMapView.cornerPositions[1][1]) + 20 - this.scrollX + 14 - 35, (CityMapView.cornerPositions[1][0] + CityMapView.cornerPositions[1][1]) * 18 - this.scrollY + 54);
        }
        ++this.animFrame;
        // When the soonest build countdown ends, the list is fetched once and timerPending blocks
        // repeats until a new busy record restarts the timer.
        if (CityMapView.cooldownTimer.getRemainingSeconds() == 0 && CityMapView.timerPending) {
            CityMapView.timerPending = false;
            requestBuildingList();
        }
        // Drawn last so the weather covers the map, the markers and the label.
        WeatherEffect.draw(painter);
    }
    
    @Override
    public final void enter() {
    }
}
