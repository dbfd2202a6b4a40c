/*
 * Plain public-field record; index defaults to -1, note and tag to empty strings, and label to
 * null.
 */
package com.lanbebex.dragonsanguo.data;

public final class PlayerSlot {
   public boolean active;
   public int level;
   public int kind;
   public int count;
   public int state;
   public String note = "";
   public int index = -1;
   public String tag = "";
   public String label;
   public int tier;
   public int extra;
}
