/*
 * Verifies a file against an expected MD5 hex string by streaming it through a DigestInputStream
 * and comparing the digest's hex form without regard to case.
 */
package face.verify;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public final class Md5Utils {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static boolean checkMd5(String md5, String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = new DigestInputStream(new FileInputStream(path), digest)) {
                byte[] buff = new byte[8192];
                while (in.read(buff) != -1) {
                }
            }
            // BigInteger(1, …) reads the digest as positive, and %032x keeps leading zeros, so a
            // digest starting with a zero byte still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5);
        } catch (Exception e) {
            // A missing file, a failed read or an unavailable algorithm all give false rather than
            // an exception.
            return false;
        }
    }
}
