/*
 * Callback that hands a raw, untyped Hashtable to its receiver.
 */
package com.lanbebex.dragonsanguo.logic;

import java.util.Hashtable;

public interface TableCallback {
    void onTableReady(Hashtable table);
}
