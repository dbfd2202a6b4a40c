/*
 * Holds static UI lookup data as constants of one interface, with no logic beyond building arrays.
 * uiResourceNames and componentNames are parallel arrays: both have 73 entries, index i of each
 * describes the same resource, and slots 52 to 57 are empty in both. The short and int tables are
 * filled by static builder methods. The field initializers call each builder once, in textual
 * order, when the interface is initialized, and no builder reads another table, so that order
 * carries no dependency. Most two-column tables key each row by its index in column 0, while
 * tableIds is keyed from 1, and componentIds and unitStats hold wider rows.
 */
package com.lanbebex.dragonsanguo.building;

/**
 * Interface fields are implicitly public, static and final, and this interface declares no
 * abstract method, so a class can implement it just to use the table names unqualified. final
 * fixes only each array reference: elements stay writable, and a write is seen by every reader for
 * the rest of the run.
 */
public interface UiResourceTable
{
	/** UI resource names; the empty entries are unused slots */
	public static final String[] uiResourceNames =
	{
		"zhucaidan", "neizheng",
		"EquipUIRes", "EquipIconRes", "buildup", "jbuildup",
		"ConfirmUIRes", "TipUIRes",
		"jzxl", "jzjz",
		"ConscriptionUIRes", "wuqikeji",
		"jcxj", "loading",
		"cb", "jiasu",
		"LetterMilitaryUIRes", "junshidongxiang",
		"cb_set_off", "ConsSeqUIRes",
		"wjdt", "dituzy",
		"MapSearchUIRes",
		"GameMenuRes",
		"msn",
		"lianmengguanli", "outlm",
		"lmcy", "UnionListRes",
		"buildunion", "ckjd",
		"UnionProRes", "UnionDonateRes",
		"lianmengguanli2", "cityres",
		"SocialUIRes", "SocialAddRes",
		"SociaInvitation", "inviteNote",
		"UnionSearch",
		"shop", "shichang",
		"chat",
		"rank",
		"scmenu",
		"chgpwd",
		"login",
		"tianqi",
		"zhenfa",
		"shuxing",
		"help",
		"cityListRes",
		"", "",
		"", "",
		"", "",
		"cb_pos_chs",
		"cb_town_chs",
		"allot",
		"paytribute", "paytributeRate",
		"influenceRank",
		"jituanzuozhan",
		"progress",
		"banner",
		"mmhelp",
		"jsjz",
		"jlchoise",
		"rmts",
		"hero_rank","hero_rank_equi"
	};

