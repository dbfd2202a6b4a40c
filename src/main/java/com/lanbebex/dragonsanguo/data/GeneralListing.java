/*
 * Converts a DataTable list into GeneralListing objects, one per row, each holding a general's id,
 * name, level, state text, city name and x, y values. Every field has a setter, so callers can
 * patch a record after loading without reloading the list.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;
import java.util.Vector;

/**
 * A general in a list, with the city it is in. Rows are keyed by bare index, as in "0.cityName".
 */
public final class GeneralListing {
   private int y;
   private int generalId;
   private String stateDesc;
   private String name;
   private String cityName;
   private int level;
   private int x;

   /**
    * The Vector's capacity is listSize(), and rows are read in index order, so listing i in the
    * result matches row i; for row 3 the city name comes from "3.cityName". When the size is 0 an
    * empty Vector comes back.
    */
   public static Vector loadListings(DataTable data) {
      int count = data.listSize();
      Vector listings = new Vector(count);

      for(int i = 0; i < count; ++i) {
         GeneralListing listing = new GeneralListing();
         listing.cityName = data.getString(i + ".cityName");
         listing.generalId = data.getInt(i + ".gid");
         // The key "lv" fills level, and "gid" fills generalId.
         listing.level = data.getInt(i + ".lv");
         listing.name = data.getString(i + ".name");
         // stateDesc is kept as the text the table holds; no numeric state is stored alongside it.
         listing.stateDesc = data.getString(i + ".stateDesc");
         listing.x = data.getInt(i + ".x");
         listing.y = data.getInt(i + ".y");
         listings.addElement(listing);
      }

      return listings;
   }

   public final int getGeneralId() {
      return this.generalId;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final String getName() {
      return this.name;
   }

   public final void setStateDesc(String stateDesc) {
      this.stateDesc = stateDesc;
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   public final String getStateDesc() {
      return this.stateDesc;
   }

   public final void setCityName(String cityName) {
      this.cityName = cityName;
   }

   public final void setX(int x) {
      this.x = x;
   }

   public final int getLevel() {
      return this.level;
   }

   public final void setY(int y) {
      this.y = y;
   }

   public final String getCityName() {
      return this.cityName;
   }

   public final void setGeneralId(int generalId) {
      this.generalId = generalId;
   }
}
