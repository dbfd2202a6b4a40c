/*
 * Shows and drives a scrollable isometric world map made of diamond-shaped tiles. The constructor
 * loads every image, fills the static `cells` grid with decorative terrain, centres the view on a
 * given cell and asks the server for the tiles around it. Replies arrive in `onResponse`, which
 * writes server tiles into `cells`. `update` turns taps into tile selection (a second tap on the
 * same tile opens a page) and drags into panning; on release it requests the 11x11 blocks next to
 * the screen centre. `paint` draws the visible tiles, the selection cursor and an info panel, all
 * read from static state that `resetView` and `setView` can also change.
 */
package com.lanbebex.dragonsanguo.logic;

import android.util.Log;
import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.FiefBuildPage;
import com.lanbebex.dragonsanguo.city.TileInfoPanel;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;
import com.lanbebex.dragonsanguo.data.PlayerSlot;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.data2.WeatherEffect;

public class WorldMap extends Layer implements ResponseListener {
	private int cellX;
	private int cellY;
	/**
	 * True from the first frame of a touch until release, so the tap hit test in `update` runs
	 * once per touch and later frames only pan.
	 */
	private boolean lastTouchFlag;
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Touch-down point, kept while `lastTouchX`/`lastTouchY` follow the finger; on release the two
	 * are compared to choose which neighbouring blocks to request.
	 */
	private int lastTouchX1;
	private int lastTouchY1;
	private int tempX;
	private int tempY;
	/**
	 * Remembers the first tap of a possible double tap: `downCell` for tiles that hold a slot,
	 * `lastDownX`/`lastDownY` for empty tiles, which have no object to compare.
	 */
	private PlayerSlot downCell;
	private int lastDownX;
	private int lastDownY;
	private BitmapImage[] terrainImages;
	private final String terrainNames[] = { "mn", "m2", "m3", "m4" };
	private final String[] objectNames = { "wyj", "wnpc", "tree", "tk", "sk",
			"lt", "wnpc1", "gold-x", "wfx", "flog2", "flog3", "flog", "xy" };
	private final String[] mapNames = { "mapx1", "mapx2", "mapx3" };
	private static BitmapImage[] bannerImages;
	private static BitmapImage hcImage;
	private int frame = 0;
	/**
	 * Each entry is an x, y, width, height rectangle used by `drawNumberInRect` for the tile X and
	 * Y labels beside the cursor image.
	 */
	private short[][] labelPositions = { { 268, 73, 21, 10 },
			{ 293, 73, 21, 10 } };
	private boolean released = true;
	private int tileWidth;
	private int tileHeight;
	/**
	 * Rectangle for the third info-panel line, in x, y, width, height order: 27 px from the left,
	 * 22 px above the bottom, with a width of the screen width less 54.
	 */
	private short[] infoPos;
	private BitmapImage[] interiorImages;
	private BitmapImage[] pieceImages;
	private BitmapImage[] objectImages;
	private BitmapImage cursorImage;
	private BitmapImage[] markerImages;
	private BitmapImage tileHighlight;
	private static final String[] pieceNames = { "w0", "w1", "w2", "s0", "s1",
			"s2", "q0", "q1", "q2" };
	private static final String[] markerNames = { "xc1", "xc2", "xc3" };
	/**
	 * Half of the 70x36 tile size. Adjacent diamonds are 35 px apart across a row and 18 px apart
	 * between staggered rows.
	 */
	private static int tileStepX = 35;
	private static int tileStepY = 18;
	/**
	 * 0 after a tap on an empty or terrain tile, 1 after a tap on an occupied tile. A second tap
	 * opens a page only if the mode is unchanged.
	 */
	private static int selectMode = 0;
	private static HttpRequest pendingRequest;
	/**
	 * Set in the constructor before the first request, because the static `sendTileRequest` passes
	 * it as the response listener.
	 */
	private static WorldMap instance;
	/**
	 * One entry per 11x11 block of cells; an entry becomes 1 once that block's tiles have been
	 * requested, so each block is fetched at most once.
	 */
	private static int visited[][];
	/**
	 * Indexed `[x][y]`. An entry is null for plain ground, holds index 101-103 for local
	 * decoration, or holds a tile from the server.
	 */
	private static PlayerSlot[][] cells;
	private static int tileX;
	private static int tileY;
	private static int showCursor;
	private static int mapWidth;
	private static int mapHeight;
	private static boolean cellsLoaded;
	/**
	 * Map pixel shown at the screen's top-left corner. Dragging changes it, and `update` clamps
	 * it.
	 */
	private static int offsetX3;
	private static int offsetY3;
	/**
	 * The map spans 70 px of width and 36 px of height per cell. Pixel X from `gridToPixelX` runs
	 * from about minus to plus half this width around 0.
	 */
	int mapPixelWidth;
	int mapPixelHeight;

