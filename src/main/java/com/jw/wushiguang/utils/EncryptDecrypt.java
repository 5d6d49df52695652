/*
 * Offers two pairs of string encryption helpers that carry the ciphertext as Base64 text. encrypt
 * and decrypt take the key and IV as strings, turn them into bytes and hand the cipher work to
 * Pkcs7Encoder, Base64-encoding the output or decoding the input around that call. encrypt2 and
 * decrypt2 need no key argument: they use the class's own secret with AES in ECB mode and PKCS5
 * padding, and each reverses the other.
 */
package com.jw.wushiguang.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Base64;

public class EncryptDecrypt {

    // 加解密统一使用的编码方式
    private final static String ENC = "UTF-8";
    private static final String KEY_ALGORITHM = "AES";
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";//默认的加密算法


    /**
     * 解密BASE64编码的数据, 使用sessionKey和iv
     */
    public static String decrypt(String sessionKey, String encryptedData, String iv) throws Exception {
        // getBytes() with no argument uses the platform default charset, so the key, the IV and
        // the returned text depend on it, while encrypt2 and decrypt2 always use UTF-8.
        byte[] sessionKeyBy = sessionKey.getBytes();
        byte[] encryptedDataBy = decryptBASE64(encryptedData.getBytes());
        byte[] ivBy = iv.getBytes();
        byte[] dec = Pkcs7Encoder.decryptOfDiyIV(encryptedDataBy, sessionKeyBy, ivBy);
        return new String(dec);
    }

    public static String encrypt(String sessionKey, String encryptedData, String iv) throws Exception {
        byte[] sessionKeyBy = sessionKey.getBytes();
        byte[] encryptedDataBy = encryptedData.getBytes();
        byte[] ivBy = iv.getBytes();
        byte[] dec = Pkcs7Encoder.encryptOfDiyIV(encryptedDataBy, sessionKeyBy, ivBy);
        byte[] DataBy = encryptBASE64(dec);
        return new String(DataBy);
    }

    /**
     * BASE64解密
     */
    private static byte[] decryptBASE64(byte[] key) throws Exception {
        return Base64.decode(key);
    }
    /**
     * BASE64加密
     */
    private static byte[] encryptBASE64(byte[] key) throws Exception {
        return Base64.encode(key);
    }

    private final static String ALG = "AES";
    /**
     * Its UTF-8 bytes become the AES key directly, and Cipher.init accepts the key only when those
     * bytes number 16, 24 or 32.
     */
    private final static String secret = "REPLACE_WITH_KEY";

    public static String encrypt2(String data) throws Exception {
        byte[] key = secret.getBytes(ENC);
        SecretKeySpec secKey = new SecretKeySpec(key, ALG);
        Cipher aesCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
        byte[] byteText = data.getBytes("UTF-8");
        // ECB mode takes no IV, so init needs only the mode and the key.
        aesCipher.init(Cipher.ENCRYPT_MODE, secKey);
        byte[] byteCipherText = aesCipher.doFinal(byteText);

        return new String(Base64.encode(byteCipherText),"UTF-8");

    }

    public static String decrypt2(String ciphertext) throws Exception {
        byte[] key = secret.getBytes(ENC);
        SecretKeySpec secKey = new SecretKeySpec(key, ALG);
        Cipher aesCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);

        aesCipher.init(Cipher.DECRYPT_MODE, secKey);
        // The decoded bytes must fill whole 16-byte AES blocks and end in valid padding, or
        // doFinal throws.
        byte[] cipherbytes = Base64.decode(ciphertext.getBytes());
        byte[] bytePlainText = aesCipher.doFinal(cipherbytes);
        return new String(bytePlainText, "UTF-8");
    }
}
