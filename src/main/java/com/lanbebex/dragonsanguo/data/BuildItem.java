package com.lanbebex.dragonsanguo.data;

/**
 * One building of the city, filled from a "BI" record.
 */
public final class BuildItem {
   /**
    * Each field keeps its Java default (0 or null) until a record fills it.
    */
   public int type;
   public int category;
   public int currentLevel;
   public int status;
   public int deadLine;
   public String bid;
   public String desc;
   public int pos;
}
