/*
 * Hashes strings with SHA-1 and wraps streams in AES ciphers keyed from a password. The key is the
 * first 16 bytes of the password's SHA-1 digest, so encrypting and decrypting with the same
 * password derive the same key. Setup failures are logged and reported as null rather than thrown.
 */
package unnamed;

import android.util.Base64;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wrapper for utility methods related to hashing and encryption.
 */
public class HashCrypto {
	private HashCrypto() {
	}

	public static byte[] sha1Digest(String input) {
		byte[] result = null;
		try {
			if (input != null) {
				final MessageDigest md = MessageDigest.getInstance("SHA1");
				// getBytes uses the platform default charset, so the digest of non-ASCII input
				// depends on it.
				md.update(input.getBytes());
				result = md.digest();
			}
		} catch (NoSuchAlgorithmException nsaex) {
			Logger.log(16, HashCrypto.class, "${270}", nsaex);
		}
		return result;
	}

	public static String sha1Base64(String input) {
		PerformanceTracker.startWatch(PerformanceTracker.TrackType.CORE, "getEncodedHash()");
		// A null input is returned unchanged, so null maps to null.
		String result = input;
		if (input != null)
			result = Base64.encodeToString(sha1Digest(input), Base64.NO_WRAP);
		PerformanceTracker.stopWatch(PerformanceTracker.TrackType.CORE, "getEncodedHash()");
		return result;
	}

	public static InputStream encryptStream(final String password, final InputStream plainStream) {
		return createCipherStream(password, plainStream, Cipher.ENCRYPT_MODE);
	}

	public static InputStream decryptStream(final String password, final InputStream encryptedStream) {
		return createCipherStream(password, encryptedStream, Cipher.DECRYPT_MODE);
	}

	private static InputStream createCipherStream(final String password, final InputStream plainStream,
			final int encryptMode) {
		final byte[] hash = sha1Digest(password);
		byte[] keyBytes = new byte[16];
		// SHA-1 yields 20 bytes; only the first 16 are copied, giving a 128-bit AES key.
		System.arraycopy(hash, 0, keyBytes, 0, hash.length > keyBytes.length ? keyBytes.length : hash.length);
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

		CipherInputStream cis = null;
		try {
			// The bare "AES" transformation leaves mode and padding to the provider default, so
			// both sides must run with matching provider settings.
			final Cipher cipher = Cipher.getInstance("AES");
			cipher.init(encryptMode, key);
			// Data is transformed lazily as the returned stream is read; closing it also closes
			// the wrapped stream.
			cis = new CipherInputStream(plainStream, cipher);
		} catch (InvalidKeyException ike) {
			Logger.log(16, HashCrypto.class, "${271}", ike);
		} catch (NoSuchAlgorithmException nsaex) {
			Logger.log(16, HashCrypto.class, "${272}");
		} catch (NoSuchPaddingException nspex) {
			Logger.log(16, HashCrypto.class, "${273}", nspex);
		}
		return cis;
	}
}
