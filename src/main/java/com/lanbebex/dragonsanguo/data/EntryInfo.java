/*
 * Reads a list of entries whose records sit at the top level of a DataTable, under keys
 * "<i>.<field>", into read-only objects; the count comes from listSize rather than from a named
 * list.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;

public final class EntryInfo {
   private int type;
   private String name;
   private int sort;
   private int cid;
   private int num;
   private int posX;
   private int posY;
   private String extValue;

   public static EntryInfo[] load(DataTable table) {
      int count;
      EntryInfo[] entries;
      // An empty table gives null, not an empty array, so callers must check for it.
      if((count = table.listSize()) == 0) {
         entries = null;
      } else {
         entries = new EntryInfo[count];

         for(int i = 0; i < count; ++i) {
            entries[i] = new EntryInfo();
            // For example the third entry's name is read from "2.name".
            entries[i].name = table.getString(i + ".name");
            entries[i].cid = table.getInt(i + ".cid");
            entries[i].num = table.getInt(i + ".num");
            entries[i].sort = table.getInt(i + ".sort");
            entries[i].type = table.getInt(i + ".type");
            entries[i].posX = table.getInt(i + ".x");
            entries[i].posY = table.getInt(i + ".y");
            entries[i].extValue = table.getString(i + ".extValue");
         }
      }

      return entries;
   }

   public final String getExtValue() {
      return this.extValue;
   }

   public final String getName() {
      return this.name;
   }

   public final int getSort() {
      return this.sort;
   }

   public final int getCid() {
      return this.cid;
   }

   public final int getNum() {
      return this.num;
   }

   public final int getPosX() {
      return this.posX;
   }

   public final int getPosY() {
      return this.posY;
   }
}
