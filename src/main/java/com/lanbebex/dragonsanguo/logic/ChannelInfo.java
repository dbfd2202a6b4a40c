/*
 * Value holder whose fields are set once in the constructor and read through getters. The name has
 * no getter, and getCells hands back the same array the caller passed in, so any edit to it is
 * shared.
 */
package com.lanbebex.dragonsanguo.logic;

final class ChannelInfo {
    private int id;
    private String name;
    private int x;
    private int y;
    private int[] cells;

    public ChannelInfo(int aId, String aName, int aX, int aY, int[] aCells) {
        id = aId;
        name = aName;
        x = aX;
        y = aY;
        cells = aCells;
    }

    public final int[] getCells() {
        return cells;
    }

    public final int getId() {
        return id;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }
}
