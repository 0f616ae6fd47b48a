/*
 * Builds request signatures as lowercase hex MD5 digests of UTF-8 text. generateSign appends the
 * SIGN_KEY constant before hashing, while generateSignWithoutSignKey hashes the text as given.
 */
package com.caldenex.drug.engine;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetworkUtil {

	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	public static String generateSign(String text) {
		// The key is appended, not prepended, so the server must hash text followed by key in that
		// order.
		return generateSignWithoutSignKey(text + SIGN_KEY);
	}

	public static String generateSignWithoutSignKey(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] hash = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff keeps negative bytes from sign-extending, so a byte of -1
				// becomes "ff"; the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