	public WorldMap(int cellAX, int cellAY) {
		super(GameView.getScreenWidth(), GameView.getScreenHeight());
		this.tileWidth = 70;
		this.tileHeight = 36;
		this.infoPos = new short[] { 27,
				(short) (GameView.getScreenHeight() - 22),
				(short) (GameView.getScreenWidth() - 54), 24 };
		super.setTouchable(true);
		mapWidth = GameController.worldWidth;
		mapHeight = GameController.worldHeight;
		this.terrainImages = new BitmapImage[4];
		for (int i = 0; i < terrainNames.length; i++) {
			terrainImages[i] = DrawUtil.loadAssetImage("/MapOutImage/"
					+ terrainNames[i] + ".png");

		}
		this.interiorImages = new BitmapImage[mapNames.length];
		for (int i = 0; i < mapNames.length; i++) {
			interiorImages[i] = DrawUtil.loadAssetImage("/MapInImage/"
					+ mapNames[i] + ".png");
		}

		this.pieceImages = new BitmapImage[pieceNames.length];
		for (int i = 0; i < pieceNames.length; i++) {
			pieceImages[i] = DrawUtil.loadAssetImage("/MapOutImage/"
					+ pieceNames[i] + ".png");
		}
		this.objectImages = new BitmapImage[objectNames.length];
		for (int i = 0; i < objectNames.length; i++) {
			objectImages[i] = DrawUtil.loadAssetImage("/MapOutImage/"
					+ objectNames[i] + ".png");
		}
		this.cursorImage = DrawUtil.loadAssetImage("/hei/zuobiao.png");
		this.markerImages = new BitmapImage[markerNames.length];
		for (int i = 0; i < markerNames.length; i++) {
			markerImages[i] = DrawUtil.loadAssetImage("/MapOutImage/"
					+ markerNames[i] + ".png");
		}
		bannerImages = new BitmapImage[6];
		for (int i = 0; i < bannerImages.length; i++) {
			bannerImages[i] = DrawUtil.loadAssetImage("/banners/" + (i + 1)
					+ ".png");
		}
		hcImage = DrawUtil.loadAssetImage("/MapOutImage/hc.png");
		tileHighlight = DrawUtil.loadAssetImage("/hei/tm1.png");
		instance = this;
		initCells();
		// Both sides use `mapWidth`. With a width of 150, this gives 150/11+1 = 14 entries on each
		// side, indices 0 to 13, which matches the `<=` test in `inBounds`.
		visited = new int[mapWidth / 11 + 1][mapWidth / 11 + 1];
		GameController.resetCount = 1;
		this.mapPixelWidth = tileStepX * 2 * mapWidth;
		this.mapPixelHeight = tileStepY * 2 * mapHeight;
		// Offsets the view by half a screen so that the requested cell appears in the middle.
		offsetX3 = gridToPixelX(cellAX, cellAY) - GameView.getScreenWidth() / 2;
		offsetY3 = gridToPixelY(cellAX, cellAY) - GameView.getScreenHeight()
				/ 2;
		tileY = cellAY;
		tileX = cellAX;
		showCursor = 1;
		selectMode = 1;
		// Runs after `instance = this` so the reply reaches this layer. The starting block is not
		// marked in `visited`.
		sendTileRequest(cellAX, cellAY);
	}

	/**
	 * Recentres on a cell without building a new layer. It clears `cellsLoaded`, so the next reply
	 * picks `downCell` again.
	 */
	public static void resetView(int cellAX, int cellAY) {
		offsetX3 = gridToPixelX(cellAX, cellAY) - GameView.getScreenWidth() / 2;
		offsetY3 = gridToPixelY(cellAX, cellAY) - GameView.getScreenHeight()
				/ 2;
		cellsLoaded = false;
		tileY = cellAY;
		tileX = cellAX;
		showCursor = 1;
		selectMode = 1;
	}

