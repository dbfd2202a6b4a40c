/*
 * Holds the game's fixed lookup data and a few shared images. A static initialiser loads nine
 * sprite images and fills string-keyed Hashtables for portraits, general names, soldier names and
 * descriptions, stat modifiers and city labels, and the static getters read from them. Numeric ids
 * become keys through String.valueOf, so every top-level table is keyed by decimal strings such as
 * "101". Class initialisation runs the static block before any getter, so no setup call is needed.
 * Apart from the nine preloaded images and the cached loading image, each image getter fetches
 * through DrawUtil.loadAssetImage on every call. Two drawing helpers render a scroll indicator and
 * a tiled bar with a Painter.
 */
package com.lanbebex.dragonsanguo.data2;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import java.util.Hashtable;

/**
 * Every member is static, and all state lives in static fields that the static block at the end
 * fills once.
 */
public final class GameData {

    /**
     * Image file names under /hei. The static block prefixes each with "/hei", so entry 0 loads
     * "/hei/a0.png".
     */
    private static final String HEI_FILES[] = {
        "/a0.png",
        "/a1.png",
        "/a2.png",
        "/a3.png",
        "/a4.png",
        "/a5.png",
        "/a6.png",
        "/a7.png",
        "/a8.png"
    };
    /**
     * Width and height pairs indexed in step with HEI_FILES: row i is {width, height}, so
     * getWidth(4) returns 5 and getHeight(4) returns 7. Both arrays have nine rows, so indexes 0
     * to 8 are valid and any other index throws ArrayIndexOutOfBoundsException.
     */
    private static final int SIZES[][] = {
        {7, 10},
        {7, 10},
        {7, 10},
        {7, 10},
        {5, 7},
        {5, 8},
        {5, 8},
        {5, 8},
        {5, 8}
    };
    /**
     * Sized from HEI_FILES so that each file name has one slot. The static block fills every slot
     * before any getter can run.
     */
    private static BitmapImage heiImages[] = new BitmapImage[HEI_FILES.length];
    /**
     * Stays null until the first getLoadingImage call sets it; later calls reuse it.
     */
    private static BitmapImage loadingImage;
    /**
     * Lookup tables built by the static block. Hashtable.get returns null for an absent key, and
     * the getters below either pass that null on or dereference it, as noted on each one.
     */
    private static Hashtable faceFiles,
            generalNames,
            soldierNames,
            soldierDescriptions,
            statModifiers,
            cityNames;

    public static int getWidth(int i) {
        return SIZES[i][0];
    }

    public static int getHeight(int i) {
        return SIZES[i][1];
    }

    /**
     * Loads through DrawUtil on every call, because no field holds this image, unlike
     * getLoadingImage.
     */
    public static BitmapImage getWsImage() {
        return DrawUtil.loadAssetImage("/hei/ws.png");
    }

    /**
     * Also reloaded on each call, like getWsImage.
     */
    public static BitmapImage getZtxImage() {
        return DrawUtil.loadAssetImage("/hei/ztx.png");
    }

    /**
     * Returns the image loaded during class initialisation. i uses the same 0 to 8 range as
     * getWidth and getHeight.
     */
    public static BitmapImage getHeiImage(int i) {
        return heiImages[i];
    }

    /**
     * Turns i into a key such as "101", maps it to a file stem and loads "/face/<stem>.png"; for
     * 101 that is "/face/tx0.png". An id missing from faceFiles yields null, which string
     * concatenation turns into the path "/face/null.png".
     */
    public static BitmapImage getFaceImage(int i) {
        return DrawUtil.loadAssetImage("/face/" + (String) faceFiles.get(String.valueOf(i)) + ".png");
    }

    /**
     * Cuts the freshly loaded sheet into three 13 by 13 frames laid side by side, at x offsets 0,
     * 13 and 26.
     */
    public static BitmapImage[] getWswImages() {
        BitmapImage sheet = DrawUtil.loadAssetImage("/hei/wsw.png");
        BitmapImage images[] = new BitmapImage[3];
        for (int i = 0; i < images.length; i++) {
            images[i] = BitmapImage.crop(sheet, i * 13, 0, 13, 13);
        }

        return images;
    }

