/*
 * Turns a DataTable list into an array of MarchInfo, one per row. Each entry holds a squad id,
 * player and country names, start and target names, x, y and tx, ty values, and deadLine and
 * follow values. Unlike the Vector-returning loaders, loadMarches returns null for an empty list,
 * so callers must check for null before indexing the result.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;

public final class MarchInfo {
   private String playName;
   private int tx;
   private String countryName;
   private int follow;
   private String startName;
   private int deadLine;
   private String targetName;
   private String squadId;
   private int x;
   private int y;
   private int ty;

   public static MarchInfo[] loadMarches(DataTable data) {
      int count = data.listSize();
      // A count of 0 yields null rather than a zero-length array. A listSize() of 2 yields an
      // array of length 2, filled from rows "0." and "1.".
      if(count == 0) {
         return null;
      } else {
         MarchInfo[] marches = new MarchInfo[count];

         for(int i = 0; i < count; ++i) {
            // Each slot is created before its fields are set, so no element of a returned array is
            // null.
            marches[i] = new MarchInfo();
            marches[i].squadId = data.getString(i + ".squid");
            marches[i].playName = data.getString(i + ".playName");
            marches[i].countryName = data.getString(i + ".countryName");
            marches[i].follow = data.getInt(i + ".follow");
            marches[i].deadLine = data.getInt(i + ".deadLine");
            marches[i].startName = data.getString(i + ".startName");
            marches[i].x = data.getInt(i + ".x");
            marches[i].y = data.getInt(i + ".y");
            marches[i].targetName = data.getString(i + ".targetName");
            marches[i].tx = data.getInt(i + ".tx");
            marches[i].ty = data.getInt(i + ".ty");
         }

         return marches;
      }
   }

   public final String getCountryName() {
      return this.countryName;
   }

   public final int getDeadLine() {
      return this.deadLine;
   }

   public final String getSquadId() {
      return this.squadId;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   public final String getStartName() {
      return this.startName;
   }

   public final String getTargetName() {
      return this.targetName;
   }

   public final int getTx() {
      return this.tx;
   }

   public final int getTy() {
      return this.ty;
   }
}
