/*
 * Turns text into Base64 AES ciphertext and back, using a key built from the constant string. Both
 * directions call makeKey, so they always share the same 16-byte key.
 */
package com.jalralio.comandero.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncriptacionJALRALIO {

    private static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";

    /**
     * The text is encoded with the platform default charset, and the Base64 output has no line
     * breaks. Any failure is rethrown unchecked.
     */
    public static String encrypt(String json) {
        try {
            Cipher encryptionCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            encryptionCipher.init(Cipher.ENCRYPT_MODE, makeKey() );
            byte[] encryptedText = encryptionCipher.doFinal(json.getBytes() );
            return Base64.encodeToString(encryptedText, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null on any failure, after printing the error.
     */
    public static String decrypt(String encryptedText ) {
        try {
            Cipher decryptionCipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            decryptionCipher.init(Cipher.DECRYPT_MODE, makeKey() );
            byte[] decoded = Base64.decode(encryptedText, Base64.NO_PADDING );
            byte[] decryptedBytes = decryptionCipher.doFinal(decoded);
            return new String(decryptedBytes);
        } catch ( Exception e ) {
            System.out.println("Error while decrypting: " + e.toString() );
        }
        return null;
    }

    /**
     * The SHA-1 digest is 20 bytes; the first 16 are kept to form a 128-bit AES key. Returns null
     * if SHA-1 is not available.
     */
    static Key makeKey() {
        MessageDigest sha;
        try {
            byte[] key = ENCRYPTION_KEY.getBytes(StandardCharsets.UTF_8 );
            sha = MessageDigest.getInstance("SHA-1");
            key = sha.digest(key);
            key = Arrays.copyOf(key, 16);

            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

            return secretKey;
        } catch ( NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

}
