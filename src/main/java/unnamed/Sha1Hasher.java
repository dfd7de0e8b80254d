/*
 * Computes the SHA-1 digest of two strings joined end to end, so "ab" and "c" hash the same as "a"
 * and "bc". getBytes uses the platform default charset, and a missing SHA-1 provider is logged and
 * gives null.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {

  public static byte[] sha1Of(String productMode, String channel){
    return sha1((productMode + channel).getBytes());
  }

  private static byte[] sha1(byte[] input) {
    MessageDigest mSHA1;
    byte[] result = null;

    try {
      mSHA1 = MessageDigest.getInstance("SHA-1");
      mSHA1.update(input);
      result = mSHA1.digest();

    } catch (NoSuchAlgorithmException e) {
      Logger.log(8, Sha1Hasher.class, new Object[]{e});
    }

    return result;
  }

}
