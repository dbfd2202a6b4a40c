/*
 * Mutable holder for a hero's name and six integer stats, set and read through plain accessors
 * with no checks; numbers start at 0 and the name at null until set.
 */
package com.lanbebex.dragonsanguo.data;

public final class HeroStats {
   private String name;
   private int attack;
   private int defense;
   private int speed;
   private int intellect;
   private int morale;
   /**
    * Any int is accepted, including negative values.
    */
   private int troops;

   public final String getName() {
      return this.name;
   }

   public final void setIntellect(int intellect) {
      this.intellect = intellect;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final int getIntellect() {
      return this.intellect;
   }

   public final void setSpeed(int speed) {
      this.speed = speed;
   }

   public final int getSpeed() {
      return this.speed;
   }

   public final void setMorale(int morale) {
      this.morale = morale;
   }

   public final int getMorale() {
      return this.morale;
   }

   public final void setTroops(int troops) {
      this.troops = troops;
   }

   public final int getTroops() {
      return this.troops;
   }

   public final void setAttack(int attack) {
      this.attack = attack;
   }

   public final int getAttack() {
      return this.attack;
   }

   public final void setDefense(int defense) {
      this.defense = defense;
   }

   public final int getDefense() {
      return this.defense;
   }
}
