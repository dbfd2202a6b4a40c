package com.lanbebex.dragonsanguo.data;

/**
 * One alliance city row, filled from a "UPI" record.
 */
public final class UnionMember {
   public String cityName;
   public int cityId;
   public int population;
   public String unionName;
   public int uRank;
   public int x;
   public int y;
   public int devote;
}
