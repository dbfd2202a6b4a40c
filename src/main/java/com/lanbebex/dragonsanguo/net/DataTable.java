/*
 * Wraps a tree of nested Hashtables and reads values from it by dotted paths. A path segment made
 * only of digits is looked up in the current node's "LIST" sub-table, and any other segment is
 * looked up directly in the node, so "3.name" reads data.LIST["3"]["name"]. The getters cast
 * whatever lookup returns. sizeOf walks a path the same way and counts the "LIST" entries of the
 * node it reaches.
 */
package com.lanbebex.dragonsanguo.net;

import com.lanbebex.dragonsanguo.data2.TextUtils;

import java.util.Hashtable;

public final class DataTable
{

    private Hashtable data;

    public DataTable(Hashtable data)
    {
        this.data = data;
    }

    /**
     * Every segment before the last must lead to a Hashtable; if one is missing, the next
     * cast-and-get on null throws NullPointerException. Digit segments are used as String keys and
     * are never parsed to numbers.
     */
    private Object lookup(String key)
    {
        Object o;
        String[] keys = TextUtils.split(key, ".");
        if (isNumeric(keys[0]))
        {
            o = ((Hashtable) data.get("LIST")).get(keys[0]);
        }
        else
        {
            o = data.get(keys[0]);
        }
        for (int i = 1, s = keys.length; i < s; i++)
        {
            if (isNumeric(keys[i]))
            {
                o = ((Hashtable) ((Hashtable) o).get("LIST"))
                        .get(keys[i]);
            }
            else
            {
                o = ((Hashtable) o).get(keys[i]);
            }
        }
        return o;
    }

    /**
     * Only ASCII 0-9 qualify, and null or empty gives false; there is no length limit because the
     * text is never parsed.
     */
    private static boolean isNumeric(String str)
    {
        boolean numericFlag = false;
        if (null == str || str.length() <= 0)
        {
            return numericFlag;
        }
        int length = str.length();
        for (int i = 0; i < length; i++)
        {
            char ch = str.charAt(i);
            if (ch < '0' || ch > '9')
            {
                return numericFlag;
            }
        }
        numericFlag = true;
        return numericFlag;
    }

    public final int listSize()
    {
        Hashtable t = (Hashtable) data.get("LIST");
        return null == t ? 0 : t.size();
    }

    public final String getString(String key)
    {
        return (String) lookup(key);
    }

    public final int getInt(String key)
    {
        return ((Integer) lookup(key)).intValue();
    }

    /**
     * Unlike getInt, a missing last segment returns null instead of throwing.
     */
    public final Integer getInteger(String key)
    {

        return ((Integer) lookup(key));
    }


    public final int sizeOf(String key)
    {
        if (key == null || "".equals(key))
        {
            return listSize();
        }
        String[] keys = TextUtils.split(key, ".");
        Object o;
        if (isNumeric(keys[0]))
        {
            o = ((Hashtable) data.get("LIST")).get(keys[0]);
        }
        else
        {
            o = data.get(keys[0]);
        }
        for (int i = 1, s = keys.length; i < s; i++)
        {
            if (isNumeric(keys[i]))
            {
                o = ((Hashtable) ((Hashtable) o).get("LIST"))
                        .get(keys[i]);
            }
            else
            {
                o = ((Hashtable) o).get(keys[i]);
            }
        }
        // A null end node counts as 0, but a node that is found without a "LIST" table throws.
        return o == null ? 0 : ((Hashtable) ((Hashtable) o).get("LIST"))
                .size();
    }

    @Override
    public final String toString()
    {
        return data.toString();
    }
}
