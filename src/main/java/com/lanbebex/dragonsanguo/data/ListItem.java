package com.lanbebex.dragonsanguo.data;

/**
 * One shop item, filled from a "PAWI" record.
 */
public final class ListItem {
   public int pid;
   public int cid;
   public int count;
   public int prince;
   public int deadLine;
   public int number;
   public String desc;
   public String name;
}
