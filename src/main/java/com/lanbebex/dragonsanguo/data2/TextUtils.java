/*
 * Stateless string helpers: pixel-width measuring and greedy per-character wrapping against a
 * TextFont for text layout, plus time formatting, delimiter splitting, a digit check and in-place
 * sorting of Hashtable records by an integer field.
 */
package com.lanbebex.dragonsanguo.data2;

import app.graphics.TextFont;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public final class TextUtils {
	private static TextFont font;

	static {
		font = TextFont.create(TextFont.FAMILY_DEFAULT,
				TextFont.FLAG_NONE, TextFont.SIZE_SMALL);
	}

	/**
	 * The bounds are ordered first, so the result lies in [smaller, larger); (3, 7) gives 3 to 6.
	 */
	public static int randomInRange(int first, int second) {
		int result = 0;
		Random rd = new Random();

		if (first < second) {
			int temp = first;
			first = second;
			second = temp;
		}

		result = second + Math.abs(rd.nextInt()) % (first - second);
		return result;
	}

	public static int measureText(TextFont f, String s) {
		return f.measureChars(s.toCharArray(), s.toCharArray().length);
	}

	public static int safeLength(String t) {
		int len = 0x00;
		if (t != null) {
			len = t.length();
		}
		return len;
	}

	/**
	 * 3725 gives "01:02:05"; hours do not wrap at 24, so 90000 gives "25:00:00".
	 */
	public static String formatTime(int seconds) {
		int hh = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		seconds %= 60;
		StringBuffer ret = new StringBuffer();

		if (hh < 10) {
			ret.append("0");
		}
		ret.append(hh).append(":");
		if (minutes < 10)
			ret.append("0");
		ret.append(minutes).append(":");
		if (seconds < 10)
			ret.append("0");
		ret.append(seconds);
		return ret.toString();
	}

	public static String substringBetween(String s, String p, String u) {
		return s.substring(s.indexOf(p) + 1, s.indexOf(u));
	}

	/**
	 * Breaks mid-word once the running width exceeds maxLineWidth, moving the breaking character
	 * to the next line. A newline ends the line and is dropped. Null input gives null. With 8 px
	 * characters and a limit of 20, "abcd" becomes "ab" and "cd".
	 */
	public static Vector wrapText(TextFont font, String s, int maxLineWidth) {
		Vector buffer = null;
		if (s != null) {
			buffer = new Vector();
			char[] a = s.toCharArray();
			StringBuffer sb = new StringBuffer();
			int width = 0x00;
			for (int i = 0x00; i < a.length; i++) {
				width += font.measureChar(a[i]);
				if (width > maxLineWidth || a[i] == '\n') {
					buffer.addElement(sb.toString());
					sb = new StringBuffer();
					width = font.measureChar(a[i]);
					if (a[i] != '\n') {
						sb.append(a[i]);
					}
				} else
					sb.append(a[i]);
			}
			if (sb.length() > 0x00) {
				buffer.addElement(sb.toString());
			}
		}
		return buffer;
	}

	/**
	 * Ascending bubble sort in place that swaps only on strictly greater, so equal keys keep their
	 * order.
	 */
	public static void sortByKey(Vector vector, String key) {
		for (int i = 0x00; i < vector.size(); ++i) {
			for (int j = 0x00; j < vector.size() - i - 1; ++j) {
				if (Integer.parseInt(((Hashtable) vector
						.elementAt(j)).get(key).toString()) > Integer
						.parseInt(((Hashtable) vector
								.elementAt(j + 1)).get(key).toString())) {
					Hashtable table = (Hashtable) vector.elementAt(j);
					vector.setElementAt(((Hashtable) vector.elementAt(j + 1)), j);
					vector.setElementAt(table, j + 1);
				}
			}
		}
	}

	/**
	 * With a one-character delimiter, "a,b" gives "a" and "b", and a string without the delimiter
	 * comes back whole.
	 */
	public static String[] split(String source, String d) {
		Vector v = new Vector();
		int pos = 0x00;
		int prev = 0x00;

		pos = source.indexOf(d);
		while (pos < source.length() && pos != -1) {
			v.addElement(source.substring(prev, pos));
			prev = pos + (d.length());
			pos = source.indexOf(d, pos + (d.length()));
		}
		v.addElement(source.substring(prev + 0x01 - (d.length())));

		String[] tokens = new String[v.size()];
		for (int i = 0x00; i < v.size(); i++)
			tokens[i] = (String) v.elementAt(i);

		return tokens;
	}

	/**
	 * Accepts only ASCII digits, so a sign fails and an empty string passes.
	 */
	public static boolean isNumeric(String s) {
		int len = s.length();
		for (int i = 0x00; i < len; ++i) {
			char ch = s.charAt(i);
			if (((ch < '0') || (ch > '9'))) {
				return false;
			}
		}
		return true;
	}
}
