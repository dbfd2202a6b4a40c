/*
 * Holds one officer's stats: attack, defend and maintenance with their add and rank values, hp,
 * speed, level, experience, the anger values, reborn, and descriptive text. loadFrom copies all of
 * them from a DataTable into an instance the caller already holds. Each instance also carries two
 * lookup tables with rows of 26 entries, one of title strings and one of experience numbers. Row 0
 * of the experience table is filled by the constructor. expForLevel is static and computes a value
 * from the level alone, with no link to these tables.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;

public final class OfficerTemplate {
   private int id;
   private int speed;
   private int defend;
   private int maintenance;
   private int experience;
   private int angerCount;
   private int attackRank;
   /**
    * Starts as an empty string, so getName before loadFrom returns "" rather than null; desc has
    * no such default and starts null.
    */
   private String name = "";
   private int defendAdd;
   private int attackAdd;
   private int attack;
   private int armyExp;
   private int homeExp;
   private int reborn;
   private int maintenanceAdd;
   private int armyRank;
   private int angerDegree;
   private int upgradePoint;
   private int hp;
   private int combineAttack;
   private int combineDefend;
   private int maintenanceRank;
   private int homeRank;
   private int angerDeadline;
   private int right;
   private int defendRank;
   private int level;
   private String desc;
   /**
    * Two rows of 26 title strings each, matching the 26-entry rows of expTable.
    */
   private final String[][] nameTable = new String[][]{new String[]{"亭长", "里长", "县史", "县丞", "县令", "督邮", "士大夫", "上大夫", "下卿", "中卿", "上卿", "侍郎", "大学士", "太保", "太傅", "太子太傅", "刺史", "州牧", "廷尉", "太尉", "侍御史", "御史大夫", "大鸿胪", "太史", "太师", "丞相"}, new String[]{"游击", "护军", "典军", "都尉", "校尉", "中郎将", "裨将军", "偏将", "折冲将军", "扬威将军", "武卫将军", "昭武将军", "征北将军", "征南将军", "征西将军", "征东将军", "镇北将军", "镇南将军", "镇西将军", "镇东将军", "镇军将军", "横江将军", "车骑将军", "骠骑将军", "黄钺将军", "护国将军"}};
   private int angerState;
   /**
    * Row 0 is allocated as 26 zeros and filled by the constructor; row 1 is given inline and runs
    * from 0 at index 0 to 6250 at index 25.
    */
   private final int[][] expTable = new int[][]{new int[26], {0, 10, 40, 90, 160, 250, 360, 490, 640, 810, 1000, 1210, 1440, 1690, 1960, 2250, 2560, 2840, 3240, 3610, 4000, 4410, 4840, 5290, 5760, 6250}};

   /**
    * Fills row 0 of expTable at indexes 1 to 25 with rising values from 50 to 31300. Index 0 keeps
    * the 0 from allocation, so row 0 also starts at 0, like row 1.
    */
   public OfficerTemplate() {
      this.expTable[0][1] = 50;
      this.expTable[0][2] = 200;
      this.expTable[0][3] = 450;
      this.expTable[0][4] = 800;
      this.expTable[0][5] = 1300;
      this.expTable[0][6] = 1800;
      this.expTable[0][7] = 2500;
      this.expTable[0][8] = 3200;
      this.expTable[0][9] = 4000;
      this.expTable[0][10] = 5000;
      this.expTable[0][11] = 6000;
      this.expTable[0][12] = 7200;
      this.expTable[0][13] = 8500;
      this.expTable[0][14] = 9800;
      this.expTable[0][15] = 11300;
      this.expTable[0][16] = 12800;
      this.expTable[0][17] = 14500;
      this.expTable[0][18] = 16200;
      this.expTable[0][19] = 18000;
      this.expTable[0][20] = 20000;
      this.expTable[0][21] = 22000;
      this.expTable[0][22] = 24200;
      this.expTable[0][23] = 26500;
      this.expTable[0][24] = 28800;
      this.expTable[0][25] = 31300;
   }

   /**
    * Picks one of three quadratic formulas by level: 5·L²+50 up to 30, 8·L²+5000 from 31 to 60,
    * and 10·L²+10000 above that. So level 10 gives 550, 30 gives 4550 and 31 gives 12688, and 60
    * gives 33800 while 61 gives 47210, with jumps at each boundary. Level 0 or below takes the
    * first branch. The int result overflows once level passes 14654.
    */
   public static int expForLevel(int level) {
      return level <= 30?level * level * 5 + 50:(level <= 60?level * level * 8 + 5000:level * level * 10 + 10000);
   }

   /**
    * Fills the passed instance in place and returns that same object, so officer must not be null.
    * The name and expTable tables are left as they were. Keys with an underscore, such as
    * "attack_Add" and "defend_Rank", feed the add and rank stats; every other field is read from a
    * key equal to its own name.
    */
   public static OfficerTemplate loadFrom(DataTable data, OfficerTemplate officer) {
      officer.attackAdd = data.getInt("attack_Add");
      officer.defendAdd = data.getInt("defend_Add");
      officer.maintenanceAdd = data.getInt("maintenance_Add");
      officer.attackRank = data.getInt("attack_Rank");
      officer.defendRank = data.getInt("defend_Rank");
      officer.maintenanceRank = data.getInt("maintenance_Rank");
      officer.desc = data.getString("desc");
      officer.id = data.getInt("id");
      officer.name = data.getString("name");
      officer.homeRank = data.getInt("homeRank");
      officer.armyRank = data.getInt("armyRank");
      officer.homeExp = data.getInt("homeExp");
      officer.armyExp = data.getInt("armyExp");
      officer.right = data.getInt("right");
      officer.combineDefend = data.getInt("combineDefend");
      officer.combineAttack = data.getInt("combineAttack");
      officer.upgradePoint = data.getInt("upgradePoint");
      officer.defend = data.getInt("defend");
      officer.attack = data.getInt("attack");
      officer.speed = data.getInt("speed");
      officer.maintenance = data.getInt("maintenance");
      officer.hp = data.getInt("hp");
      officer.level = data.getInt("level");
      officer.experience = data.getInt("experience");
      officer.angerState = data.getInt("angerState");
      officer.angerDegree = data.getInt("angerDegree");
      officer.angerCount = data.getInt("angerCount");
      officer.angerDeadline = data.getInt("angerDeadline");
      officer.reborn = data.getInt("reborn");
      return officer;
   }

   public final int getReborn() {
      return this.reborn;
   }

   public final int getAngerCount() {
      return this.angerCount;
   }

   public final int getAngerDeadline() {
      return this.angerDeadline;
   }

   public final int getAngerDegree() {
      return this.angerDegree;
   }

   public final int getAngerState() {
      return this.angerState;
   }

   public final int getAttack() {
      return this.attack;
   }

   public final int getAttackAdd() {
      return this.attackAdd;
   }

   public final int getUpgradePoint() {
      return this.upgradePoint;
   }

   public final int getDefend() {
      return this.defend;
   }

   public final int getDefendAdd() {
      return this.defendAdd;
   }

   public final String getDesc() {
      return this.desc;
   }

   public final int getExperience() {
      return this.experience;
   }

   public final int getHp() {
      return this.hp;
   }

   public final int getId() {
      return this.id;
   }

   public final int getLevel() {
      return this.level;
   }

   public final int getMaintenance() {
      return this.maintenance;
   }

   public final int getMaintenanceAdd() {
      return this.maintenanceAdd;
   }

   public final String getName() {
      return this.name;
   }

   public final int getRight() {
      return this.right;
   }
}