    /**
     * String.valueOf returns a non-null s unchanged and "null" for null, so a null id finds no
     * entry and the method returns null. The keys match those of faceFiles, so one id gives both a
     * name and a portrait.
     */
    public static String getGeneralName(String s) {
        return (String) generalNames.get(String.valueOf(s));
    }

    /**
     * Maps 0, 1 and 2 to role labels. Any other value gets a fallback label, so the result is
     * never null.
     */
    public static String getMemberRoleName(int i) {
        String s = null;
        switch (i) {
            case 0:
                s = "成员";
                break;

            case 1:
                s = "副盟主";
                break;

            case 2:
                s = "盟主";
                break;

            default:
                s = "成员？";
                break;
        }
        return s;
    }

    /**
     * Known ids are 101 to 108, 201 to 208, 301 to 308, 401 and 402. Any other id returns null.
     */
    public static String getSoldierName(int i) {
        return (String) soldierNames.get(String.valueOf(i));
    }

    /**
     * Descriptions exist only for 101 to 108, 201 to 208 and 301 to 308. Ids 401 and 402 have a
     * name but return null here.
     */
    public static String getSoldierDescription(int i) {
        return (String) soldierDescriptions.get(String.valueOf(i));
    }

    /**
     * Codes 1 to 4 name the four resources. Every other code, including 0, returns the fallback
     * label.
     */
    public static String getResourceName(int i) {
        String s = null;
        switch (i) {
            case 1:
                s = "木";
                break;

            case 2:
                s = "石";
                break;

            case 3:
                s = "铁";
                break;

            case 4:
                s = "粮";
                break;

            default:
                s = "未知资源";
                break;
        }
        return s;
    }

    /**
     * Mine codes 6 to 9 line up with resource codes 1 to 4 shifted by five. Anything else gets the
     * same fallback label as getResourceName.
     */
    public static String getResourceMineName(int i) {
        String s = null;
        switch (i) {
            case 6:
                s = "木资源矿点";
                break;

            case 7:
                s = "石资源矿点";
                break;

            case 8:
                s = "铁资源矿点";
                break;

            case 9:
                s = "粮资源矿点";
                break;

            default:
                s = "未知资源";
                break;
        }
        return s;
    }

    /**
     * Codes 1 to 9 each map to a fixed label and any other code to a default label, so the result
     * is never null.
     */
    public static String getLocationName(int i) {
        String s = null;
        switch (i) {
            case 1:
                s = "洛阳";
                break;

            case 2:
                s = "建业 ";
                break;

            case 3:
                s = "许昌 ";
                break;

            case 4:
                s = "成都";
                break;

            case 5:
                s = "荆州";
                break;

            case 6:
                s = "长沙 ";
                break;

            case 7:
                s = "新野 ";
                break;

            case 8:
                s = "汉中";
                break;

            case 9:
                s = "陈留";
                break;

            default:
                s = "无";
                break;
        }
        return s;
    }

    /**
     * Unlike the getters that return null, an unknown key here makes get return null, and the
     * toString call then throws NullPointerException. Valid keys are 1 to 3, 11 to 13, 21 to 23,
     * 31 to 33, 41 to 43 and 99.
     */
    public static String getCityName(String s) {
        return ((String) cityNames.get(s)).toString();
    }

    /**
     * s selects one of the modifier rows "0" to "5" or "9", and s1 selects one of that row's eight
     * stat keys. The value comes back as a decimal string such as "-5" that callers must parse. An
     * unknown row or stat key throws NullPointerException.
     */
    public static String getStatModifier(String s, String s1) {
        return ((String) ((Hashtable) statModifiers.get(s)).get(s1)).toString();
    }

