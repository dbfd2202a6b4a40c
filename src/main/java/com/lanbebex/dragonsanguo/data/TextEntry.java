/*
 * Plain public-field record of a label, a text and an amount.
 */
package com.lanbebex.dragonsanguo.data;

public final class TextEntry {
   public String label;
   public String text;
   public int amount;
}
