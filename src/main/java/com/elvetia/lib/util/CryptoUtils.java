package com.elvetia.lib.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.util.Enumeration;

import javax.crypto.Cipher;

/**
 * Encrypts the request content with the member's private key. The key comes from the PKCS#12
 * certificate file named by the config ({@code cer_name}, read from the app's assets) opened with
 * {@code cer_password}; the text is RSA-encrypted (PKCS#1 padding) block by block and returned as
 * lower-case hex, so the verification server can decrypt it with the member's public certificate.
 */
public class CryptoUtils {

    /**
     * Returns the hex cipher text, or null when the certificate cannot be opened or used.
     */
    public static String encrypt(Context context, String certName, String certPassword, String data) {
        InputStream in = null;
        try {
            char[] password = certPassword == null ? new char[0] : certPassword.toCharArray();
            in = context.getAssets().open(certName);
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            PrivateKey privateKey = null;
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements() && privateKey == null) {
                String alias = aliases.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    privateKey = (PrivateKey) keyStore.getKey(alias, password);
                }
            }
            if (privateKey == null) {
                FOSAWLogger.logE("no private key in " + certName);
                return null;
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            // PKCS#1 padding takes 11 bytes of each block
            int blockSize = ((RSAKey) privateKey).getModulus().bitLength() / 8 - 11;
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < plain.length; offset += blockSize) {
                out.write(cipher.doFinal(plain, offset, Math.min(blockSize, plain.length - offset)));
            }
            return toHex(out.toByteArray());
        } catch (Exception e) {
            FOSAWLogger.logE("encrypt with " + certName + " failed: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