    /**
     * Draws a vertical scroll indicator 150 pixels tall only when total is at least visible. With
     * a positive visible count, total is then positive as well, so the divisions below are
     * defined.
     */
    public static void drawProgressBar(Painter painter, int position, int total, int visible, int x, int y) {
        if ( !( total < visible ) ) {
            // The 1-pixel track in colour 0xFFFFFF at x + 1 is painted first, so the 3-pixel thumb
            // in 0xFFFF00 drawn next lies on top of it.
            painter.setColor( 16777215 );
            painter.fillRect( x + 1, y, 1, 150 );
            painter.setColor( 16776960 );
            // The thumb's offset and height scale the 150-pixel track by position/total using
            // integer division. Position 2 of total 10 puts the thumb 30 pixels down and makes it
            // 15 tall. With total above 150 the height rounds down to 0.
            painter.fillRect( x, y + position * ( 150 ) / total, 3, ( 150 ) / total );
        }
    }

    // Draws a bar 1.5 times the value wide, built from 43-pixel wide tiles.
    public static void drawTiledProgress(Painter painter, BitmapImage image, int value, int x, int y) {
        // Integer arithmetic: value 100 gives width 150, and value 129 gives exactly 193.
        int width = value * 3 / 2;
        if (width < 43) {
            // A short bar draws one piece cut to the bar's own width, with the same region
            // arguments 1 and 37 as the full tiles.
            DrawUtil.drawImageRegion(painter, image, 1, 37, width, 13, 0, x, y, 0);
        } else if (43 < width && width < 193) {
            int segment = 0;
            // Draws width / 43 full tiles. For width 150 that is three tiles at x, x + 43 and x +
            // 86, and segment is left at 3 for the remainder.
            for (segment = 0; segment < width / 43; segment++) {
                DrawUtil.drawImageRegion(painter, image, 1, 37, 43, 13, 0, x + 43 * segment, y, 0);
            }

            // The remainder continues where the loop stopped, so segment must survive the loop.
            // For width 150 this draws 150 % 43 = 21 pixels at x + 129.
            DrawUtil.drawImageRegion(painter, image, 1, 37, width % 43, 13, 0, x + 43 * segment, y, 0);
        } else if (width == 193) {
            for (int segment = 0; segment < 3; segment++) {
                DrawUtil.drawImageRegion(painter, image, 1, 37, 43, 13, 0, x + 43 * segment, y, 0);
            }

            DrawUtil.drawImageRegion(painter, image, 0, 50, 22, 13, 0, x + 129, y, 0);
        }
    }

    /**
     * Loads on the first call and keeps the image in loadingImage, so later calls return the same
     * object without reloading.
     */
    public static BitmapImage getLoadingImage() {
        if (loadingImage == null) {
            loadingImage = DrawUtil.loadAssetImage("/hei/loading.png");
        }
        return loadingImage;
    }

