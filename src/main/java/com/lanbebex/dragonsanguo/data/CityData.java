/*
 * Holds one city's figures: owner id and name, city id and name, notice, population, wealth,
 * troops and food. Each is set one at a time through setters and read back through getters, so the
 * text fields stay null and the numbers 0 until a caller sets them. The armies and generals lists
 * are read through getters only, and callers fill them directly.
 */
package com.lanbebex.dragonsanguo.data;

import java.util.Vector;

public final class CityData {
   /**
    * ownerId and ownerName are set separately, and nothing here keeps the two in step.
    */
   private int ownerId;
   private String notice;
   private int wealth;
   private int troops;
   private int cityId;
   private String ownerName;
   private int population;
   /**
    * Both lists are created with the object and never replaced, so getArmies and getGenerals never
    * return null; callers add to the returned Vector itself, not to a copy.
    */
   private Vector armies = new Vector();
   private Vector generals = new Vector();
   private int food;
   private String cityName;

   public final int getCityId() {
      return this.cityId;
   }

   public final void setCityName(String cityName) {
      this.cityName = cityName;
   }

   public final void setCityId(int cityId) {
      this.cityId = cityId;
   }

   public final int getOwnerId() {
      return this.ownerId;
   }

   public final void setOwnerId(int ownerId) {
      this.ownerId = ownerId;
   }

   public final void setOwnerName(String ownerName) {
      this.ownerName = ownerName;
   }

   public final String getCityName() {
      return this.cityName;
   }

   public final void setNotice(String notice) {
      this.notice = notice;
   }

   public final void setPopulation(int population) {
      this.population = population;
   }

   public final String getOwnerName() {
      return this.ownerName;
   }

   public final void setTroops(int troops) {
      this.troops = troops;
   }

   public final String getNotice() {
      return this.notice;
   }

   public final void setWealth(int wealth) {
      this.wealth = wealth;
   }

   public final int getPopulation() {
      return this.population;
   }

   public final void setFood(int food) {
      this.food = food;
   }

   public final int getTroops() {
      return this.troops;
   }

   public final int getWealth() {
      return this.wealth;
   }

   public final int getFood() {
      return this.food;
   }

   public final Vector getArmies() {
      return this.armies;
   }

   public final Vector getGenerals() {
      return this.generals;
   }
}
