/*
 * Builds a 16-character key from the token's characters 3–10 and 6–13, which overlap, and adds an
 * upper-case copy of the key as the IV. The token needs at least 14 characters, or substring
 * throws.
 */
package com.jw.wushiguang.utils;

public class KeyUtil {

	public static String[] getKey(String token) {
		
		String  key = token.substring(3, 11);
		String key2 = token.substring(6, 14);
		final String KEY = key+key2;
		final String iv = KEY.toUpperCase();
		String[] strKey = new String[2];
		strKey[0] = KEY;
		strKey[1] = iv;
		return strKey;
	}
}
