package unnamed;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;

/**
 * <p>
 * Parses public keys, verifies license signatures and builds the license info string.
 * </p>
 */
public class LicenseCrypto {

	/**
	 * Parses public key.
	 * 
	 * @param publicKeyStr Application public key.
	 * @return PublicKey object used for verification of signed data.
	 */
	public static PublicKey parsePublicKey(final String publicKeyStr) {
		PublicKey pubKey = null;
		try {
			// A malformed key is only logged, and null is returned.
			byte[] publicKeyData = Base64.decode(publicKeyStr, Base64.NO_WRAP);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			pubKey = kf.generatePublic(new X509EncodedKeySpec(publicKeyData));
		} catch (Exception e) {
			Logger.log(16, LicenseCrypto.class, new Object[] { "${38}", e });
		}
		return pubKey;
	}

	/**
	 * Verifies license signature.
	 * 
	 * @param publicKey Public key used for verification.
	 * @param signedData Signed data.
	 * @param signature Signature.
	 * @return {@code true} when signature verification succeeded.
	 */
	public static boolean verifySignature(final PublicKey publicKey, final String signedData, final String signature) {
		// A true result is returned only when verify succeeds.
		boolean result = true;
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(publicKey);
			// Uses the platform default charset for the signed bytes.
			verifier.update(signedData.getBytes());
			if (verifier.verify(Base64.decode(signature, Base64.NO_WRAP))) {
				return result;
			}
		} catch (NoSuchAlgorithmException e) {
			Logger.log(16, LicenseCrypto.class, new Object[] { "${39}", e });
		} catch (InvalidKeyException e) {
			Logger.log(16, LicenseCrypto.class, new Object[] { "${40}", e });
		} catch (SignatureException e) {
			Logger.log(16, LicenseCrypto.class, new Object[] { "${41}", e });
		}
		// Reached on a verify failure or a caught exception. Other runtime exceptions, such as a
		// null input, propagate to the caller.
		Logger.log(16, LicenseCrypto.class, new Object[] { "${42}" });
		return false;
	}

	/**
	 * Build license info string.
	 * 
	 * @param licenseInterval 
	 * 				license interval
	 * @return license info string
	 */
	public static String buildLicenceInfo(int licenseInterval) {
		// The raw IDs are hashed with SHA-1 and Base64-encoded, so only digests go into the
		// string.
		String deviceId = Base64.encodeToString(HashCrypto.sha1Digest(DeviceInfo.getBestDeviceId()), Base64.NO_WRAP);
		String accountId = Base64.encodeToString(HashCrypto.sha1Digest(AccountProvider.getGoogleAccountName()), Base64.NO_WRAP);
		
		return String.format("deviceId:%s, accountId:%s, licenceInterval:%s",
				deviceId,
				accountId,
				String.valueOf(licenseInterval));
	}
	
}
