/*
 * Parses server messages written as {NAME:v1,v2,...} into Hashtables, guided by a table of message
 * specs that lists each name's field names in order, with a type code for each. Type 1 fields
 * become Integers and type 2 fields are Base64-decoded into UTF-8 strings. Types 3 and 4 are
 * nested messages, parsed by a recursive call whose Hashtable is stored under the field name. The
 * name LIST is handled apart: it holds messages separated by "},{" and becomes a Hashtable keyed
 * "0", "1" and so on. The singleton's constructor builds specMap once; parse only reads it,
 * cutting each value and its comma off the front of the remaining text.
 */
package com.lanbebex.dragonsanguo.net;

import java.util.Hashtable;
import java.util.Vector;

public final class MessageParser {

   /**
    * Each row is the message name followed by pairs of field name and type code, so every row has
    * odd length. A trailing comma inside a row adds no element in Java, so rows such as G, EPI and
    * UF keep their pairs aligned. The names CR and AI occur twice and go into specMap in row
    * order, so the later row replaces the earlier one. For AI, the row with userId, pwd and TR is
    * kept.
    */
   private static final String[][] messageSpecs = {
                {
                           "OR", "result", "1", "desc", "2", "cid", "1", "gid", "1", "cName", "2", "gName", "2",
                           "x", "1", "y", "1", "notice", "2", "gold", "1", "autoTime", "1", "flashTime", "1", "sendTime",
                           "1", "mx", "1", "my", "1", "SMF", "4", "SME", "4","vip","1"
                },
                {
                           "CI", "cid", "1", "countryName", "2", "countryDesc", "2"
                },
                {
                           "CGI", "gid", "1", "name", "2", "desc", "2", "attack", "1", "defend", "1", "maintenance", "1",
                           "upgradePoint", "1"
                },
                {
                           "CC", "result", "1", "x", "1", "y", "1", "desc", "2", "notice", "2"
                },
                {
                           "RI", "type", "1", "currentStock", "1", "output", "1", "maxStock", "1", "transport", "1"
                },
                {
                           "BI", "type", "1", "category", "1", "currentLevel", "1", "status", "1", "deadLine", "1",
                           "bid", "2", "desc", "2", "pos", "1"
                },
                {
                           "CBI", "TR", "3", "BI", "4"
                },
                {
                           "RRI", "food", "1", "wood", "1", "stone", "1", "iron", "1", "gold", "1", "people", "1",
                           "time", "1"
                },
                {
                           "BUR", "result", "1", "bid", "2", "level", "1", "deadLine", "1", "desc", "2", "pos", "1"
                },
                {
                           "BER", "result", "1", "deadLine", "1", "desc", "2"
                },
                {
                           "STI", "type", "1", "attack", "1", "walkDefend", "1", "rideDefend", "1", "speed", "1",
                           "load", "1", "consume", "1", "expandFood", "1", "expandIron", "1", "expandStone", "1",
                           "expandWood", "1", "expandGold", "1", "expandTime", "1", "requireCondition", "2",
                           "especialFun", "2", "desc", "2"
                },
                {
                           "SCI", "type", "1", "count", "1"
                },
                {
                           "PSCI", "TR", "3", "heroCount", "1", "SCI", "4", "HI", "4"
                },
                {
                           "PGI", "id", "1", "name", "2", "desc", "2", "attack", "1", "defend", "1", "maintenance", "1",
                           "right", "1", "homeRank", "1", "homeExp", "1", "armyRank", "1", "armyExp", "1", "experience",
                           "1", "level", "1", "hp", "1", "speed", "1", "angerState", "1", "angerDegree", "1",
                           "angerCount", "1", "angerDeadline", "1", "combineAttack", "1", "combineDefend", "1",
                           "result", "1", "attack_Add","1","defend_Add","1","maintenance_Add","1","attack_Rank", "1", "defend_Rank", "1",
                           "maintenance_Rank", "1","upgradePoint","1","reborn","1"
                },
                {
                           "AI", "buildingArmys", "4", "myArmys", "4", "canRecruit", "4", "myGenerals", "3",
                           "myStores", "4", "myResources", "4"
                },
                {
                           "MIL", "msgID", "2", "type", "1", "msgName", "2", "msgSendName", "2", "msgTime", "2",
                           "msgMeat", "2", "status", "1"
                },
                {
                           "MILN", "TR", "3", "MIL", "4"
                },
                {
                           "WBI", "type", "1", "result", "1", "cName", "2", "gName", "2", "booty", "2", "wood", "1",
                           "iron", "1", "stone", "1", "food", "1"
                },
                {
                           "WI", "WBI", "3", "SCI", "4", "SCID", "4"
                },
                {
                           "MD", "TR", "3", "MIL", "3", "WI", "4"
                },
                {
                           "HT", "home", "1", "army", "1", "hero", "1", "message", "1", "broadcast", "1", "weather",
                           "1", "msg1", "1", "msg2", "1", "last", "2", "popType", "1", "popMsg", "2"
                },
                {
                           "CR", "result", "1", "needTime", "1", "desc", "2"
                },
                {
                           "NPCSI", "Sum", "1"
                },
                {
                           "SARI", "soldierList", "4", "canRecruitList", "4", "STIList", "4"
                },
                {
                           "RER", "result", "1", "deadLine", "1", "desc", "2"
                },
                {
                           "DNT", "needTime", "1", "speedUpneedTime", "1"
                },
                {
                           "MMI", "conscriptionNum", "1", "garrisonNum", "1", "detachNum", "1", "attackNum", "1",
                           "unattackNum", "1", "reinforcementsNum", "1", "unreinforcementsNum", "1"
                },
                {
                           "CR", "result", "1", "needTime", "1", "desc", "2"
                },
                {
                           "SATI", "type", "1", "category", "1", "status", "1", "needTime", "1", "level", "1", "desc", "2",
                           "cvalue", "1", "nvalue", "1"
                },
                {
                           "STUR", "result", "1", "needTime", "1", "desc", "2"
                },
                {
                           "G", "type", "1", "x", "1", "y", "1", "name", "2", "unionName", "2", "num", "1",
                           "flagWord", "2", "flagColor", "1", "flagTemplate", "1","flagBorderColor","1",
                },
                {
                           "G2", "uname", "2", "G", "4"
                },
                {
                           "TI", "tid", "2", "status", "1", "name", "2", "desc", "2"
                },
                {
                           "TR", "result", "1", "desc", "2"
                },
                {
                           "RQI", "type", "1", "category", "1", "squid", "2", "num", "1", "state", "1", "time", "1"
                },
                {
                           "MACTI", "squid", "2", "playName", "2", "countryName", "2", "startName", "2", "x", "1",
                           "y", "1", "follow", "1", "deadLine", "1", "targetName", "2", "tx", "1", "ty", "1"
                },
                {
                           "BPAL", "TR", "3", "MACTI", "4"
                },
                {
                           "UI", "unitTop", "1", "unitName", "2", "unitPop", "1", "unitPoint", "1",
                           "unitPurpose", "2", "unitOwner", "2", "relation", "1"
                },
                {
                           "QUR", "TR", "3", "UI", "4"
                },
                {
                           "UPI", "cirtyName", "2", "cid", "1", "population", "1", "uName", "2", "uRank", "1",
                           "x", "1", "y", "1", "devote", "1"
                },
                {
                           "WAUA", "TR", "3", "UPI", "4"
                },
                {
                           "SHI", "strongholdName", "2", "strongholdId", "1", "holdUnionName", "2", "challengeUnionName", "2"
                },
                {
                           "PAPQ", "TR", "3", "hoofuCount","1"
                },
                {
                           "STAPI", "TR", "3", "totalAttack", "1", "totalDefend", "1"
                },
                {
                           "URI", "type", "1", "level", "1", "exp", "1", "unionAddOn", "1", "playerAddOn", "1"
                },
                {
                           "URQD", "TR", "3", "URI", "4", "hoofuCount_union", "1", "devote", "1"
                },
                {
                           "MDI", "did", "2", "cirtyName", "2", "sellRType", "1", "sellCount", "1", "buyRType",
                           "1", "buyCount", "1", "deadLine", "1", "spanTime", "1"
                },
                {
                           "MDIL", "currentPage", "1", "maxPage", "1", "MDI", "4"
                },
                {
                           "TQI", "traderSize", "1", "canUseSize", "1", "canUseLoadSum", "1"
                },
                {
                           "TQUI", "trader_go", "1", "trader_to", "1", "trader_back", "1"
                },
                {
                           "TD", "name", "2", "x", "1", "y", "1", "resType", "1", "resNum", "1", "time", "1", "traderNum", "1"
                },
                {
                           "SB", "TopOne_ACT", "2", "TopOne_PEOPLE", "2", "TopOne_UNION", "2","TopOne_HERO","2"
                },
                {
                           "ST", "type", "1", "name", "2", "num", "1", "cid", "1", "sort", "1", "x", "1", "y", "1",
                           "extValue", "2"
                },
                {
                           "FI", "cityName", "2", "cid", "1", "population", "1", "uName", "2", "x", "1", "y", "1",
                           "isOnLine", "1"
                },
                {
                           "FII", "name", "2", "x", "1", "y", "1"
                },
                {
                           "PAWI", "pid", "1", "cid", "1", "count", "1", "prince", "1", "deadLine", "1", "number", "1",
                           "desc", "2", "name", "2"
                },
                {
                           "PPAWI", "gold", "1", "PAWI", "4"
                },
                {
                           "PAWOI", "TR", "3", "PPAWI", "3"
                },
                {
                           "EPI", "id", "2", "type", "1", "isE", "1",  "ctype", "1", "level", "1", "requireLv", "1",
                },
                {
                           "EPID", "name", "2", "memo", "2", "type", "1",  "ctype", "1", "requireLv", "1"
                },
                {
                           "EFQ", "TR", "3", "lowNum", "1", "highNum", "1", "nowSTA","1","maxSTA","1"
                },
                {
                           "EUQ", "TR", "3", "RRI", "3", "gemNum", "1","gemLv","1","rate","1"
                },
                {
                           "PHQ", "hero_total", "1", "hero_last", "1"
                },
                {
                           "SM", "laba", "2"
                },
                {
                           "GPUI", "dExp", "1", "dHome", "1", "dArmy", "1"
                },
                {
                           "RL", "id", "2", "type", "1", "x", "1", "y", "1"
                },
                {
                           "SL", "name", "2", "ip", "2", "number", "1"
                },
                {
                           "PBT", "result", "1", "id", "2", "sangoGold", "1", "ratio", "1", "desc", "2"
                },
                {
                           "TT", "TR", "3", "gold", "1"
                },
                {
                           "CA", "name", "2", "mess", "2", "type", "1"
                },
                {
                           "CL", "TR", "3", "CASAY", "4", "CALB", "4"
                },
                {
                           "AR", "TR", "3", "RL", "4"
                },
                {
                           "REG", "code", "2", "img", "2"
                },
                {
                           "AI", "userId", "2", "pwd", "2", "TR", "3"
                },
                {
                           "CTI", "cname", "2", "x", "1", "y", "1","type","1","id","2","cid","1","gid","1","gName","2","num","1"
                },
                {
                           "UF", "TR", "3", "flagWord", "2", "flagColor", "1", "flagTemplate", "1","flagBorderColor","1",
                },
                {
                           "UN", "unionName", "2", "level", "1", "desc","2"
                },
                {
                           "UM", "unionName", "2", "attack", "1", "Desc","2","forces","4","limit","1"
                },
                {
                           "UP", "List", "4", "Desc","2"
                },
                {
                           "RTI", "cityId", "2", "cityName", "2", "list","4"
                },
                {
                           "HI", "gid", "1", "name", "2", "stateDesc", "2", "lv", "1", "cityName", "2", "x", "1",
                           "y", "1"
                },
                {
                           "TC", "no", "1", "desc", "2", "rri", "3"
                },
                {
                           "UEP", "stoneLv", "1", "stoneNum","1","rate","1","desc","2"
                },
                {
                           "WEP", "EPID", "3", "LIST", "4","desc","2"
                },
                {
                           "EA", "type", "1", "desc", "2"
                },
                {
                           "VER", "clientVer", "2","clientURL","2", "verDesc", "2"
                },{
                     "SMSC", "chId", "1","carrier","2", "chDesc", "2","target","2","fmt","2"
                }
   };
   /**
    * Maps each message name to its PackEntry and is filled by the constructor. It is declared
    * before instance because static fields initialize in textual order and the constructor writes
    * into this table; in the reverse order the table would still be null.
    */
   private static Hashtable specMap = new Hashtable();
   /**
    * Created eagerly when the class loads, which is also when specMap gets filled.
    */
   private static MessageParser instance = new MessageParser();