	/** Component names of each UI resource, in the order of uiResourceNames */
    public static final String[][] componentNames =
    {
/*  0 */	{ "zcdwt", "zhucd", "zwkt", "ftbt", "rlwzt", "ccdwxin", "zhucdxin", "tmsj", "ballfont", "vip", "vipshuzi" },
/*  1 */	{ "biankuang", "ttwz", "zan", "sf", "jan", "tan", "can", "ws", "wsw", "jlxyzi", "ctdw", "can01", "mtsl", "guanzhi", "tb" },
/*  2 */	{ "biankuang", "ttwz", "zan", "sf", "kw", "kwb", "zbk", "tan", "tw", "ctdw", "bf", "can01", "jlxyzi" },
/*  3 */	{ "zb" },
/*  4 */	{ "biankuang", "82", "81lanse", "mtsl", "zan", "sf", "xuyaozi", "ctdw" },
/*  5 */	{ "biankuang", "82", "zan", "sf", "ctdw", "can01", "tb" },
/*  6 */	{ "biankuang", "zan", "sf", "ctdw", "102a", "bf" },
/*  7 */	{ "biankuang", "zan", "sf", "ctdw" },
/*  8 */	{ "biankuang", "zan", "ttwz", "81lanse", "sf", "82" },
/*  9 */	{ "biankuang", "zan", "sf", "ctdw", "bf" },
/*  10 */	{ "biankuang", "ttwz", "zan", "sf", "can01", "mtsl", "jlxyzi" },
/*  11 */	{ "biankuang", "ttwz", "zan", "sf", "mtsl", "ctdw", "jlxyzi", "bf", "can01" },
/*  12 */	{ "biankuang", "zan", "sf", "jlxyzi", "bf", "kk", "map", "tt", "tx0", "tx1", "tx2", "xz", "zcxj", "tx3", "tx4", "tx5", "tx6", "tx7", "tx8" },
/*  13 */	{ "loading" },
/*  14 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "bf", "ctdw", "102a", "can", "mtsl" },
/*  15 */	{ "biankuang", "jlxyzi", "sf", "zan", "82" },
/*  16 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "mtsl", "jss" },
/*  17 */	{ "biankuang", "ttwz", "zan", "sf", "wsw", "jlxyzi", "bf" },
/*  18 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jc", "jlxyzi", "ctdw", "bf", "mtsl" },
/*  19 */	{ "biankuang", "ttwz", "zan", "sf", "jlxyzi", "ctdw", "can01", "bl" },
/*  20 */	{ "biankuang", "zan", "sf", "can01", "jlxyzi", "ctdw" },
/*  21 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "tan", "tw" },
/*  22 */	{ "biankuang", "zan", "jlxyzi", "ctdw", "bf", "sf" },
/*  23 */	{ "biankuang", "yxzk", "yszz", "zan", "sf", "yxzw" },
/*  24 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "wc", "tan", "bf" },
/*  25 */	{ "biankuang", "zan", "sf", "tan", "jlxyzi", "can01", "lm", "tw", "ttwz" },
/*  26 */	{ "biankuang", "zan", "sf", "jlxyzi", "ctdw", "bf" },
/*  27 */	{ "biankuang", "ttwz", "zan", "sf", "jlxyzi", "can01" },
/*  28 */	{ "biankuang", "ttwz", "zan", "sf", "tan", "jlxyzi", "can01", "tw", "bf" },
/*  29 */	{ "biankuang", "ttwz", "sf", "jlxyzi", "zan" },
/*  30 */	{ "biankuang", "ttwz", "zan", "sf", "tan", "jlxyzi", "ctdw", "can01", "tw" },
/*  31 */	{ "biankuang", "ttwz", "zan", "sf", "jlxyzi", "can01", "bf", "mtsl_a" },
/*  32 */	{ "biankuang", "zan", "sf", "jlxyzi", "ctdw" },
/*  33 */	{ "biankuang", "ttwz", "zan", "sf", "tan", "jlxyzi", "ctdw", "tw", "bf" },
/*  34 */	{ "biankuang", "ttwz", "zan", "sf", "mtsl", "jlxyzi" },
/*  35 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "tan", "tw", "bf" },
/*  36 */	{ "biankuang", "zan", "sf", "jlxyzi", "ctdw" },
/*  37 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "tan", "tw", "bf" },
/*  38 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "tan", "tw" },
/*  39 */	{ "biankuang", "zan", "sf", "jlxyzi", "ctdw" },
/*  40 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "bf", "ctdw", "mtsl", "102a" },
/*  41 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "bf", "mtsl_a", "tw", "mtsl" },
/*  42 */	{ "biankuang", "ttwz", "sf", "jlxyzi", "anniucd", "can01", "yxzk" },
/*  43 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "ctdw", "tan", "tw" },
/*  44 */	{ "biankuang", "zan", "sf", "jlxyzi" },
/*  45 */	{ "biankuang", "zan", "sf", "jlxyzi", "yxzk" },
/*  46 */	{ "tittlefont", "tittletip1", "tittletip2" },
/*  47 */	{ "biankuang", "zan", "ttwz", "sf", "jlxyzi", "bf", "mtsl_a" },
/*  48 */	{ "biankuang", "zan", "ttwz", "sf", "jlxyzi", "bf" },
/*  49 */	{ "biankuang", "ttwz", "zan", "sf", "ws", "wsw", "jlxyzi", "can01", "jan" },
/*  50 */	{ "biankuang", "zan", "sf" },
/*  51 */	{ "biankuang", "ttwz", "zan", "sf", "jlxyzi", "bf", "can01" },
/*  52 */	{ },
/*  53 */	{ },
/*  54 */	{ },
/*  55 */	{ },
/*  56 */	{ },
/*  57 */	{ },
/*  58 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "bf", "can" },
/*  59 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "bf" },
/*  60 */	{ "biankuang", "zan", "sf", "can01", "jlxyzi", "ttwz" },
/*  61 */	{ "biankuang", "zan", "ttwz", "sf", "jlxyzi", "mtsl_a" },
/*  62 */	{ "biankuang", "zan", "ttwz", "sf", "jlxyzi", "mtsl_a", "bf" },
/*  63 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "tan", "tw" },
/*  64 */	{ "biankuang", "zan", "sf", "tan", "jlxyzi", "can01", "ttwz" },
/*  65 */	{ "biankuang", "zan", "sf", "jlxyzi", "ttwz" },
/*  66 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi" },
/*  67 */	{ "mm", "t1", "t2" },
/*  68 */	{ "biankuang", "zan", "sf", "can01", "jlxyzi", "ctdw", "mtsl", "kk", "bf" },
/*  69 */	{ "biankuang", "zan", "ttwz", "sf", "can01", "jlxyzi", "bf" },
/*  70 */	{ "biankuang", "ttwz", "zan", "sf", "jlxyzi", "kk" },
/*  71 */	{ "biankuang", "ttwz", "zan", "sf", "jlxyzi" },
/*  72 */	{ "biankuang", "ttwz", "zan", "sf", "kw", "kwb", "jlxyzi" },
	};

