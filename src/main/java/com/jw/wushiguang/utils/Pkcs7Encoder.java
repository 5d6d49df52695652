/*
 * Encrypts or decrypts a whole byte array in one call with AES in CBC mode; both public methods
 * pass their arguments unchanged to run, which builds a new Cipher each time.
 */
package com.jw.wushiguang.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC with PKCS#7 padding and the caller's IV (for AES's 16-byte blocks PKCS#5 padding is the same). */
public class Pkcs7Encoder {
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    public static byte[] encryptOfDiyIV(byte[] content, byte[] key, byte[] iv) throws Exception {
        return run(Cipher.ENCRYPT_MODE, content, key, iv);
    }

    public static byte[] decryptOfDiyIV(byte[] encrypted, byte[] key, byte[] iv) throws Exception {
        return run(Cipher.DECRYPT_MODE, encrypted, key, iv);
    }

    private static byte[] run(int mode, byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
