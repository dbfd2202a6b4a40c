/*
 * Reads one guild record from top-level DataTable keys into a GuildInfo and exposes it through
 * getters and a few setters. toString can flatten the record into one comma-separated line. load
 * sets the member and applicant lists to null, and nothing shown fills them, so toString prints
 * each as "null" through String.valueOf. markResolved is the only method that changes result after
 * loading.
 */
package com.lanbebex.dragonsanguo.data;

import com.lanbebex.dragonsanguo.net.DataTable;
import java.util.Vector;

public final class GuildInfo {
   private String cName;
   private int autoTime;
   private Vector applicantList;
   private Vector memberList;
   private int my;
   private int y;
   private int gid;
   private int result;
   private int x;
   private int mx;
   private int sendTime;
   private int gold;
   private int cid;
   private String gName;
   private String desc;
   private String notice;
   private int flashTime;
   private int vip;

   /**
    * Each field is read from the key of the same name, for example gid from "gid" and cName from
    * "cName". The two list fields are cleared to null rather than read.
    */
   public static GuildInfo load(DataTable data) {
      GuildInfo guild = new GuildInfo();
      guild.desc = data.getString("desc");
      guild.cid = data.getInt("cid");
      guild.gid = data.getInt("gid");
      guild.cName = data.getString("cName");
      guild.gName = data.getString("gName");
      guild.x = data.getInt("x");
      guild.y = data.getInt("y");
      guild.notice = data.getString("notice");
      guild.gold = data.getInt("gold");
      guild.autoTime = data.getInt("autoTime");
      guild.flashTime = data.getInt("flashTime");
      guild.sendTime = data.getInt("sendTime");
      guild.mx = data.getInt("mx");
      guild.my = data.getInt("my");
      guild.result = data.getInt("result");
      guild.applicantList = null;
      guild.memberList = null;
      guild.vip = data.getInt("vip");
      return guild;
   }

   public final String getDesc() {
      return this.desc;
   }

   public final void setCid(int cid) {
      this.cid = cid;
   }

   public final void setDesc(String desc) {
      this.desc = desc;
   }

   public final int getCid() {
      return this.cid;
   }

   public final void setGid(int gid) {
      this.gid = gid;
   }

   public final void setCName(String cName) {
      this.cName = cName;
   }

   public final int getVip() {
      return this.vip;
   }

   public final void setX(int x) {
      this.x = x;
   }

   public final void setGName(String gName) {
      this.gName = gName;
   }

   public final String getCName() {
      return this.cName;
   }

   public final void setY(int y) {
      this.y = y;
   }

   public final void setNotice(String notice) {
      this.notice = notice;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   public final String getNotice() {
      return this.notice;
   }

   public final int getMx() {
      return this.mx;
   }

   public final int getMy() {
      return this.my;
   }

   public final int getResult() {
      return this.result;
   }

   /**
    * Overwrites result with 2 in place and touches no other field, so getResult afterward returns
    * 2 whatever load read from the "result" key.
    */
   public final void markResolved() {
      this.result = 2;
   }

   @Override
   public final String toString() {
      // Joins the fields with commas in a fixed order: desc, result, cid, gid, cName, gName, x, y,
      // notice, gold, autoTime, flashTime, sendTime, mx, my, members, applicants. vip is left out.
      // Values are not escaped, so a comma inside desc or notice reads like a separator. new
      // StringBuffer(this.desc) throws NullPointerException when desc is null, as on an instance
      // built with the constructor before setDesc.
      return (new StringBuffer(this.desc)).append(",").append(this.result).append(",").append(this.cid).append(",").append(this.gid).append(",").append(this.cName).append(",").append(this.gName).append(",").append(this.x).append(",").append(this.y).append(",").append(this.notice).append(",").append(this.gold).append(",").append(this.autoTime).append(",").append(this.flashTime).append(",").append(this.sendTime).append(",").append(this.mx).append(",").append(this.my).append(",").append(String.valueOf(this.memberList)).append(",").append(String.valueOf(this.applicantList)).toString();
   }
}