	/**
	 * There are 134 rows. Rows 11 and 12 hold equal values, as do rows 25 and 30, so scanning
	 * column 0 for 25 or for 27 matches two rows.
	 */
	public static final short[][] componentIds = initComponentIds();

	/**
	 * Each call allocates a new outer array and new rows, so the field keeps the instance made
	 * during initialization and a direct call yields an independent copy. As a static interface
	 * method it is implicitly public and is not inherited, so callers must name it as
	 * UiResourceTable.initComponentIds().
	 */
	static short[][] initComponentIds()
	{
		// Rows hold three to five values. Rows 14 to 24, 32, 33 and 58 to 63 have five, rows 52 to
		// 54, 127 and 128 have four, and the rest have three, so code reading index 3 or 4 must
		// check the row's length first or get an ArrayIndexOutOfBoundsException.
		return new short[][]
		{
/*   0 */	{ 0, 0, 0 },
/*   1 */	{ 1, 0, 1 },
/*   2 */	{ 2, 0, 3 },
/*   3 */	{ 3, 0, 2 },
/*   4 */	{ 4, 0, 4 },
/*   5 */	{ 5, 0, 5 },
/*   6 */	{ 6, 0, 6 },
/*   7 */	{ 12, 0, 7 },
/*   8 */	{ 13, 0, 8 },
/*   9 */	{ 14, 0, 9 },
/*  10 */	{ 24, 0, 10 },
/*  11 */	{ 25, 44, 0 },
/*  12 */	{ 25, 44, 0 },
/*  13 */	{ 26, 49, 0 },
/*  14 */	{ 53, 1, 1, 1, 5 },
/*  15 */	{ 54, 1, 1, 1, 15 },
/*  16 */	{ 55, 1, 1, 1, 15 },
/*  17 */	{ 56, 1, 1, 2, 10 },
/*  18 */	{ 57, 1, 1, 2, 9 },
/*  19 */	{ 141, 1, 1, 2, 14 },
/*  20 */	{ 59, 1, 1, 2, 9 },
/*  21 */	{ 61, 1, 1, 2, 9 },
/*  22 */	{ 63, 1, 1, 1, 11 },
/*  23 */	{ 64, 1, 1, 3, 7 },
/*  24 */	{ 65, 1, 2, 1, 2 },
/*  25 */	{ 27, 2, 0 },
/*  26 */	{ 48, 2, 1 },
/*  27 */	{ 49, 2, 2 },
/*  28 */	{ 50, 2, 3 },
/*  29 */	{ 142, 2, 4 },
/*  30 */	{ 27, 2, 0 },
/*  31 */	{ 28, 11, 0 },
/*  32 */	{ 68, 11, 1, 1, 2 },
/*  33 */	{ 69, 11, 1, 1, 3 },
/*  34 */	{ 29, 0, 14 },
/*  35 */	{ 30, 4, 3 },
/*  36 */	{ 66, 10, 0 },
/*  37 */	{ 67, 10, 1 },
/*  38 */	{ 43, 4, 0 },
/*  39 */	{ 44, 5, 0 },
/*  40 */	{ 46, 8, 0 },
/*  41 */	{ 45, 9, 0 },
/*  42 */	{ 47, 15, 0 },
/*  43 */	{ 85, 26, 0 },
/*  44 */	{ 86, 27, 0 },
/*  45 */	{ 87, 30, 0 },
/*  46 */	{ 88, 30, 1 },
/*  47 */	{ 89, 30, 0 },
/*  48 */	{ 90, 30, 0 },
/*  49 */	{ 51, 6, 0 },
/*  50 */	{ 52, 7, 0 },
/*  51 */	{ 42, 3, 0 },
/*  52 */	{ 70, 12, 0, 1 },
/*  53 */	{ 71, 12, 0, 12 },
/*  54 */	{ 72, 13, 0, 1 },
/*  55 */	{ 31, 14, 0 },
/*  56 */	{ 32, 0, 12 },
/*  57 */	{ 33, 19, 0 },
/*  58 */	{ 34, 17, 1, 1, 11 },
/*  59 */	{ 35, 17, 1, 1, 5 },
/*  60 */	{ 36, 17, 1, 1, 3 },
/*  61 */	{ 37, 17, 1, 1, 2 },
/*  62 */	{ 38, 17, 1, 1, 7 },
/*  63 */	{ 39, 17, 1, 1, 9 },
/*  64 */	{ 76, 16, 0 },
/*  65 */	{ 77, 18, 0 },
/*  66 */	{ 78, 20, 0 },
/*  67 */	{ 79, 21, 0 },
/*  68 */	{ 81, 22, 0 },
/*  69 */	{ 82, 19, 1 },
/*  70 */	{ 83, 23, 0 },
/*  71 */	{ 75, 16, 0 },
/*  72 */	{ 84, 24, 0 },
/*  73 */	{ 7, 25, 1 },
/*  74 */	{ 8, 33, 0 },
/*  75 */	{ 9, 33, 0 },
/*  76 */	{ 10, 33, 2 },
/*  77 */	{ 11, 33, 0 },
/*  78 */	{ 73, 16, 0 },
/*  79 */	{ 74, 16, 0 },
/*  80 */	{ 91, 28, 0 },
/*  81 */	{ 92, 29, 0 },
/*  82 */	{ 93, 31, 0 },
/*  83 */	{ 94, 32, 0 },
/*  84 */	{ 95, 34, 0 },
/*  85 */	{ 96, 35, 0 },
/*  86 */	{ 97, 35, 0 },
/*  87 */	{ 98, 37, 0 },
/*  88 */	{ 99, 36, 0 },
/*  89 */	{ 102, 38, 0 },
/*  90 */	{ 103, 39, 0 },
/*  91 */	{ 104, 40, 0 },
/*  92 */	{ 105, 40, 1 },
/*  93 */	{ 106, 40, 2 },
/*  94 */	{ 15, 41, 2 },
/*  95 */	{ 17, 41, 1 },
/*  96 */	{ 16, 41, 3 },
/*  97 */	{ 18, 41, 3 },
/*  98 */	{ 19, 41, 2 },
/*  99 */	{ 20, 0, 13 },
/* 100 */	{ 100, 42, 0 },
/* 101 */	{ 101, 42, 1 },
/* 102 */	{ 21, 41, 3 },
/* 103 */	{ 22, 41, 3 },
/* 104 */	{ 23, 41, 3 },
/* 105 */	{ 107, 43, 0 },
/* 106 */	{ 112, 45, 0 },
/* 107 */	{ 113, 46, 0 },
/* 108 */	{ 114, 47, 0 },
/* 109 */	{ 115, 48, 0 },
/* 110 */	{ 116, 50, 0 },
/* 111 */	{ 118, 51, 0 },
/* 112 */	{ 120, 0, 15 },
/* 113 */	{ 121, 54, 0 },
/* 114 */	{ 122, 55, 0 },
/* 115 */	{ 123, 56, 0 },
/* 116 */	{ 124, 57, 0 },
/* 117 */	{ 125, 58, 0 },
/* 118 */	{ 126, 59, 0 },
/* 119 */	{ 127, 60, 0 },
/* 120 */	{ 128, 61, 0 },
/* 121 */	{ 129, 62, 0 },
/* 122 */	{ 130, 63, 0 },
/* 123 */	{ 131, 64, 0 },
/* 124 */	{ 132, 65, 0 },
/* 125 */	{ 133, 66, 0 },
/* 126 */	{ 134, 67, 0 },
/* 127 */	{ 135, 68, 0, 1 },
/* 128 */	{ 136, 68, 0, 1 },
/* 129 */	{ 137, 68, 0 },
/* 130 */	{ 138, 69, 0 },
/* 131 */	{ 140, 70, 0 },
/* 132 */	{ 143, 71, 0 },
/* 133 */	{ 144, 72, 0 }
		};
	}

