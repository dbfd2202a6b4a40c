/*
 * Reads trade offers nested under the "MDI" key of a DataTable into an array, one per entry. Each
 * offer holds an offer id, a city name, a sell type and count, a buy type and count, deadLine and
 * spanTime. The class has only getters, so offers keep their loaded values.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;

public final class TradeOffer {
   private int sellType;
   private int buyType;
   private int spanTime;
   private int buyCount;
   private int deadLine;
   private String cityName;
   private int sellCount;
   private String offerId;

   public static TradeOffer[] loadOffers(DataTable data) {
      int count = data.sizeOf("MDI");
      // An empty "MDI" section yields null rather than an empty array, so callers must test for
      // null. With two entries the array has length 2 and is read from keys starting "MDI.0." and
      // "MDI.1.".
      if(count == 0) {
         return null;
      } else {
         TradeOffer[] offers = new TradeOffer[count];

         for(int i = 0; i < count; ++i) {
            offers[i] = new TradeOffer();
            offers[i].offerId = data.getString("MDI." + i + ".did");
            // The city name is read from the key "cirtyName" exactly as written, and it must match
            // the key the table holds for the name to load.
            offers[i].cityName = data.getString("MDI." + i + ".cirtyName");
            offers[i].sellType = data.getInt("MDI." + i + ".sellRType");
            offers[i].sellCount = data.getInt("MDI." + i + ".sellCount");
            offers[i].buyType = data.getInt("MDI." + i + ".buyRType");
            offers[i].buyCount = data.getInt("MDI." + i + ".buyCount");
            offers[i].deadLine = data.getInt("MDI." + i + ".deadLine");
            offers[i].spanTime = data.getInt("MDI." + i + ".spanTime");
         }

         return offers;
      }
   }

   public final int getBuyCount() {
      return this.buyCount;
   }

   public final int getBuyType() {
      return this.buyType;
   }

   public final String getCityName() {
      return this.cityName;
   }

   public final int getDeadLine() {
      return this.deadLine;
   }

   public final String getOfferId() {
      return this.offerId;
   }

   public final int getSellCount() {
      return this.sellCount;
   }

   public final int getSellType() {
      return this.sellType;
   }
}
