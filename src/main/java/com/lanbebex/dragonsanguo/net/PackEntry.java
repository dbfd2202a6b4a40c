/*
 * Plain holder for a name, a Vector and a Hashtable, linked to the MessageParser passed to its
 * constructor.
 */
package com.lanbebex.dragonsanguo.net;

import java.util.Hashtable;
import java.util.Vector;

final class PackEntry
{
    public String name;

    public Vector items;

    public Hashtable table;

    private MessageParser parent;

    public PackEntry(MessageParser parent)
    {
        this.parent = parent;
    }

}