   private MessageParser() {
      // For each row, element 0 becomes the entry name, items keeps the field names in order, and
      // table maps each field to its type string. For the CI row of seven elements, j takes 1, 3
      // and 5, mapping cid to "1", countryName to "2" and countryDesc to "2".
      for (int i = 0; i < messageSpecs.length; ++i) {
         PackEntry spec = new PackEntry(this);
         spec.name = messageSpecs[i][0];
         spec.items = new Vector();
         spec.table = new Hashtable();
         for (int j = 1; j < messageSpecs[i].length; j += 2) {
            spec.items.addElement(messageSpecs[i][j]);
            spec.table.put(messageSpecs[i][j], messageSpecs[i][j + 1]);
         }
         specMap.put(spec.name, spec);
      }
   }

   public static MessageParser getInstance() {
      return instance;
   }


   /**
    * Returns the index where the counts of '{' and '}' seen so far first become equal; for text
    * that starts with '{' this is its matching '}'. For "{A:1,{B:2}}" the counts reach 2 and 2 at
    * index 10. If the first character is neither brace, both counts are 0 there and 0 is returned.
    * If the counts never balance, the length is returned, and empty text gives 0.
    */
   private static int findBraceEnd(String s) {
      int l = 0;
      int r = 0;
      int result = 0;
      for (; result < s.length(); ++result) {
         if (s.charAt(result) == '{') {
            l++;
         }
         if (s.charAt(result) == '}') {
            r++;
         }
         if (l == r) {
            break;
         }
      }
      return result;
   }

