/*
 * Reads the unit entries nested under "UI" in a DataTable into a Vector of UnitInfo, one per
 * entry. Each holds top, name, pop, point, purpose, owner and relation values.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;
import java.util.Vector;

public final class UnitInfo {
   private int pop;
   private String owner;
   private int top;
   private int point;
   private int relation;
   private String name;
   private String purpose;

   /**
    * Keys are built from "UI.", the index and a field name that mostly starts with "unit", so
    * entry 0's name is "UI.0.unitName", while relation uses the bare "relation". A size of 0 gives
    * an empty Vector.
    */
   public static Vector loadUnits(DataTable data) {
      int count = data.sizeOf("UI");
      Vector units = new Vector(count);

      for(int i = 0; i < count; ++i) {
         UnitInfo unit = new UnitInfo();
         unit.top = data.getInt("UI." + i + ".unitTop");
         unit.name = data.getString("UI." + i + ".unitName");
         unit.pop = data.getInt("UI." + i + ".unitPop");
         unit.point = data.getInt("UI." + i + ".unitPoint");
         unit.purpose = data.getString("UI." + i + ".unitPurpose");
         unit.owner = data.getString("UI." + i + ".unitOwner");
         unit.relation = data.getInt("UI." + i + ".relation");
         units.addElement(unit);
      }

      return units;
   }

   public final int getTop() {
      return this.top;
   }

   public final String getName() {
      return this.name;
   }

   public final int getPop() {
      return this.pop;
   }

   public final int getPoint() {
      return this.point;
   }

   public final int getRelation() {
      return this.relation;
   }
}
