/*
 * Computes a SHA-1 fingerprint of an installed package's signing certificate, using
 * getMessageDigest to obtain the digest and returning null wherever no value can be produced.
 */
package app.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.android.gms.common.wrappers.Wrappers;

public class SignatureUtils {
    /**
     * Returns null when the package reports no signatures or more than one; a package that is not
     * installed throws NameNotFoundException to the caller.
     */
    public static byte[] getSignatureSha1(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo info = Wrappers.packageManager(context).getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

        if (info.signatures == null || info.signatures.length != 1) {
            return null;
        }
        MessageDigest md = getMessageDigest("SHA1");
        if (md != null) {
            return md.digest(info.signatures[0].toByteArray());
        }
        return null;
    }

    public static MessageDigest getMessageDigest(String algorithm) {
        // Tries the lookup twice, swallowing NoSuchAlgorithmException, and returns null if neither
        // attempt yields a digest.
        for (int i=0; i<2; i++) {
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                if (md != null) {
                    return md;
                }
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return null;
    }
}
