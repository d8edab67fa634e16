/*
 * Hashes the app's own APK. It asks the native DeviceInfoProvider first, and only when that gives
 * null does it read the file in Java with MessageDigest and turn the digest into hex.
 */
package app.location;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nullable;

/**
 * Hashes of the application's own APK.
 */
class HashUtils {
    private HashUtils() {
    }

    /**
     * @return the lower-case hex digest of the APK that the context runs from, through the native
     * library when it is loaded, else in Java; null when the file can't be read
     */
    @Nullable
    static String computeHash(StorageContext session, DigestAlgorithm algorithm) throws InterruptedException {
        String apkPath = session.context.getApplicationInfo().sourceDir;
        String hash = DeviceInfoProvider.getInstance().hashFile(apkPath, new FileHashOptions(algorithm));
        // A null apkPath returns the null hash, since there is no file to open.
        if (hash != null || apkPath == null) {
            return hash;
        }
        try (InputStream in = new FileInputStream(apkPath)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm.jcaName);
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at end of stream; a count of zero cannot come
            // back with a buffer that is not empty.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            ErrorReporter.getInstance().report(e);
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first, and the masks undo sign extension:
            // byte 0xA5 (-91) gives "a5", and 0x0F gives "0f", keeping the leading zero.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
