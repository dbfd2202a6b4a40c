/*
 * Reads a list of city records from a DataTable into read-only objects, one per index, under keys
 * of the form "UPI.<i>.<field>".
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;

public final class CityInfo {
   private String cityName;
   private int cid;
   private int population;
   private String playerName;
   private int rank;
   private int posX;
   private int posY;
   private int devote;

   public static CityInfo[] load(DataTable table) {
      int count;
      CityInfo[] infos;
      // A count of 0 gives null rather than an empty array, so callers must check for it.
      if((count = table.sizeOf("UPI")) == 0) {
         infos = null;
      } else {
         infos = new CityInfo[count];

         // Record i reads each field by its index, e.g. the second record's cid comes from
         // "UPI.1.cid".
         for(int i = 0; i < count; ++i) {
            infos[i] = new CityInfo();
            infos[i].cityName = table.getString("UPI." + i + ".cirtyName");
            infos[i].cid = table.getInt("UPI." + i + ".cid");
            infos[i].population = table.getInt("UPI." + i + ".population");
            infos[i].playerName = table.getString("UPI." + i + ".uName");
            infos[i].rank = table.getInt("UPI." + i + ".uRank");
            infos[i].posX = table.getInt("UPI." + i + ".x");
            infos[i].posY = table.getInt("UPI." + i + ".y");
            infos[i].devote = table.getInt("UPI." + i + ".devote");
         }
      }

      return infos;
   }

   public final int getCid() {
      return this.cid;
   }

   public final String getCityName() {
      return this.cityName;
   }

   public final int getDevote() {
      return this.devote;
   }

   public final int getPopulation() {
      return this.population;
   }

   public final int getRank() {
      return this.rank;
   }

   public final int getPosX() {
      return this.posX;
   }

   public final int getPosY() {
      return this.posY;
   }
}
