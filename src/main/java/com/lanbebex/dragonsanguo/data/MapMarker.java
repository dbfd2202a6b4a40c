/*
 * Loads map markers from a DataTable list, one per row. Each marker holds x, y, type, id, city
 * name, cid, gid, gName and num. Only the city name and id have setters, so those are the only
 * fields callers can change after loading.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;
import java.util.Vector;

public final class MapMarker {
   private int num;
   private int cid;
   private String cityName;
   private String id;
   private String gName;
   private int type;
   private int gid;
   private int y;
   private int x;

   /**
    * Rows are read in index order under keys like "0.x". The city name comes from the lower-case
    * key "cname", while gName is read from "gName", so each key must be matched exactly as
    * written. A size of 0 gives an empty Vector.
    */
   public static Vector loadMarkers(DataTable data) {
      int count = data.listSize();
      Vector markers = new Vector(count);

      for(int i = 0; i < count; ++i) {
         MapMarker marker = new MapMarker();
         marker.cityName = data.getString(i + "." + "cname");
         marker.x = data.getInt(i + "." + "x");
         marker.y = data.getInt(i + "." + "y");
         marker.type = data.getInt(i + "." + "type");
         marker.id = data.getString(i + "." + "id");
         marker.cid = data.getInt(i + "." + "cid");
         marker.gid = data.getInt(i + "." + "gid");
         marker.gName = data.getString(i + "." + "gName");
         marker.num = data.getInt(i + "." + "num");
         markers.addElement(marker);
      }

      return markers;
   }

   public final int getNum() {
      return this.num;
   }

   public final void setCityName(String cityName) {
      this.cityName = cityName;
   }

   public final String getCityName() {
      return this.cityName;
   }

   public final void setId(String id) {
      this.id = id;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   public final int getType() {
      return this.type;
   }

   public final String getId() {
      return this.id;
   }
}
