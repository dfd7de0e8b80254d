/*
 * Encrypts text with DES under a string key and makes the ciphertext URL-safe by Base64-encoding
 * it without line breaks, then URL-encoding it as UTF-8. encryptWithDefaultKey takes the key from
 * ActivationMenuConfigurator's online activation code. Each stage catches its own exceptions, logs
 * them and returns null, so a null from encrypt means some step failed.
 */
package unnamed;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUrlEncoder {
	private DesUrlEncoder() {

	}

	public static String encryptWithDefaultKey(String data) {
		return encrypt(ActivationMenuConfigurator.getOnlineActivationCode(), data);
	}

	public static String encrypt(String key, String data) {
		String encryptedText = null;
		try {
			byte[] encryptedBytes = desEncrypt(key, data);
			if (encryptedBytes != null)
				encryptedText = base64UrlEncode(encryptedBytes);
		} catch (Exception e) {
			Logger.log(16, DesUrlEncoder.class, new Object[]{"${152}", e});
		}

		return encryptedText;
	}

	private static String base64UrlEncode(byte[] data) {
		String result = null;
		try {
			byte[] bytes = Base64.encode(data, Base64.NO_WRAP);
			String string = new String(bytes);
			result = URLEncoder.encode(string, "UTF-8");
		} catch (Exception e) {
			Logger.log(16, DesUrlEncoder.class, new Object[]{"${153}", e});
		}
		return result;
	}

	private static byte[] desEncrypt(String key, String data) {
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance("DES");
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");

			// DESKeySpec uses the first 8 bytes of the UTF-8 key and throws when there are fewer,
			// which ends as a logged null result.
			DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF8"));
			SecretKey secretKey = factory.generateSecret(keySpec);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			result = cipher.doFinal(data.getBytes("UTF8"));
		} catch (Exception e) {
			Logger.log(16, DesUrlEncoder.class, new Object[]{"${154}", e});
		}
		return result;
	}

}
