package com.belrora.browser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * URL decoding and the values that the device and the application report for the request
 * headers.
 */
public final class Util
{
	/** The system properties in which phones report their IMEI */
	private static final String[] IMEI_PROPERTIES = {
		"com.nokia.mid.imei", "com.nokia.IMEI", "com.sonyericsson.imei", "com.samsung.imei", "IMEI"
	};

	/**
	 * Decodes an application/x-www-form-urlencoded (UTF-8) value.
	 */
	public static String urlDecode(String s)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				bytes.write(' ');
			} else if (c == '%' && i + 2 < s.length()) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				bytes.write(c);
			}
		}
		try {
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes.toByteArray());
		}
	}

	/**
	 * Returns the IMEI the phone reports, or "" where it reports none.
	 */
	public static String getImei()
	{
		for (int i = 0; i < IMEI_PROPERTIES.length; i++) {
			String imei = System.getProperty(IMEI_PROPERTIES[i]);
			if (imei != null) {
				return imei;
			}
		}
		return "";
	}

	/**
	 * Returns the URL of the application (its MIDlet-Jar-URL attribute), or "" where it has none.
	 */
	public static String getMurl()
	{
		String murl = Browser.instance.getAppProperty("MIDlet-Jar-URL");
		return murl == null ? "" : murl;
	}
}
