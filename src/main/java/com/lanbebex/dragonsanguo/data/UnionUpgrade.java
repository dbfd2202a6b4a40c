/*
 * Reads upgrade records from a DataTable, under keys "URI.<i>.<field>", into read-only objects
 * collected in a Vector.
 */
package com.lanbebex.dragonsanguo.data;

import java.util.Vector;

import com.lanbebex.dragonsanguo.net.DataTable;

public final class UnionUpgrade {
   private int type;
   private int level;
   private int exp;
   private int unionAddOn;
   private int playerAddOn;

   public static Vector load(DataTable table) {
      // Unlike the CityInfo and EntryInfo loaders, a count of 0 gives an empty Vector, not null;
      // the Vector is sized to the count up front.
      int count = table.sizeOf("URI");
      Vector upgrades = new Vector(count);

      for(int i = 0; i < count; ++i) {
         UnionUpgrade upgrade = new UnionUpgrade();
         upgrade.type = table.getInt("URI." + i + ".type");
         upgrade.level = table.getInt("URI." + i + ".level");
         upgrade.exp = table.getInt("URI." + i + ".exp");
         upgrade.unionAddOn = table.getInt("URI." + i + ".unionAddOn");
         upgrade.playerAddOn = table.getInt("URI." + i + ".playerAddOn");
         upgrades.addElement(upgrade);
      }

      return upgrades;
   }

   public final int getType() {
      return this.type;
   }

   public final int getLevel() {
      return this.level;
   }

   public final int getExp() {
      return this.exp;
   }

   public final int getUnionAddOn() {
      return this.unionAddOn;
   }

   public final int getPlayerAddOn() {
      return this.playerAddOn;
   }
}
