/*
 * Plain public-field record; callers fill and read its fields directly.
 */
package com.lanbebex.dragonsanguo.data;

public final class GeneralInfo {
   public String name;
   public String description;
   public String image;
   public int level;
   public int cost;
   public int count;
}
