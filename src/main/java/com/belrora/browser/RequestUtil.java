package com.belrora.browser;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Helpers for building requests: string splitting, transaction ids and form encoding.
 */
public final class RequestUtil
{
	/** The last transaction id handed out */
	private static long lastTransactionId = 0;

	/**
	 * Splits a string at every occurrence of a separator; "a;b;" gives "a", "b" and "".
	 */
	public static String[] split(String s, String separator)
	{
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = s.indexOf(separator, start)) != -1) {
			parts.addElement(s.substring(start, end));
			start = end + separator.length();
		}
		parts.addElement(s.substring(start));

		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Returns a new transaction id, never handed out before.
	 */
	public static synchronized long nextTransactionId()
	{
		return ++lastTransactionId;
	}

	/**
	 * Encodes a form value as application/x-www-form-urlencoded (UTF-8).
	 */
	public static String encode(String s)
	{
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| "-_.*".indexOf(b) != -1) {
				encoded.append((char) b);
			} else if (b == ' ') {
				encoded.append('+');
			} else {
				encoded.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 0xf));
			}
		}
		return encoded.toString();
	}
}