	private void drawInfoPanel(Painter painter, PlayerSlot cell) {
		// Twice the atlas size plus 18. For an atlas size of 20, the panel is 58 px tall and sits
		// on the bottom edge.
		int panelHeight = (GameView.getAtlasSize() << 1) + 18;
		int panelTop = GameView.getScreenHeight() - panelHeight;
		painter.setClip(25, panelTop,
				GameView.getScreenWidth() - 1 - 50,
				panelHeight - 1);
		int tx = this.tileHighlight.bitmap.getWidth();
		int ty = this.tileHighlight.bitmap.getHeight();
		// Ceiling division, so the highlight tiles cover the whole clipped width. For a clip width
		// of 749 and a 64 px image, 749/64 = 11 with a remainder, so 12 columns are drawn.
		int ll = (GameView.getScreenWidth() - 1 - 50) % tx == 0 ? (GameView.getScreenWidth() - 1 - 50)
				/ tx
				: (GameView.getScreenWidth() - 1 - 50) / tx + 1;
		int mm = (panelHeight - 1) % ty == 0 ? (panelHeight - 1) / ty
				: (panelHeight - 1) / ty + 1;
		for (int m = 0; m < ll; m++) {
			for (int k = 0; k < mm; k++) {
				DrawUtil.drawImage(painter,
						tileHighlight, m * tx + 25, k * ty + panelTop, 0);
			}
		}
		painter.setClip(0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
		// Each divider and border is drawn twice, one pixel apart and in two colours, to give a
		// bevelled edge.
		painter.setColor(9285778);
		painter.drawLine(
				27,
				GameView.getScreenHeight()
						- (panelHeight >> 1),
				GameView.getScreenWidth()
						- 1 - 25 - 2,
				GameView.getScreenHeight()
						- (panelHeight >> 1));
		painter.drawLine(
				105,
				GameView.getScreenHeight()
						- panelHeight,
				105,
				GameView.getScreenHeight()
						- (panelHeight >> 1));
		painter.strokeRect(25,
				GameView.getScreenHeight()
						- panelHeight,
				GameView.getScreenWidth()
						- 1 - 50,
				panelHeight - 1);
		painter.setColor(463396);
		painter.drawLine(
				27,
				GameView.getScreenHeight()
						- (panelHeight >> 1) - 1,
				GameView.getScreenWidth()
						- 1 - 25 - 2,
				GameView.getScreenHeight()
						- (panelHeight >> 1) - 1);
		painter.drawLine(
				106,
				GameView.getScreenHeight()
						- panelHeight,
				106,
				GameView.getScreenHeight()
						- (panelHeight >> 1));
		painter.strokeRect(26,
				GameView.getScreenHeight()
						- panelHeight + 1,
				GameView.getScreenWidth()
						- 3 - 50,
				panelHeight - 3);
		StringBuffer stringBuffer1 = new StringBuffer();
		StringBuffer stringBuffer2 = new StringBuffer();
		StringBuffer stringBuffer3 = new StringBuffer();
		// Builds the three text lines from the tile type. Types 0 and 101-103 show the coordinates
		// and "empty land, can build a city". Types 1-3 and 11-43 show population, name and
		// alliance. Type 4 is a ruin, type 5 a rebel army with its troop count, types 6-9 wood,
		// stone, iron and grain fields with their occupier, and 99 a player city. Any other index
		// leaves all three lines empty.
		switch (cell.index) {
		case 0:
		case 101:
		case 102:
		case 103:
			stringBuffer1.append(tileX + "," + tileY);
			stringBuffer2.append("类型：空地");
			stringBuffer3.append("可以建城");
			break;
		case 1:
		case 2:
		case 3:
			stringBuffer1.append("人口:");
			stringBuffer1.append(cell.count);
			stringBuffer2.append(cell.tag);
			if (cell.note == null || cell.note.equals("")) {
				stringBuffer3.append("所属联盟：无");
			} else {
				stringBuffer3.append("所属联盟：");
				stringBuffer3.append(cell.note);
			}
			break;
		case 4:
			stringBuffer1.append("黄巾军");
			stringBuffer2.append("遗迹副本");
			break;
		case 5:
			stringBuffer1.append("黄巾军");
			if (cell.count == 0) {
				stringBuffer2.append("已攻打");
			} else {
				stringBuffer2.append("可攻打");
			}
			stringBuffer3.append("兵力数量:");
			stringBuffer3.append(cell.count);
			break;
		case 6:
			stringBuffer1.append("木矿资源");
			if (cell.tag == null || cell.tag.equals("")) {
				stringBuffer2.append("未占领");
			} else {
				stringBuffer2.append(cell.tag);
			}
			if (cell.note == null || cell.note.equals("")) {
				stringBuffer3.append("所属联盟：无");
			} else {
				stringBuffer3.append("所属联盟：");
				stringBuffer3.append(cell.note);
			}
			break;
		case 7:
			stringBuffer1.append("石矿资源");
			if (cell.tag == null || cell.tag.equals("")) {
				stringBuffer2.append("未占领");
			} else {
				stringBuffer2.append(cell.tag);
			}
			if (cell.note == null || cell.note.equals("")) {
				stringBuffer3.append("所属联盟：无");
			} else {
				stringBuffer3.append("所属联盟：");
				stringBuffer3.append(cell.note);
			}
			break;
		case 8:
			stringBuffer1.append("铁矿资源");
			if (cell.tag == null || cell.tag.equals("")) {
				stringBuffer2.append("未占领");
			} else {
				stringBuffer2.append(cell.tag);
			}
			if (cell.note == null || cell.note.equals("")) {
				stringBuffer3.append("所属联盟：无");
			} else {
				stringBuffer3.append("所属联盟：");
				stringBuffer3.append(cell.note);
			}
			break;
		case 9:
			stringBuffer1.append("粮田资源");
			if (cell.tag == null || cell.tag.equals("")) {
				stringBuffer2.append("未占领");
			} else {
				stringBuffer2.append(cell.tag);
			}
			if (cell.note == null || cell.note.equals("")) {
				stringBuffer3.append("所属联盟：无");
			} else {
				stringBuffer3.append("所属联盟：");
				stringBuffer3.append(cell.note);
			}
			break;
		case 11:
		case 12:
		case 13:
		case 21:
		case 22:
		case 23:
		case 31:
		case 32:
		case 33:
		case 41:
		case 42:
		case 43:
			stringBuffer1.append("人口:");
			stringBuffer1.append(cell.count);
			stringBuffer2.append(cell.tag);
			if (cell.note == null || cell.note.equals("")) {
				stringBuffer3.append("所属联盟：无");
			} else {
				stringBuffer3.append("所属联盟：");
				stringBuffer3.append(cell.note);
			}
			break;
		case 99:
			stringBuffer1.append("人口:");
			stringBuffer1.append(cell.count);
			if (cell.tag != null && !cell.tag.equals("")) {
				// Only the text after the last "." of the name is shown; for "a.b.c" that is "c".
				String[] ss = TextUtils.split(cell.tag, ".");
				if (ss != null) {
					stringBuffer2.append(ss[ss.length - 1]);
				}
			}
			if (cell.note == null || cell.note.equals("")) {
				stringBuffer3.append("所属联盟：无");
			} else {
				stringBuffer3.append("所属联盟：");
				stringBuffer3.append(cell.note);
			}
			break;
		}
		// Integer division: with a panel height of 58, 58/4*3 = 42, so the first two lines sit 42
		// px plus half an atlas size above the screen bottom.
		int y = GameView.getScreenHeight() - panelHeight / 4
				* 3 - (GameView.getAtlasSize() >> 1);
		DrawUtil.drawText(painter,
				stringBuffer1.toString(), 65, y, 16772516,
				17);
		DrawUtil.drawText(painter,
				stringBuffer2.toString(), 195, y, 16772516,
				17);
		DrawUtil.drawTextInRect(painter,
				stringBuffer3.toString(),
				this.infoPos, 16772516, 17);
	}

	/**
	 * Barycentric point-in-triangle test. Vertex 0 is the origin, and u and v are the weights of
	 * edge 0-2 and edge 0-1.
	 */
	private static boolean isPointInTriangle(int x, int y, int[] xx, int[] yy) {
		float x0, y0, px, py;
		x0 = xx[0];
		y0 = yy[0];
		px = x - x0;
		py = y - y0;

		float x01 = xx[1] - x0;
		float y01 = yy[1] - y0;
		float x02 = xx[2] - x0;
		float y02 = yy[2] - y0;
		// 计算待测向量和其他两个向量的点积
		float dot00 = x02 * x02 + y02 * y02;
		float dot01 = x02 * x01 + y02 * y01;
		float dot02 = x02 * px + y02 * py;
		float dot11 = x01 * x01 + y01 * y01;
		float dot12 = x01 * px + y01 * py;
		// 计算重心坐标
		float fz = 1.0F / (dot00 * dot11 - dot01 * dot01);
		float u = (dot11 * dot02 - dot01 * dot12) * fz;
		float v = (dot00 * dot12 - dot01 * dot02) * fz;
		// The strict comparisons make points exactly on an edge or corner count as outside, so a
		// touch on a diamond border keeps the cell picked from the rectangle.
		if (u > 0 && v > 0 && u + v < 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Recentres the view and fetches the tiles around the new centre. `resetView` alone only moves
	 * the view.
	 */
	public static void setView(int cellX, int cellY) {
		WorldMap.resetView(cellX, cellY);
		WorldMap.sendTileRequest(cellX, cellY);
	}

	/**
	 * Requests the block (x, y) if it has not been requested yet, plus three neighbouring blocks
	 * chosen by `direction`. `update` calls this twice per release, once for each axis.
	 */
	private static void revealNeighbors(int x, int y, int direction) {
		if (inBounds(x, y) && WorldMap.visited[x][y] == 0) {
			markVisited(x, y);
		}
		// Direction 0 adds (x-1,y), (x-1,y-1) and (x,y-1); 1 adds (x,y+1), (x+1,y+1) and (x+1,y);
		// 2 adds (x-1,y), (x-1,y+1) and (x,y+1); 3 adds (x+1,y-1), (x,y-1) and (x+1,y). Blocks
		// outside `inBounds` are skipped.
		switch (direction) {
		case 0:
			if (inBounds(x - 1, y)) {
				markVisited(x - 1, y);
			}
			if (inBounds(x - 1, y - 1)) {
				markVisited(x - 1, y - 1);
			}
			if (inBounds(x, y - 1)) {
				markVisited(x, y - 1);
			}
			break;
		case 1:
			if (inBounds(x, y + 1)) {
				markVisited(x, y + 1);
			}
			if (inBounds(x + 1, y + 1)) {
				markVisited(x + 1, y + 1);
			}
			if (inBounds(x + 1, y)) {
				markVisited(x + 1, y);
			}
			break;
		case 2:
			if (inBounds(x - 1, y)) {
				markVisited(x - 1, y);
			}
			if (inBounds(x - 1, y + 1)) {
				markVisited(x - 1, y + 1);
			}
			if (inBounds(x, y + 1)) {
				markVisited(x, y + 1);
			}
			break;
		case 3:
			if (inBounds(x + 1, y - 1)) {
				markVisited(x + 1, y - 1);
			}
			if (inBounds(x, y - 1)) {
				markVisited(x, y - 1);
			}
			if (inBounds(x + 1, y)) {
				markVisited(x + 1, y);
			}
			break;
		}
	}

	/**
	 * Both divisions are integer divisions before scaling. For pixel (104,125): 125/18 = 6 and
	 * 104/35 = 2, so 0.51*4 truncates to 2. Casting to `int` truncates toward zero for negative
	 * values too.
	 */
	private static int toGridX(int xPx, int yPx) {
		return (int) (0.51 * ((yPx / WorldMap.tileStepY) - (xPx / WorldMap.tileStepX)));
	}

	/**
	 * Same truncation as `toGridX`, using the sum. For (104,125), 0.51*(6+2) = 4.08 gives 4.
	 */
	private static int toGridY(int xPx, int yPx) {
		return (int) (0.51 * ((yPx / WorldMap.tileStepY) + (xPx / WorldMap.tileStepX)));
	}

	/**
	 * For cell (2,5), the result is 35*(5-2)-1 = 104. X grows with y and shrinks with x, so the
	 * map's 0 column runs down the middle.
	 */
	private static int gridToPixelX(int cellX, int cellY) {
		return WorldMap.tileStepX * (cellY - cellX) - 1;
	}

	/**
	 * For cell (2,5), the result is 18*(2+5)-1 = 125.
	 */
	private static int gridToPixelY(int cellX, int cellY) {
		return WorldMap.tileStepY * (cellX + cellY) - 1;
	}

	/**
	 * Block k covers cells 11k to 11k+10, so 11k+5 is its middle. Block (2,3) requests cell
	 * (27,38).
	 */
	private static void markVisited(int x, int y) {
		if (WorldMap.visited[x][y] == 0) {
			WorldMap.visited[x][y] = 1;
			sendTileRequest(x * 11 + 5, y * 11 + 5);
		}
	}

	/**
	 * Bounds are inclusive at `mapWidth/11` on both axes, which matches the array size chosen in
	 * the constructor.
	 */
	private static boolean inBounds(int x, int y) {
		return x >= 0 && x <= mapWidth / 11 && y >= 0
				&& y <= mapWidth / 11;
	}

	/**
	 * Checks indexes against `cells` itself rather than against `mapWidth`/`mapHeight`.
	 */
	private static boolean isCell(int x, int y) {
		return x >= 0 && x < cells.length && y >= 0 && y < cells[x].length;
	}

	/**
	 * Request id 1 is the only id that `onResponse` applies. Only the latest request is kept in
	 * `pendingRequest`, so `exit` can cancel just that one.
	 */
	private static void sendTileRequest(int x, int y) {
		StringBuffer p = new StringBuffer("&comtype=1016");
		p.append("&x=" + x);
		p.append("&y=" + y);
		p.append("&dia=5");

		pendingRequest = new HttpRequest(1, p.toString(),
				GameController.serverUrl, instance);
		HttpWorker.dispatch(pendingRequest);
	}

	/**
	 * Cells that match none of the three patterns stay null and are drawn as plain ground. Server
	 * data later overwrites any cell.
	 */
	private static void initCells() {
		cells = new PlayerSlot[mapWidth][mapHeight];
		for (int i = 0; i < mapWidth; i++) {
			for (int j = 0; j < mapHeight; j++) {
				PlayerSlot slot = new PlayerSlot();
				// The patterns are tested in order and the first match wins. Cell (0,0) matches `i
				// % 3 == 0 && j % 5 == 0` and becomes 101, while (8,3) fails every 101 pattern and
				// becomes 102 through `i % 8 == 0 && j % 3 == 0`. The edge patterns compare both i
				// and j with `mapWidth - 1`.
				if (i % 8 == 3 && j % 4 == 0 || i % 3 == 0 && j % 5 == 0
						|| i == mapWidth - 1 && j % 5 == 0
						|| j == mapWidth - 1 && i % 5 == 0) {
					slot.index = 101;
					cells[i][j] = slot;
					cells[i][j].tag = "null";
				} else if (i % 3 == 0 && j % 10 == 0 || i % 8 == 0 && j % 3 == 0
						|| i % 4 == 0 && j % 9 == 0
						|| j == mapWidth - 1 && i % 8 == 0
						|| i == mapWidth - 1 && j % 8 == 0) {
					slot.index = 102;
					cells[i][j] = slot;
					cells[i][j].tag = "null";
				} else if (i % 3 == 0 && j % 8 == 0 || i % 6 == 0 && j % 10 == 0
						|| i % 5 == 0 && j % 3 == 0
						|| j == mapWidth - 1 && i % 3 == 0
						|| i == mapWidth - 1 && j % 10 == 0) {
					slot.index = 103;
					cells[i][j] = slot;
					cells[i][j].tag = "null";
				} else {
					cells[i][j] = null;
				}
			}
		}
	}

	@Override
	public final void enter() {

	}

	/**
	 * Drops the image references, including the static banner and `hc` images, and cancels the
	 * latest outstanding tile request.
	 */
	@Override
	public final void exit() {
		if (this.terrainImages != null) {
			this.terrainImages = null;
		}
		if (this.interiorImages != null) {
			this.interiorImages = null;
		}
		if (this.pieceImages != null) {
			this.pieceImages = null;
		}
		if (this.cursorImage != null) {
			this.cursorImage = null;
		}
		this.markerImages = null;
		this.tileHighlight = null;
		hcImage = null;
		bannerImages = null;
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}

	}

	/**
	 * Called each frame. A coordinate of -1 means no touch. The first frame of a touch does hit
	 * testing, every touched frame pans, and the first untouched frame after a touch loads
	 * neighbouring blocks.
	 */
	@Override
	public final void update(int keyState, int x, int y) {
		if (x != -1 && y != -1) {
			released = false;
			if (!lastTouchFlag) {
				lastTouchFlag = true;
				lastTouchX = x;
				lastTouchY = y;
				lastTouchX1 = x;
				lastTouchY1 = y;
				// Converts the screen point to map pixels by adding the top-left offset.
				int mapX = x + offsetX3;
				int mapY = y + offsetY3;
				int[] grid = new int[2];
				Log.e("", "click:" + mapX + "," + mapY);
				// Java division rounds toward zero, so negative coordinates step one further down
				// to get a floor. For example, mapX = -10 gives 0, then -1.
				int px = mapX / this.tileWidth;
				int py = mapY / this.tileHeight;
				if (mapX < 0) {
					px = px - 1;
				}
				if (mapY < 0) {
					py = py - 1;
				}
				Log.e("", "xd:" + px + " yd:" + py);
				// The map is cut into 70x36 rectangles. The diamond centred in rectangle (px,py)
				// is cell x = py-px, y = px+py, so `grid[1]` holds x and `grid[0]` holds y.
				grid[0] = px + py;
				grid[1] = py - px;
				// The remainder is made non-negative so that the triangle tests below always see a
				// point inside the 70x36 rectangle, even when the map coordinates are negative.
				int tx = mapX % this.tileWidth;
				if (tx < 0) {
					tx = tx + this.tileWidth;
				}
				int ty = mapY % this.tileHeight;
				if (ty < 0) {
					ty = ty + this.tileHeight;
				}
				// A touch in one of the four corner triangles belongs to the neighbouring diamond
				if (isPointInTriangle(
						tx,
						ty,
						new int[] { 0, this.tileWidth / 2, 0 },
						new int[] { 0, 0, this.tileHeight / 2 })) {
					grid[0] = grid[0] - 1;
				} else if (isPointInTriangle(
						tx,
						ty,
						new int[] { this.tileWidth / 2, this.tileWidth,
								this.tileWidth },
						new int[] { 0, 0, this.tileHeight / 2 })) {
					grid[1] = grid[1] - 1;
				} else if (isPointInTriangle(
						tx,
						ty,
						new int[] { this.tileWidth, this.tileWidth,
								this.tileWidth / 2 },
						new int[] { this.tileHeight / 2, this.tileHeight,
								this.tileHeight })) {
					grid[0] = grid[0] + 1;
				} else if (isPointInTriangle(
						tx,
						ty,
						new int[] { 0, this.tileWidth / 2, 0 },
						new int[] { this.tileHeight / 2, this.tileHeight,
								this.tileHeight })) {
					grid[1] = grid[1] + 1;
				}
				Log.e("debug", "get(:" + grid[1] + "," + grid[0] + ")");
				// Taps outside the map select nothing, but the drag below still pans.
				if (grid[1] >= 0 && grid[1] < mapWidth && grid[0] >= 0
						&& grid[0] < mapHeight) {
					tileX = grid[1];
					tileY = grid[0];
					// A tap on a new tile only selects it. Tapping the same slot again with the
					// same mode opens the build page for terrain (index above 100) or the info
					// panel for other tiles. After a reply sets `downCell` to the starting tile,
					// one tap there already counts as the second tap.
					PlayerSlot slot = cells[tileX][tileY];
					if (slot != null) {
						if (slot.index > 100) {
							if (selectMode == 0 && downCell == slot) {
								selectMode = 0;
								GameView.push(new FiefBuildPage(this, tileX, tileY));
							} else {
								downCell = cells[tileX][tileY];
								selectMode = 0;
							}
						} else {
							if (selectMode == 1 && downCell == slot) {
								selectMode = 1;
								GameView.push(new TileInfoPanel(this, slot));
							} else {
								downCell = cells[tileX][tileY];
								selectMode = 1;
							}
						}
					} else {
						// Empty cells have no slot, so the second tap is matched by coordinates
						// instead.
						if (selectMode == 0 && lastDownX == tileX
								&& lastDownY == tileY) {
							selectMode = 0;
							GameView.push(new FiefBuildPage(this, tileX, tileY));
						} else {
							downCell = null;
							lastDownX = tileX;
							lastDownY = tileY;
							selectMode = 0;
						}
					}
				}
			}
			// Both branches add `lastTouchX - x`, so the map moves with the finger. Dragging 10 px
			// to the left raises `offsetX3` by 10.
			if (x < lastTouchX) {
				offsetX3 += lastTouchX - x;
				lastTouchX = x;
			} else {
				offsetX3 -= x - lastTouchX;
				lastTouchX = x;
			}
			if (y < lastTouchY) {
				offsetY3 += lastTouchY - y;
				lastTouchY = y;
			} else {
				offsetY3 -= y - lastTouchY;
				lastTouchY = y;
			}
			// Clamps the view: X between minus half the map width and half the map width less a
			// screen; Y from -50 to the map height less a screen plus 30.
			if (offsetX3 < -this.mapPixelWidth / 2) {
				offsetX3 = -this.mapPixelWidth / 2;
			}
			if (offsetX3 > this.mapPixelWidth / 2 - GameView.getScreenWidth()) {
				offsetX3 = this.mapPixelWidth / 2 - GameView.getScreenWidth();
			}
			if (offsetY3 < -50) {
				offsetY3 = -50;
			}
			if (offsetY3 > this.mapPixelHeight - GameView.getScreenHeight() + 30) {
				offsetY3 = this.mapPixelHeight - GameView.getScreenHeight() + 30;
			}
		} else {
			// `released` makes this block run once per touch, on the first frame without a touch.
			lastTouchFlag = false;
			if (!released) {
				released = true;
				// Finds the 11x11 block under the screen centre from the centre's map pixel.
				tempX = toGridX(offsetX3
						+ GameView.getScreenWidth()
						/ 2, offsetY3 + GameView.getScreenHeight() / 2) / 11;
				tempY = toGridY(offsetX3
						+ GameView.getScreenWidth()
						/ 2, offsetY3 + GameView.getScreenHeight() / 2) / 11;
				// A leftward drag (the end point is left of the start) requests direction 3,
				// otherwise direction 2. An upward drag requests direction 1, otherwise 0, so up
				// to 7 blocks are fetched per release.
				if (lastTouchX1 > lastTouchX) {
					revealNeighbors(tempX, tempY, 3);
				} else {
					revealNeighbors(tempX, tempY, 2);
				}
				if (lastTouchY1 > lastTouchY) {
					revealNeighbors(tempX, tempY, 1);
				} else {
					revealNeighbors(tempX, tempY, 0);
				}
				lastTouchX = -1;
				lastTouchY = -1;
			}
		}
	}

	/**
	 * Each row under "G" gives one tile: type, x and y, name, alliance, count and flag fields. It
	 * is stored at `cells[x][y]` when x and y are below 150 and inside the grid.
	 */
	@Override
	public final void onResponse(int status, DataTable dt,
			int requestId, String errorMsg) {
		// Only request id 1 with a table is applied. Other results leave the cells untouched.
		if (dt != null && requestId == 1) {
			int count = dt.sizeOf("G");
			PlayerSlot slot = null;
			for (int i = 0; i < count; i++) {
				slot = new PlayerSlot();
				slot.index = dt.getInt("G." + i + ".type");
				slot.kind = dt.getInt("G." + i + ".x");
				slot.level = dt.getInt("G." + i + ".y");
				slot.tag = dt.getString("G." + i + ".name");
				slot.note = dt.getString("G." + i + ".unionName");
				slot.count = dt.getInt("G." + i + ".num");
				slot.label = dt.getString("G." + i + ".flagWord");
				slot.extra = dt.getInt("G." + i + ".flagColor");
				slot.state = dt.getInt("G." + i
						+ ".flagTemplate");
				slot.tier = dt.getInt("G." + i
						+ ".flagBorderColor");
				// A type 99 city covers 2x2 cells. For x=10, y=20, copies marked `active` go to
				// (9,19), (10,19) and (9,20), and the row itself goes to (10,20). `paint` draws
				// the city image and banner only for non-active slots, so the copies only hold the
				// cells. The copies also drive taps and the info panel.
				if (slot.index == 99) {
					PlayerSlot slot1 = new PlayerSlot();
					slot1.extra = slot.extra;
					slot1.state = slot.state;
					slot1.tier = slot.tier;
					slot1.count = slot.count;
					slot1.tag = slot.tag;
					slot1.active = true;
					slot1.index = slot.index;
					slot1.note = slot.note;
					slot1.kind = slot.kind;
					slot1.level = slot.level;
					if (slot1.kind <= 150 && slot1.level <= 150
							&& isCell(slot1.kind - 1, slot1.level - 1)
							&& isCell(slot1.kind, slot1.level)) {
						cells[slot.kind - 1][slot.level - 1] = slot1;
						cells[slot.kind][slot.level - 1] = slot1;
						cells[slot.kind - 1][slot.level] = slot1;
					}
				}
				if (slot.kind < 150 && slot.level < 150
						&& isCell(slot.kind, slot.level)) {
					cells[slot.kind][slot.level] = slot;
				}
				// Runs on the first row after construction or `resetView`, so `downCell` points at
				// whatever occupies the selected tile once that row has been stored.
				if (!cellsLoaded) {
					cellsLoaded = true;
					downCell = cells[tileX][tileY];
				}
			}
		}
	}

	/**
	 * Paints a staggered grid of diamonds that covers the screen plus a margin, then the cursor,
	 * the info panel and weather on top.
	 */
	@Override
	public final void paint(Painter painter) {
		painter.setColor(0);
		painter.fillRect(0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());

		// Finds the cell at the top-left offset and where that cell lies on screen; each screen
		// slot below is placed relative to it.
		this.cellX = WorldMap.toGridX(offsetX3, offsetY3);
		this.cellY = WorldMap.toGridY(offsetX3, offsetY3);
		int tx = WorldMap.gridToPixelX(this.cellX, this.cellY) - offsetX3;
		int ty = WorldMap.gridToPixelY(this.cellX, this.cellY) - offsetY3;
		// Rows start 6 half-steps above the screen and end 3 below it, and columns extend 4
		// half-widths to the left and 2 to the right, so tall images overlapping the edge are
		// still drawn.
		int yPos = 0 - WorldMap.tileStepY * 6;
		int xShift = 0;
		while (yPos <= GameView.getScreenHeight() + WorldMap.tileStepY * 3) {
			for (int xPos = 0 - WorldMap.tileStepX * 4; xPos <= GameView.getScreenWidth() + WorldMap.tileStepX * 2; xPos = xPos + WorldMap.tileStepX * 2) {
				int cellX = xPos + xShift;
				int cellY = yPos;
				int cellX1 = WorldMap.toGridX(cellX, cellY) + this.cellX;
				int cellY1 = WorldMap.toGridY(cellX, cellY) + this.cellY;
				// Positions outside the map, and null cells, show the base ground image.
				if (cellY1 < 0 || cellX1 < 0 || cellY1 > mapHeight - 1
						|| cellX1 > mapWidth - 1) {
					DrawUtil.drawImage(painter,
							this.terrainImages[0], xPos + xShift + tx, yPos + ty,
							0);
				} else {
					PlayerSlot slot = cells[cellX1][cellY1];
					int drawX = xPos + xShift + tx;
					int drawY = yPos + ty;
					if (slot == null) {
						DrawUtil.drawImage(painter,
								this.terrainImages[0], drawX, drawY, 0);
						continue;
					}
					// Terrain images taller than a tile are raised by their extra height so that
					// their bottom edge lines up with the tile's bottom.
					if (slot.index > 100) {
						switch (slot.index) {
						case 101:
							DrawUtil.drawImage(painter,
									this.terrainImages[1], drawX, drawY
											- (this.terrainImages[1].bitmap.getHeight() - this.tileHeight), 0);
							break;
						case 102:
							DrawUtil.drawImage(painter,
									this.terrainImages[2], drawX, drawY
											- (this.terrainImages[2].bitmap.getHeight() - this.tileHeight), 0);
							break;
						case 103:
							DrawUtil.drawImage(painter,
									this.terrainImages[3], drawX, drawY
											- (this.terrainImages[3].bitmap.getHeight() - this.tileHeight), 0);
							break;
						}
						continue;
					}
					if (slot.index > 0 && slot.index < 4 || slot.index == 99) {
						if (slot.index == 99) {
							if (!slot.active) {
								DrawUtil
										.drawImage(
												painter,
												this.hcImage,
												drawX - 36,
												drawY
														- (this.hcImage.bitmap.getHeight() - this.tileHeight),
												0);
							}
						} else {
							// Types 1-3 take three images each, chosen by count: below 1000, 1000
							// to 2999, or 3000 and over. Type 2 with a count of 1500 uses
							// `pieceImages[4]`.
							if (slot.count < 1000) {
								DrawUtil.drawImage(painter,
										this.pieceImages[(slot.index - 1) * 3],
										drawX, drawY - (this.pieceImages[slot.index - 1].bitmap.getHeight() - this.tileHeight),
										0);
							} else if (slot.count >= 1000
									&& slot.count < 3000) {
								DrawUtil.drawImage(painter,
										this.pieceImages[(slot.index - 1) * 3 + 1],
										drawX, drawY - (this.pieceImages[slot.index - 1].bitmap.getHeight() - this.tileHeight),
										0);
							} else {
								DrawUtil.drawImage(painter,
										this.pieceImages[(slot.index - 1) * 3 + 2],
										drawX, drawY - (this.pieceImages[slot.index - 1].bitmap.getHeight() - this.tileHeight),
										0);
							}
						}
					} else if (slot.index == 5 && slot.count == 0) {
						// An army tile (type 5) with a count of 0 uses `objectImages[6]`; other
						// type-5 tiles fall to the `index < 10` branch.
						DrawUtil.drawImage(painter,
								this.objectImages[6], drawX, drawY
										- (this.objectImages[slot.index - 4].bitmap.getHeight() - this.tileHeight),
								0);
					} else if (slot.index > 10) {
						// The last digit picks the marker, so types 11, 21, 31 and 41 use
						// `markerImages[0]`, and 32 uses `markerImages[1]`.
						int idx1 = slot.index % 10 - 1;
						DrawUtil.drawImage(painter,
								this.markerImages[idx1], drawX, drawY
										- (this.markerImages[idx1].bitmap.getHeight() - this.tileHeight),
								0);
					} else if (slot.index < 10) {
						// Types 4 to 9 map to `objectImages[0]` to `[5]`; type 6 uses
						// `objectImages[2]`.
						DrawUtil.drawImage(painter,
								this.objectImages[slot.index - 4], drawX, drawY
										- (this.objectImages[slot.index - 4].bitmap.getHeight() - this.tileHeight),
								0);
					}
					// The 2x2 city copies are `active` and skip all flag drawing.
					if (!slot.active) {
						// A resource field (types 6-9) whose occupier name equals the player's own
						// name gets `objectImages[9]` instead of a banner.
						if (slot.index > 5 && slot.index < 10
								&& slot.tag.equals(GameView.getLogic().getOrder().getCName())) {
							DrawUtil
									.drawImage(
											painter,
											this.objectImages[9],
											drawX
													+ 25
													+ 12,
											drawY
													- (this.objectImages[10].bitmap.getHeight() - this.tileHeight)
													- 28, 0);
						} else {
							// A banner needs a non-empty label and a template from 1 to 6, which
							// picks `bannerImages[state - 1]`. The label is drawn on it in colour
							// `extra` with outline `tier`.
							if (slot.label.equals("") || slot.state <= 0) {
								continue;
							} else {
								DrawUtil
										.drawImage(
												painter,
												bannerImages[slot.state - 1],
												drawX
														+ 25
														+ 8,
												drawY
														- (bannerImages[slot.state - 1].bitmap.getHeight() - this.tileHeight)
														- 20, 0);
								DrawUtil
										.drawImage(
												painter,
												bannerImages[slot.state - 1],
												drawX
														+ 25
														+ 8,
												drawY
														- (bannerImages[slot.state - 1].bitmap.getHeight() - this.tileHeight)
														- 20, 0);
								DrawUtil
										.drawOutlinedText(
												painter,
												slot.label,
												drawX
														+ 25
														+ 8
														+ 20,
												drawY
														- (bannerImages[slot.state - 1].bitmap.getHeight() - this.tileHeight)
														- 20
														+ 17
														- DrawUtil.getFontHeight(), slot.extra,
												slot.tier, 17);
								continue;
							}
						}
					}
				}
			}
			// Alternate rows shift by half a tile width, which produces the diamond lattice.
			xShift = xShift == 0 ? WorldMap.tileStepX
					: 0;
			yPos = yPos + WorldMap.tileStepY;
		}
		if (showCursor == 1) {
			int tx1 = WorldMap.gridToPixelX(tileX, tileY) - offsetX3 - 4;
			int ty1 = WorldMap.gridToPixelY(tileX, tileY) - offsetY3 - 4;
			// Alternates between the first two interior images on each paint, so the selected tile
			// blinks.
			DrawUtil
					.drawImage(painter,
							this.interiorImages[frame % 2], tx1, ty1, 0);
			frame++;
			DrawUtil.drawImage(painter,
					this.cursorImage, GameView.getScreenWidth() - 58, 69, 0);
			DrawUtil.drawNumberInRect(painter,
					5, tileX + "", this.labelPositions[0]);
			DrawUtil.drawNumberInRect(painter,
					5, tileY + "", this.labelPositions[1]);
		}
		// `tileX` and `tileY` must lie inside the map here. A missing cell, or one of type 0,
		// shows the empty-land text through a temporary slot of type 0.
		if (cells[tileX][tileY] != null && cells[tileX][tileY].index != 0) {
			drawInfoPanel(painter, cells[tileX][tileY]);
		} else {
			PlayerSlot slot = new PlayerSlot();
			slot.index = 0;
			drawInfoPanel(painter, slot);
		}
		WeatherEffect.draw(painter);
	}

}
