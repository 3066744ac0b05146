/*
 * Encrypts and decrypts UTF-8 text with one AES key and a caller-given IV, carrying the ciphertext
 * as Base64. Every public call builds a new Cipher through cipher(), so no Cipher object is shared
 * between calls or threads; decrypt and getString both end in getBytes.
 */
package lib.crypto.core.cipher;

import android.content.Context;
import android.util.Base64;

import app.keys.KeyStore;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over Base64 text. The IV is the 16-character string that travels with the
 * data (the API's Enciv header); the key is KeyStore's API key. Anything that does not decrypt
 * gives null.
 */
public class CipherHelper {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static CipherHelper instance;

    /**
     * synchronized so that two threads making the first call cannot each create their own
     * instance.
     */
    public static synchronized CipherHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CipherHelper();
        }
        return instance;
    }

    public byte[] getBytes(String data, String iv) {
        try {
            // Base64.DEFAULT also accepts input with line breaks; bad Base64, a wrong IV length or
            // a failed padding check all throw here and become null.
            return cipher(Cipher.DECRYPT_MODE, iv).doFinal(Base64.decode(data, Base64.DEFAULT));
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(String data, String iv) {
        byte[] bytes = getBytes(data, iv);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public String decrypt(String data, String iv) {
        return getString(data, iv);
    }

    public String encrypt(String text, String iv) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on one line, with no line breaks inserted.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private Cipher cipher(int mode, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key is the API key's UTF-8 bytes, so init accepts it only at 16, 24 or 32 bytes; the
        // IV must come to 16 bytes, one AES block, or init throws.
        cipher.init(mode, new SecretKeySpec(KeyStore.getApiKey().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
