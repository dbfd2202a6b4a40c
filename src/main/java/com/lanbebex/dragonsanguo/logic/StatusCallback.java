/*
 * Callback taking an int code and a message string; GameController hands one to the chat input
 * screens.
 */
package com.lanbebex.dragonsanguo.logic;

public interface StatusCallback {
    void onStatus(int i, String message);
}