   /**
    * For "{SCI:3,40}" the name is SCI and the data is "3,40". The field type takes 3 up to the
    * comma, leaving "40". The field count is the last one, finds no comma and takes the whole
    * rest, giving {type=3, count=40}.
    */
   public final Hashtable parse(String s) {
       Hashtable result = new Hashtable();
       int index = s.indexOf(":", 0);
       String name;
       // The name is the text from the second character up to the first colon, so the first
       // character is taken to be the opening brace.
       if (index > 1) {
           name = s.substring(1, index);
       } else {
           name = null;
       }
       if (name.equals("LIST")) {
           Hashtable listTh = new Hashtable();
           // 6 is the length of "{LIST:", and the final character, the closing brace, is dropped
           // too. For "{LIST:{SCI:1,2},{SCI:3,4}}" the data is "{SCI:1,2},{SCI:3,4}".
           int idx = 6;
           String data = s.substring(idx, s.length() - 1);
           idx = 0;
           while (true) {
               // Continuing that example: index1 is 8, the first element's closing brace, and
               // index2 is also 8. So "{SCI:1,2}" goes under "0" and data becomes "{SCI:3,4}". On
               // the next pass index2 is -1, so after "1" is stored the loop ends.
               int index1 = findBraceEnd(data);
               // index2 only decides whether another element follows. It is searched over all of
               // the remaining text, including inside nested elements.
               int index2 = data.indexOf("},{", 0);
               // An empty list, "{LIST:}", leaves data empty, stores nothing and breaks, giving an
               // empty table under LIST.
               if ((data.length()) != 0) {
                   // Each element is parsed by a recursive call, so it must be a full message with
                   // its own name, and it may itself be a LIST.
                   Object obj = parse(data.substring(0, index1 + 1));
                   listTh.put("" + idx, obj);
               }
               // Keys follow element order, starting at "0".
               idx++;
               if (index2 > 0) {
                   int nlen = data.length();
                   // index1 + 2 skips the closing brace and the comma after it.
                   if (index1 + 2 < nlen) {
                       index1 = index1 + 2;
                       data = data.substring(index1, nlen);
                   } else {
                       index1 = index1 + 1;
                       data = data.substring(index1, nlen);
                   }
               } else {
                   break;
               }
           }
           result.put("LIST", listTh);
       } else {
           int i = 0;
           Object tmp = null;
           // data is everything after the first colon, with the final character, the closing
           // brace, removed.
           String data = s.substring(s.indexOf(":") + 1, s.length() - 1);
           PackEntry spec = (PackEntry) specMap.get(name);
           // Fields are read in spec order, and each case cuts its value off the front of data.
           // The order of items must therefore match the order of values in the message.
           for (; i < spec.items.size(); i++) {
               String itstr = (String) spec.items.elementAt(i);
               // The type code is stored as a string and parsed for each field. Only codes 1 to 4
               // are handled; any other code skips the field without consuming data.
               switch (Integer.parseInt((String) spec.table.get(itstr))) {
                   case 1:
                       // The value runs to the next comma; when no comma is left, as for the last
                       // field, the whole rest is the value. A non-numeric value throws
                       // NumberFormatException out of parse, and HttpWorker reports that as code
                       // 2.
                       int index1 = data.indexOf(",");
                       if (index1 != -1) {
                           int tmpi = Integer.parseInt(data.substring(0, index1));
                           tmp = new Integer(tmpi);
                           data = data.substring(index1 + 1, data.length());
                           result.put(itstr, (Integer) tmp);
                       } else {
                           int tmpi = Integer.parseInt(data);
                           result.put(itstr, new Integer(tmpi));
                       }
                       break;
                   case 2:
                       // Text fields are cut at the next comma like integers, then decoded from
                       // Base64 and read as UTF-8.
                       index1 = data.indexOf(",");
                       if (index1 != -1) {
                           try {
                               String tmps = data.substring(0, index1);
                               byte[] bt = null;
                               bt = Base64.decode(tmps);
                               tmp = new String(bt, "UTF-8");
                            } catch (Exception a) {
                                a.printStackTrace();
                                tmp = null;
                            }
                           data = data.substring(index1 + 1, data.length());
                           result.put(itstr, (String) tmp);
                       } else {
                           String tmp1=null;
                           try {
                               byte[] bt = null;
                               bt = Base64.decode(data);
                               tmp1 = new String(bt, "UTF-8");
                          } catch (Exception a) {
                               a.printStackTrace();
                          }
                           result.put(itstr,tmp1);
                       }
                     break;
                     case 3:
                       // Type 3 ends at the first "}," and keeps the brace, so the nested message
                       // must hold no "}," of its own before its end. The nested message's own
                       // name, read from the text, chooses its spec; the field name here is only
                       // the key.
                       index1 = data.indexOf("},");
                       if (index1 != -1) {
                           String tmps = data.substring(0, index1 + 1);
                           data = data.substring(index1 + 2, data.length());
                           tmp = parse(tmps);
                           result.put(itstr, tmp);
                       } else {
                           tmp = parse(data);
                           result.put(itstr, tmp);
                       }
                       break;
                   case 4:
                       // Type 4 uses findBraceEnd, so the nested value may contain further nested
                       // messages and lists, but data must begin with '{'. For data
                       // "{LIST:{SCI:1,2}},5", index1 is 15, tmps is the whole list, and data
                       // becomes "5".
                       index1 = findBraceEnd(data);
                       String tmps = data.substring(0, index1 + 1);
                       // When fewer than two characters follow the closing brace, only the brace
                       // is dropped, leaving the comma or nothing.
                       if ((index1 + 2) < data.length()) {
                           data = data.substring(index1 + 2, data.length());
                           tmp = parse(tmps);
                           result.put(itstr, tmp);
                       } else {
                           data = data.substring(index1 + 1, data.length());
                           tmp = parse(tmps);
                           result.put(itstr, tmp);
                       }
               }
           }
       }
      return result;
   }
}
