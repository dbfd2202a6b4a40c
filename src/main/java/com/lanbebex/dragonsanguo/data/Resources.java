/*
 * Holds one set of resource amounts plus a time value, filled from a DataTable by load or changed
 * through setters.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;

public final class Resources {
   private int food;
   private int wood;
   private int stone;
   private int iron;
   private int gold;
   private int people;
   private int time;

   /**
    * Overwrites all seven fields of the given object from top-level keys and returns that same
    * object, so target must not be null and is changed in place; a caller can reuse one instance
    * for each new table.
    */
   public static Resources load(DataTable table, Resources target) {
      target.food = table.getInt("food");
      target.gold = table.getInt("gold");
      target.iron = table.getInt("iron");
      target.people = table.getInt("people");
      target.stone = table.getInt("stone");
      target.time = table.getInt("time");
      target.wood = table.getInt("wood");
      return target;
   }

   public final int getFood() {
      return this.food;
   }

   public final void setFood(int food) {
      this.food = food;
   }

   public final int getWood() {
      return this.wood;
   }

   public final void setWood(int wood) {
      this.wood = wood;
   }

   public final int getStone() {
      return this.stone;
   }

   public final void setStone(int stone) {
      this.stone = stone;
   }

   public final int getIron() {
      return this.iron;
   }

   public final void setIron(int iron) {
      this.iron = iron;
   }

   public final int getPeople() {
      return this.people;
   }

   public final void setGold(int gold) {
      this.gold = gold;
   }

   public final int getTime() {
      return this.time;
   }

   public final void setPeople(int people) {
      this.people = people;
   }

   public final void setTime(int time) {
      this.time = time;
   }
}