	/**
	 * Ten rows, with column 0 equal to the row index. Column 1 rises from 2 to 25 and matches, in
	 * order, the first values of componentIds rows 2 to 11; for example, row 5 holds 12, as does
	 * componentIds row 7.
	 */
	public static final short[][] subGroupIds = initSubGroupIds();

	static short[][] initSubGroupIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 2 },
/*  1 */	{ 1, 3 },
/*  2 */	{ 2, 4 },
/*  3 */	{ 3, 5 },
/*  4 */	{ 4, 6 },
/*  5 */	{ 5, 12 },
/*  6 */	{ 6, 13 },
/*  7 */	{ 7, 14 },
/*  8 */	{ 8, 24 },
/*  9 */	{ 9, 25 }
		};
	}

	/**
	 * Four rows keyed 0 to 3. Column 1 runs 96, 97, 98, then 100, so it can't be computed as key
	 * plus 96.
	 */
	public static final short[][] extraIds = initExtraIds();

	static short[][] initExtraIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 96 },
/*  1 */	{ 1, 97 },
/*  2 */	{ 2, 98 },
/*  3 */	{ 3, 100 }
		};
	}

	/**
	 * Seven rows keyed 0 to 6. Column 1 (139, 27, 28, 31, 117, 32, 29) is unsorted, so a binary
	 * search over it would not find values reliably; reach a row through its key instead.
	 */
	public static final short[][] setIds = initSetIds();

	static short[][] initSetIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 139 },
