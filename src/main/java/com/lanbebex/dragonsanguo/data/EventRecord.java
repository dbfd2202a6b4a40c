/*
 * Turns a DataTable list into EventRecord objects, one per row, each read from keys prefixed by
 * its row index. The class has only getters, so records keep the loaded values.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;
import java.util.Vector;

public final class EventRecord {
   private int num;
   private String squadId;
   private int category;
   private int state;
   private int type;
   private int time;

   /**
    * Keys are built as index, dot, name, so row 2's squad id is read from "2.squid" and event i in
    * the Vector is row i. When listSize() is 0 the loop does not run and an empty Vector is
    * returned.
    */
   public static Vector loadEvents(DataTable data) {
      int count = data.listSize();
      Vector events = new Vector(count);

      for(int i = 0; i < count; ++i) {
         EventRecord event = new EventRecord();
         event.type = data.getInt(i + "." + "type");
         event.category = data.getInt(i + "." + "category");
         event.squadId = data.getString(i + "." + "squid");
         event.num = data.getInt(i + "." + "num");
         event.state = data.getInt(i + "." + "state");
         event.time = data.getInt(i + "." + "time");
         events.addElement(event);
      }

      return events;
   }

   public final int getType() {
      return this.type;
   }

   public final int getCategory() {
      return this.category;
   }

   public final String getSquadId() {
      return this.squadId;
   }

   public final int getNum() {
      return this.num;
   }

   public final int getState() {
      return this.state;
   }

   public final int getTime() {
      return this.time;
   }
}
