package com.lanbebex.dragonsanguo.logic;

public interface StringCallback {

	/**
	 * Single-method callback that hands a text string to its implementer.
	 */
	public void showText(String text);
}