    static {
        // Runs once, during class initialisation. Each slot gets "/hei" + its file name, for
        // example "/hei/a3.png".
        for (int i = 0; i < heiImages.length; i++) {
            heiImages[i] = DrawUtil.loadAssetImage("/hei" + HEI_FILES[i]);
        }

        // Maps general ids to portrait file stems. The 72 entries fit the initial capacity.
        // Several ids share a stem, for example 113 and 211 both map to "19".
        faceFiles = new Hashtable(72);
        faceFiles.put("101", "tx0");
        faceFiles.put("102", "tx1");
        faceFiles.put("103", "tx2");
        faceFiles.put("201", "tx3");
        faceFiles.put("202", "tx4");
        faceFiles.put("203", "tx5");
        faceFiles.put("301", "tx8");
        faceFiles.put("302", "tx7");
        faceFiles.put("303", "tx6");
        faceFiles.put("111", "04");
        faceFiles.put("112", "18");
        faceFiles.put("113", "19");
        faceFiles.put("211", "19");
        faceFiles.put("212", "04");
        faceFiles.put("213", "07");
        faceFiles.put("311", "21");
        faceFiles.put("312", "02");
        faceFiles.put("313", "20");
        faceFiles.put("121", "21");
        faceFiles.put("122", "20");
        faceFiles.put("123", "05");
        faceFiles.put("221", "31");
        faceFiles.put("222", "23");
        faceFiles.put("223", "27");
        faceFiles.put("321", "28");
        faceFiles.put("322", "29");
        faceFiles.put("323", "09");
        faceFiles.put("131", "32");
        faceFiles.put("132", "16");
        faceFiles.put("133", "33");
        faceFiles.put("231", "34");
        faceFiles.put("232", "35");
        faceFiles.put("233", "01");
        faceFiles.put("331", "36");
        faceFiles.put("332", "23");
        faceFiles.put("333", "07");
        faceFiles.put("141", "37");
        faceFiles.put("142", "07");
        faceFiles.put("143", "10");
        faceFiles.put("241", "05");
        faceFiles.put("242", "38");
        faceFiles.put("243", "39");
        faceFiles.put("341", "10");
        faceFiles.put("342", "05");
        faceFiles.put("343", "28");
        faceFiles.put("151", "18");
        faceFiles.put("152", "25");
        faceFiles.put("153", "09");
        faceFiles.put("251", "41");
        faceFiles.put("252", "42");
        faceFiles.put("253", "18");
        faceFiles.put("351", "43");
        faceFiles.put("352", "44");
        faceFiles.put("353", "24");
        faceFiles.put("161", "45");
        faceFiles.put("162", "08");
        faceFiles.put("163", "10");
        faceFiles.put("261", "26");
        faceFiles.put("262", "10");
        faceFiles.put("263", "46");
        faceFiles.put("361", "47");
        faceFiles.put("362", "48");
        faceFiles.put("363", "19");
        faceFiles.put("171", "26");
        faceFiles.put("172", "24");
        faceFiles.put("173", "49");
        faceFiles.put("271", "22");
        faceFiles.put("272", "11");
        faceFiles.put("273", "50");
        faceFiles.put("371", "51");
        faceFiles.put("372", "52");
        faceFiles.put("373", "53");

        // Uses the same three-digit ids as faceFiles, so an id that resolves to a name here also
        // resolves to a portrait. The capacity of 30 is only a starting size, because Hashtable
        // grows as entries are added.
        generalNames = new Hashtable(30);
        generalNames.put("101", "曹盛");
        generalNames.put("102", "许灵");
        generalNames.put("103", "贾盈");
        generalNames.put("201", "关立");
        generalNames.put("202", "诸葛衡");
        generalNames.put("203", "张兰");
        generalNames.put("301", "孙赏");
        generalNames.put("302", "鲁兴");
        generalNames.put("303", "甘灵");
        generalNames.put("111", "满宠");
        generalNames.put("112", "庞德");
        generalNames.put("113", "于禁");
        generalNames.put("211", "孟达");
        generalNames.put("212", "糜竺");
        generalNames.put("213", "严颜");
        generalNames.put("311", "陆抗");
        generalNames.put("312", "孙尚香");
        generalNames.put("313", "陈武");
        generalNames.put("121", "徐晃");
        generalNames.put("122", "乐进");
        generalNames.put("123", "曹丕");
        generalNames.put("221", "关索");
        generalNames.put("222", "张苞");
        generalNames.put("223", "廖化");
        generalNames.put("321", "蒋钦");
        generalNames.put("322", "潘璋");
        generalNames.put("323", "诸葛瑾");
        generalNames.put("131", "张颌");
        generalNames.put("132", "荀攸");
        generalNames.put("133", "曹仁");
        generalNames.put("231", "孟获");
        generalNames.put("232", "关平");
        generalNames.put("233", "张星彩");
        generalNames.put("331", "韩当");
        generalNames.put("332", "周泰");
        generalNames.put("333", "吕范");
        generalNames.put("141", "夏侯渊");
        generalNames.put("142", "荀彧");
        generalNames.put("143", "程昱");
        generalNames.put("241", "陈到");
        generalNames.put("242", "徐庶");
        generalNames.put("243", "周仓");
        generalNames.put("341", "张昭");
        generalNames.put("342", "黄盖");
        generalNames.put("343", "吕蒙");
        generalNames.put("151", "张辽");
        generalNames.put("152", "夏侯惇");
        generalNames.put("153", "法正");
        generalNames.put("251", "黄忠");
        generalNames.put("252", "姜维");
        generalNames.put("253", "魏延");
        generalNames.put("351", "鲁肃");
        generalNames.put("352", "周泰");
        generalNames.put("353", "凌统");
        generalNames.put("161", "典韦");
        generalNames.put("162", "贾诩");
        generalNames.put("163", "郭嘉");
        generalNames.put("261", "张飞");
        generalNames.put("262", "庞统");
        generalNames.put("263", "马超");
        generalNames.put("361", "陆逊");
        generalNames.put("362", "孙策");
        generalNames.put("363", "徐盛");
        generalNames.put("171", "许褚");
        generalNames.put("172", "郝昭");
        generalNames.put("173", "司马懿");
        generalNames.put("271", "关羽");
        generalNames.put("272", "诸葛亮");
        generalNames.put("273", "赵云");
        generalNames.put("371", "周瑜");
        generalNames.put("372", "太史慈");
        generalNames.put("373", "甘宁");

        // Ids run in blocks of eight under each leading digit 1 to 3, from x01 to x08, plus two
        // more under 4.
        soldierNames = new Hashtable(32);
        soldierNames.put("101", "朴刀兵");
        soldierNames.put("102", "御林军");
        soldierNames.put("103", "皇宫近卫军");
        soldierNames.put("104", "斥候");
        soldierNames.put("105", "骠骑兵");
        soldierNames.put("106", "虎豹骑");
        soldierNames.put("107", "霹雳车");
        soldierNames.put("108", "弩车");

        soldierNames.put("201", "藤甲兵");
        soldierNames.put("202", "百夫长");
        soldierNames.put("203", "密探");
        soldierNames.put("204", "骑射手");
        soldierNames.put("205", "西凉铁骑");
        soldierNames.put("206", "飞将");
        soldierNames.put("207", "诸葛冲车");
        soldierNames.put("208", "诸葛连弩车");

        soldierNames.put("301", "水兵");
        soldierNames.put("302", "银枪兵");
        soldierNames.put("303", "校尉");
        soldierNames.put("304", "水鬼 ");
        soldierNames.put("305", "羽林军");
        soldierNames.put("306", "重甲骠骑");
        soldierNames.put("307", "铁甲攻城车");
        soldierNames.put("308", "连环战车");

        soldierNames.put("401", "黄巾贼");
        soldierNames.put("402", "遗迹守卫者");

        // Keyed like soldierNames but without the 4xx ids, which is why getSoldierDescription
        // returns null for those.
        soldierDescriptions = new Hashtable();
        soldierDescriptions.put("101", "装备了大刀和盾牌的精锐步兵，是攻守兼备的兵种。");
        soldierDescriptions.put("102", "守卫京城的军队，不擅长进攻但是防守能力较强。");
        soldierDescriptions.put("103", "皇宫的亲军的精锐部队，常以雷霆万钧之势迅速的消灭敌人。");
        soldierDescriptions.put("104", "用于获取情报的侦查部队，善于隐藏自己侦查情报，并不适合作为战斗的主力。");
        soldierDescriptions.put("105", "装备良马的骑兵，奔袭杀敌，进攻能力极强。");
        soldierDescriptions.put("106", "虎豹骑是骑兵中的精锐，攻守能力都非常出众，但培养一名虎豹骑需要消耗大量的资源。");
        soldierDescriptions.put("107", "投掷霹雳雷火弹的攻城车，摧城拔寨的必备兵种。");
        soldierDescriptions.put("108", "大型的战争机械，摧城拔寨的必备兵种。");

        soldierDescriptions.put("201", "身着厚重的藤甲，防御能力一流但牺牲了一定的进攻能力。");
        soldierDescriptions.put("202", "士兵中选拔出的精锐，个个都能以一敌二，组成的兵团后更是无坚不摧的虎狼之师。");
        soldierDescriptions.put("203", "用于获取情报的侦查部队，善于隐藏自己侦查情报，并不适合作为战斗的主力。");
        soldierDescriptions.put("204", "西凉精妙的骑术与骑射剑术结合的强大兵种，机动性和攻击力都非常强。");
        soldierDescriptions.put("205", "身着重甲的重骑兵，防守能力较强。");
        soldierDescriptions.put("206", "飞将马上无人可档，不论攻击还是防御骑兵能力都非常出众。");
        soldierDescriptions.put("207", "诸葛秘术制成的攻城车，摧城拔寨的必备兵种。");
        soldierDescriptions.put("208", "诸葛秘术制成的大型连弩，摧城拔寨的必备兵种。");

        soldierDescriptions.put("301", "精通水性的吴国士兵，进攻能力强。但是若在地面面对骑兵的冲锋则毫无优势。");
        soldierDescriptions.put("302", "手执专门克制骑兵的长枪，克制骑兵的能力出众。");
        soldierDescriptions.put("303", "由骁勇善战的士兵中提拔出的校官，攻击能力强。");
        soldierDescriptions.put("304", "用于获取情报的侦查部队，善于隐藏自己侦查情报，并不适合作为战斗的主力。");
        soldierDescriptions.put("305", "守护皇宫的禁军，防守能力极强。");
        soldierDescriptions.put("306", "身着重凯的骠骑，可以势如破竹的摧毁阻挡自己的一切。");
        soldierDescriptions.put("307", "披有铁甲的攻城车，摧城拔寨的必备兵种。");
        soldierDescriptions.put("308", "大型的战争机械，摧城拔寨的必备兵种。");

        if (generalNames == null) {
            generalNames = new Hashtable(10);
        }
        generalNames.put("101", "曹盛");
        generalNames.put("102", "许灵");
        generalNames.put("103", "贾盈");
        generalNames.put("201", "关立");
        generalNames.put("202", "诸葛衡");
        generalNames.put("203", "张兰");
        generalNames.put("301", "孙赏");
        generalNames.put("302", "鲁兴");
        generalNames.put("303", "甘灵");

        // Each row maps the same eight stat keys to a signed amount. String.valueOf stores the
        // amount as a String so that getStatModifier can return it without conversion.
        statModifiers = new Hashtable();

        Hashtable hashStepOne = new Hashtable( 8 );
        hashStepOne.put( "gongji" , String.valueOf( 0 ) );
        hashStepOne.put( "gongcheng" , String.valueOf( 0 ) );
        hashStepOne.put( "qifang" , String.valueOf( 0 ) );
        hashStepOne.put( "bufang" , String.valueOf( 0 ) );
        hashStepOne.put( "mu" , String.valueOf( 0 ) );
        hashStepOne.put( "shi" , String.valueOf( 0 ) );
        hashStepOne.put( "tie" , String.valueOf( 0 ) );
        hashStepOne.put( "liang" , String.valueOf( 0 ) );
        // Row "0" holds zero for every stat.
        statModifiers.put( "0" , hashStepOne );

        Hashtable hashStepTwo = new Hashtable( 8 );
        hashStepTwo.put( "gongji" , String.valueOf( -5 ) );
        hashStepTwo.put( "gongcheng" , String.valueOf( 0 ) );
        hashStepTwo.put( "qifang" , String.valueOf( 5 ) );
        hashStepTwo.put( "bufang" , String.valueOf( 5 ) );
        hashStepTwo.put( "mu" , String.valueOf( 5 ) );
        hashStepTwo.put( "shi" , String.valueOf( 5 ) );
        hashStepTwo.put( "tie" , String.valueOf( -5 ) );
        hashStepTwo.put( "liang" , String.valueOf( -5 ) );
        statModifiers.put( "1" , hashStepTwo );

        Hashtable hashStepThree = new Hashtable( 8 );
        hashStepThree.put( "gongji" , String.valueOf( -5 ) );
        hashStepThree.put( "gongcheng" , String.valueOf( 0 ) );
        hashStepThree.put( "qifang" , String.valueOf( 5 ) );
        hashStepThree.put( "bufang" , String.valueOf( 5 ) );
        hashStepThree.put( "mu" , String.valueOf( 5 ) );
        hashStepThree.put( "shi" , String.valueOf( 5 ) );
        hashStepThree.put( "tie" , String.valueOf( -5 ) );
        hashStepThree.put( "liang" , String.valueOf( -5 ) );
        statModifiers.put( "2" , hashStepThree );

        Hashtable hashStepFour = new Hashtable( 8 );
        hashStepFour.put( "gongji" , String.valueOf( 5 ) );
        hashStepFour.put( "gongcheng" , String.valueOf( 10 ) );
        hashStepFour.put( "qifang" , String.valueOf( -5 ) );
        hashStepFour.put( "bufang" , String.valueOf( -5 ) );
        hashStepFour.put( "mu" , String.valueOf( 5 ) );
        hashStepFour.put( "shi" , String.valueOf( -5 ) );
        hashStepFour.put( "tie" , String.valueOf( 5 ) );
        hashStepFour.put( "liang" , String.valueOf( -5 ) );
        statModifiers.put( "3" , hashStepFour );

        Hashtable hashStepFive = new Hashtable( 8 );
        hashStepFive.put( "gongji" , String.valueOf( 10 ) );
        hashStepFive.put( "gongcheng" , String.valueOf( 0 ) );
        hashStepFive.put( "qifang" , String.valueOf( -5 ) );
        hashStepFive.put( "bufang" , String.valueOf( -5 ) );
        hashStepFive.put( "mu" , String.valueOf( -5 ) );
        hashStepFive.put( "shi" , String.valueOf( -5 ) );
        hashStepFive.put( "tie" , String.valueOf( 5 ) );
        hashStepFive.put( "liang" , String.valueOf( 5 ) );
        statModifiers.put( "4" , hashStepFive );

        Hashtable hssStepSix = new Hashtable( 8 );
        hssStepSix.put( "gongji" , String.valueOf( 0 ) );
        hssStepSix.put( "gongcheng" , String.valueOf( 0 ) );
        hssStepSix.put( "qifang" , String.valueOf( 5 ) );
        hssStepSix.put( "bufang" , String.valueOf( 5 ) );
        hssStepSix.put( "mu" , String.valueOf( 5 ) );
        hssStepSix.put( "shi" , String.valueOf( 5 ) );
        hssStepSix.put( "tie" , String.valueOf( 5 ) );
        hssStepSix.put( "liang" , String.valueOf( 5 ) );
        statModifiers.put( "5" , hssStepSix );

        Hashtable hashStepTen = new Hashtable( 8 );
        hashStepTen.put( "gongji" , String.valueOf( 10 ) );
        hashStepTen.put( "gongcheng" , String.valueOf( 0 ) );
        hashStepTen.put( "qifang" , String.valueOf( -5 ) );
        hashStepTen.put( "bufang" , String.valueOf( -5 ) );
        hashStepTen.put( "mu" , String.valueOf( -5 ) );
        hashStepTen.put( "shi" , String.valueOf( -5 ) );
        hashStepTen.put( "tie" , String.valueOf( 5 ) );
        hashStepTen.put( "liang" , String.valueOf( 5 ) );
        // This row is stored under key "9", and no rows exist for "6" to "8", so getStatModifier
        // throws NullPointerException for those.
        statModifiers.put( "9" , hashStepTen );

        // Keys 1 to 3 carry one label each, the two-digit keys share one label per leading digit
        // (11 to 13, 21 to 23, and so on), and 99 has its own label.
        cityNames = new Hashtable(15);
        cityNames.put("1", "魏国城市");
        cityNames.put("2", "蜀国城市");
        cityNames.put("3", "吴国城市");
        cityNames.put("11", "鱼米之乡");
        cityNames.put("12", "鱼米之乡");
        cityNames.put("13", "鱼米之乡");
        cityNames.put("21", "天府之国");
        cityNames.put("22", "天府之国");
        cityNames.put("23", "天府之国");
        cityNames.put("31", "战略要塞");
        cityNames.put("32", "战略要塞");
        cityNames.put("33", "战略要塞");
        cityNames.put("41", "军事重镇");
        cityNames.put("42", "军事重镇");
        cityNames.put("43", "军事重镇");
        cityNames.put("99", "皇城");
    }
}
