/*
 * Hash and hex helpers: getMd5Hash digests a string's bytes with MD5 and returns lowercase hex
 * through bin2hex, and hex2bin turns a hex string back into bytes.
 */
package com.beldemex.general.terminal.common;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypto {
	
	public static String getMd5Hash(String hashString) {
		MessageDigest md5;
		try {
			// The bytes come from the platform default charset.
			byte[] hash = hashString.getBytes();
			md5 = MessageDigest.getInstance("MD5");
			byte[] ret = md5.digest(hash);

			String res = bin2hex(ret);
			return res;
		} catch (NoSuchAlgorithmException e) {
			Log.d("yyc", "MD5 error: NoSuchAlgorithmException");
			return "";
		}
	}

	public static String bin2hex(byte[] data) {
		StringBuilder hash = new StringBuilder();
		
		try {
			for (byte aData : data) {
				String stmp = Integer.toHexString(aData & 0xFF | 0x100).substring(1); // 加0x100，保证每个字节输出两位十六进制
				hash.append(stmp);
			}
			return hash.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads two hex digits per byte, so "0aff" gives {10, -1}. An odd final digit is dropped, and
	 * a non-hex digit throws NumberFormatException.
	 */
	public static byte[] hex2bin(String strhex) {
		byte[] bytes = new byte[strhex.length() / 2];

		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(
					strhex.substring(2 * i, 2 * i + 1)
							+ strhex.substring(2 * i + 1, 2 * i + 2), 16);
		}
		return bytes;
	}
}
