/*
 * Plain public-field holder pairing text and a label with two integer counts.
 */
package com.lanbebex.dragonsanguo.data;

public final class TitledAmount {
   public String text;
   public String label;
   public int quantity;
   public int amount;
}
