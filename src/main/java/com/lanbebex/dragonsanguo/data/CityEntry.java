package com.lanbebex.dragonsanguo.data;

/**
 * One friend, blacklist or invitation row, filled from an "FI" or "FII" record.
 */
public final class CityEntry {
   /**
    * Unfilled fields keep Java defaults: 0 for ints and null for Strings.
    */
   public String cityName;
   public int cityId;
   public int population;
   public String userName;
   public int x;
   public int y;
   public int online;
}
