package com.DB.android.anywhere.EvtavexDatabase;

/**
 * Whitespace trimming for one side or both sides of a text.
 */
public class TrimUtils {

	public static String trim(String text) {
		return trimRight(trimLeft(text));
	}

	public static String trimLeft(String text) {
		int start = 0;
		while (start < text.length() && Character.isWhitespace(text.charAt(start)))
			start++;
		return text.substring(start);
	}

	public static String trimRight(String text) {
		int end = text.length();
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1)))
			end--;
		return text.substring(0, end);
	}
}
