/*
 * Builds equipment records from a DataTable in two ways. loadList reads one record per list row
 * under index-prefixed keys such as "0.id". loadOne reads a single record from top-level keys. A
 * record from loadList has no name or memo, and one from loadOne has no id, level or enabled
 * value, so those stay null or 0.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;
import java.util.Vector;

/**
 * A general's item of equipment (enabled while worn) can come from either of two loaders, and each
 * fills a different subset of fields.
 */
public final class EquipmentItem {
   private int enabled;
   private int ctype;
   private int level;
   private int type;
   private String name;
   private String id;
   private String memo;
   private int requireLv;

   /**
    * Sizes the Vector to listSize() and reads rows 0 to count-1 in order, so element i comes from
    * keys prefixed "i.". For row 2 the enabled value is read from "2.isE".
    */
   public static Vector loadList(DataTable data) {
      int count = data.listSize();
      Vector reqs = new Vector(count);

      for(int i = 0; i < count; ++i) {
         EquipmentItem req = new EquipmentItem();
         req.id = data.getString(i + "." + "id");
         req.type = data.getInt(i + "." + "type");
         req.enabled = data.getInt(i + "." + "isE");
         req.level = data.getInt(i + "." + "level");
         req.ctype = data.getInt(i + "." + "ctype");
         req.requireLv = data.getInt(i + "." + "requireLv");
         reqs.addElement(req);
      }

      return reqs;
   }

   /**
    * Reads only unprefixed keys, so the table must hold a single record rather than a list; type,
    * ctype and requireLv are the fields both loaders fill.
    */
   public static EquipmentItem loadOne(DataTable data) {
      EquipmentItem req = new EquipmentItem();
      req.name = data.getString("name");
      req.memo = data.getString("memo");
      req.type = data.getInt("type");
      req.ctype = data.getInt("ctype");
      req.requireLv = data.getInt("requireLv");
      return req;
   }

   public final String getId() {
      return this.id;
   }

   /**
    * enabled and id are the only fields with setters, so they are the only ones callers can change
    * after loading.
    */
   public final void setEnabled(int enabled) {
      this.enabled = enabled;
   }

   public final void setId(String id) {
      this.id = id;
   }

   public final int getEnabled() {
      return this.enabled;
   }

   public final int getLevel() {
      return this.level;
   }

   public final int getType() {
      return this.type;
   }

   public final String getName() {
      return this.name;
   }

   public final String getMemo() {
      return this.memo;
   }

   public final int getCtype() {
      return this.ctype;
   }

   public final int getRequireLv() {
      return this.requireLv;
   }
}
