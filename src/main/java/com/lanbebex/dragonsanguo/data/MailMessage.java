/*
 * Reads the mail entries nested under the "MIL" key of a DataTable into MailMessage objects, one
 * per entry. Each carries an id, sender, name, meat text, time string, type and status. Every
 * field has a setter, so callers can update a message, such as its status, without reloading the
 * list.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;
import java.util.Vector;

public final class MailMessage {
   private int status;
   private String sender;
   private int type;
   private String msgId;
   private String name;
   private String meat;
   /**
    * time is kept as the string read from "msgTime" and is not parsed into a number.
    */
   private String time;

   /**
    * The count comes from sizeOf("MIL") rather than listSize(), and each key is built from "MIL.",
    * the index and the field name. Entry 1's sender is therefore read from "MIL.1.msgSendName",
    * and message i in the Vector is entry i. A size of 0 gives an empty Vector.
    */
   public static Vector loadMessages(DataTable data) {
      int count = data.sizeOf("MIL");
      Vector messages = new Vector(count);

      for(int i = 0; i < count; ++i) {
         MailMessage message = new MailMessage();
         message.msgId = data.getString("MIL." + i + ".msgID");
         message.sender = data.getString("MIL." + i + ".msgSendName");
         message.status = data.getInt("MIL." + i + ".status");
         message.meat = data.getString("MIL." + i + ".msgMeat");
         message.time = data.getString("MIL." + i + ".msgTime");
         message.type = data.getInt("MIL." + i + ".type");
         message.name = data.getString("MIL." + i + ".msgName");
         messages.addElement(message);
      }

      return messages;
   }

   public final String getMsgId() {
      return this.msgId;
   }

   public final void setType(int type) {
      this.type = type;
   }

   public final void setMsgId(String msgId) {
      this.msgId = msgId;
   }

   public final int getType() {
      return this.type;
   }

   public final void setStatus(int status) {
      this.status = status;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final String getName() {
      return this.name;
   }

   public final void setSender(String sender) {
      this.sender = sender;
   }

   public final String getSender() {
      return this.sender;
   }

   public final void setTime(String time) {
      this.time = time;
   }

   public final String getTime() {
      return this.time;
   }

   public final void setMeat(String meat) {
      this.meat = meat;
   }

   public final String getMeat() {
      return this.meat;
   }

   public final int getStatus() {
      return this.status;
   }
}
