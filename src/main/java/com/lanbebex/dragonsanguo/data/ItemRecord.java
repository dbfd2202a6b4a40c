/*
 * Public-field holder for an item's title, detail text, icon string and count.
 */
package com.lanbebex.dragonsanguo.data;

public final class ItemRecord {
   public String detail;
   public String title;
   public int count;
   public String icon;
}