/*  1 */	{ 1, 27 },
/*  2 */	{ 2, 28 },
/*  3 */	{ 3, 31 },
/*  4 */	{ 4, 117 },
/*  5 */	{ 5, 32 },
/*  6 */	{ 6, 29 }
		};
	}

	/**
	 * Keyed 0 to 3. Column 1 covers 73 to 76 but out of order, with 75 at key 1 and 74 at key 3.
	 */
	public static final short[][] altIds = initAltIds();

	static short[][] initAltIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 73 },
/*  1 */	{ 1, 75 },
/*  2 */	{ 2, 76 },
/*  3 */	{ 3, 74 }
		};
	}

	/**
	 * Five rows keyed 0 to 4, with unsorted column 1 values.
	 */
	public static final short[][] pairIds = initPairIds();

	static short[][] initPairIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 7 },
/*  1 */	{ 1, 91 },
/*  2 */	{ 2, 103 },
/*  3 */	{ 3, 92 },
/*  4 */	{ 4, 102 }
		};
	}

	/**
	 * Four rows keyed 0 to 3, whose column 1 goes 80, 81, 79, 118.
	 */
	public static final short[][] tagIds = initTagIds();

	static short[][] initTagIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 80 },
/*  1 */	{ 1, 81 },
/*  2 */	{ 2, 79 },
/*  3 */	{ 3, 118 }
		};
	}

	/**
	 * The first column equals the row index, 0 to 6.
	 */
	public static final short[][] linkIds = initLinkIds();

	/**
	 * Column 1 values 121 and 123 also appear in groupIds, at keys 0 and 2 there against keys 5
	 * and 4 here.
	 */
	static short[][] initLinkIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 15 },
/*  1 */	{ 1, 17 },
/*  2 */	{ 2, 18 },
/*  3 */	{ 3, 19 },
/*  4 */	{ 4, 123 },
/*  5 */	{ 5, 121 },
/*  6 */	{ 6, 20 }
		};
	}

	/**
	 * Three rows keyed 0 to 2, whose column 1 is 121, 122, 123.
	 */
	public static final short[][] groupIds = initGroupIds();

	static short[][] initGroupIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 121 },
/*  1 */	{ 1, 122 },
/*  2 */	{ 2, 123 }
		};
	}

	/**
	 * In every row column 1 is column 0 plus 21, so key 2 gives 23.
	 */
	public static final short[][] rowIds = initRowIds();

	static short[][] initRowIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 21 },
/*  1 */	{ 1, 22 },
/*  2 */	{ 2, 23 }
		};
	}

	/**
	 * In all four rows column 1 is column 0 plus 36, so key 3 gives 39.
	 */
	public static final short[][] columnIds = initColumnIds();

	static short[][] initColumnIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 36 },
/*  1 */	{ 1, 37 },
/*  2 */	{ 2, 38 },
/*  3 */	{ 3, 39 }
		};
	}

	/**
	 * Four rows keyed 0 to 3. Unlike columnIds there is no fixed offset: column 1 is 30, then 33
	 * to 35.
	 */
	public static final short[][] mapIds = initMapIds();

	static short[][] initMapIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 30 },
