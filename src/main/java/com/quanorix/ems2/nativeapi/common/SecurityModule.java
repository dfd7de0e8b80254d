/*
 * Static wrappers around three native routines: an in-place byte transformation paired with Base64
 * for text, a text transform into a fixed 32-byte buffer, and a session setup that stores a status
 * code.
 */
package com.quanorix.ems2.nativeapi.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import unnamed.Logger;

public class SecurityModule {

	private static int lastStatus = 0;

	public static String encodeText(String plainText) {
		String result = "";
		if (plainText != null) {
			try {
				// Java's UTF-16 encoder writes a two-byte byte order mark first; e.g. "hi" gives 6
				// bytes, and 4 remain once the mark is dropped.
				final byte[] originalBytes = plainText.getBytes("UTF-16");
				// An empty string encodes to the mark alone, so it yields "" just as null input or
				// a native failure does.
				if (originalBytes.length > 2) {
					// Remove BOM
					final byte[] bytes = new byte[originalBytes.length - 2];
					System.arraycopy(originalBytes, 2, bytes, 0, bytes.length);
					// The native call rewrites the array in place; only a 0 return leads to
					// encoding.
					if (nativeMethod1(bytes, 0, bytes.length) == 0) {
						result = Base64.encodeToString(bytes, 0,bytes.length,Base64.NO_WRAP);
					}
				}
			} catch (UnsupportedEncodingException e) {
				Logger.log(144, SecurityModule.class, new Object[] { e });
			}
		}
		return result;
	}

	public static byte[] decodeBytes(byte[] input) throws IllegalArgumentException {
		byte[] result = Base64.decode(input, Base64.NO_WRAP);
		// The native return value is ignored here, so the bytes are returned whether or not the
		// native call reports success.
		nativeMethod1(result, 0, result.length);
		return result;
	}

	public static String transformText(String sigInMD5Hex) {
		int[] resultLength = new int[1];
		byte[] resultBuffer = new byte[32];
		byte[] inputBytes = sigInMD5Hex.getBytes();
		if (nativeMethod2(resultBuffer, resultLength, inputBytes) == 0) {
			// The native side reports through resultLength how many of the 32 buffer bytes are
			// valid.
			return new String(resultBuffer, 0, resultLength[0]);
		}
		return null;
	}

	public static boolean initSession(String secretKey, String token) {
		boolean res = true;
		int[] status = new int[1];
		byte[] key = token.getBytes();
		// Tokens longer than 33 bytes in the default charset are rejected without a native call.
		if (key.length <= 33) {
			byte[] data_to_decrypt = secretKey.getBytes();

			res = nativeMethod3(status, key, data_to_decrypt) == 0;
			if (res) {
				// lastStatus keeps its previous value when the native call fails.
				lastStatus = status[0];
			}
		} else {
			res = false;
		}
		return res;
	}

	private static native int nativeMethod1(byte[] bArray, int i, int i2);

	private static native int nativeMethod2(byte[] bArray1, int[] iArray, byte[] bArray2);

	private static native int nativeMethod3(int[] iArray, byte[] bArray1, byte[] bArray2);

}