/*  1 */	{ 1, 33 },
/*  2 */	{ 2, 34 },
/*  3 */	{ 3, 35 }
		};
	}

	/**
	 * Four keyed rows whose column 1 values are 45, 46, 95 and 140.
	 */
	public static final short[][] listIds = initListIds();

	static short[][] initListIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 45 },
/*  1 */	{ 1, 46 },
/*  2 */	{ 2, 95 },
/*  3 */	{ 3, 140 }
		};
	}

	/**
	 * Built by a field initializer rather than a builder method, so no call returns a fresh copy.
	 * Column 0 runs 1 to 13, one ahead of the row index: key k sits at row k minus 1 and key 0 has
	 * no row. For example, key 6 is at row 5 and gives 141.
	 */
	public static final short[][] tableIds =
	{
/*  0 */	{ 1, 53 },
/*  1 */	{ 2, 54 },
/*  2 */	{ 3, 55 },
/*  3 */	{ 4, 56 },
/*  4 */	{ 5, 57 },
/*  5 */	{ 6, 141 },
/*  6 */	{ 7, 59 },
/*  7 */	{ 8, 60 },
/*  8 */	{ 9, 61 },
/*  9 */	{ 10, 62 },
/* 10 */	{ 11, 63 },
/* 11 */	{ 12, 64 },
/* 12 */	{ 13, 65 }
	};

	/**
	 * Two rows keyed 0 and 1, holding 40 and 41.
	 */
	public static final short[][] eventIds = initEventIds();

	static short[][] initEventIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 40 },
/*  1 */	{ 1, 41 }
		};
	}

	/**
	 * Six rows keyed 0 to 5. Column 1 rises but with gaps: 108 to 111, then 119 and 132.
	 */
	public static final short[][] optionIds = initOptionIds();

	static short[][] initOptionIds()
	{
		return new short[][]
		{
/*  0 */	{ 0, 108 },
/*  1 */	{ 1, 109 },
/*  2 */	{ 2, 110 },
/*  3 */	{ 3, 111 },
/*  4 */	{ 4, 119 },
/*  5 */	{ 5, 132 }
		};
	}

	/** Six values per row */
	public static final int[][] unitStats = initUnitStats();

	/**
	 * The 24 rows fall into three blocks of eight (0 to 7, 8 to 15, 16 to 23) with the same
	 * layout. In each block the last two rows have 0 as their sixth value and the eighth row has
	 * 120 as its fifth. Rows 7 and 15 are identical.
	 */
	static int[][] initUnitStats()
	{
		return new int[][]
		{
/*  0 */	{ 16, 6, 20, 14, 2, 80 },
/*  1 */	{ 12, 5, 14, 26, 2, 40 },
/*  2 */	{ 28, 7, 10, 16, 2, 100 },
/*  3 */	{ 0, 16, 4, 8, 4, 200 },
/*  4 */	{ 48, 14, 20, 26, 6, 200 },
/*  5 */	{ 72, 10, 42, 32, 8, 140 },
/*  6 */	{ 24, 4, 30, 12, 6, 0 },
/*  7 */	{ 30, 3, 4, 24, 120, 0 },
/*  8 */	{ 16, 7, 2, 8, 2, 120 },
/*  9 */	{ 4, 7, 24, 14, 2, 80 },
/* 10 */	{ 24, 6, 12, 12, 2, 100 },
/* 11 */	{ 0, 9, 2, 4, 2, 150 },
/* 12 */	{ 22, 14, 16, 40, 4, 220 },
/* 13 */	{ 60, 9, 30, 20, 6, 160 },
/* 14 */	{ 26, 4, 32, 12, 6, 0 },
/* 15 */	{ 30, 3, 4, 24, 120, 0 },
/* 16 */	{ 6, 7, 20, 16, 2, 60 },
/* 17 */	{ 26, 6, 8, 14, 2, 90 },
/* 18 */	{ 0, 17, 4, 8, 4, 180 },
/* 19 */	{ 36, 19, 16, 10, 4, 150 },
/* 20 */	{ 18, 16, 22, 46, 4, 70 },
/* 21 */	{ 56, 13, 66, 20, 6, 130 },
/* 22 */	{ 20, 4, 42, 12, 6, 0 },
/* 23 */	{ 28, 3, 18, 18, 120, 0 }
		};
	}
}
