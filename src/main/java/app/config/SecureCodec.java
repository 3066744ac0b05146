/*
 * Thin static wrappers over CipherHelper for decoding a data string with an IV into a string or
 * bytes, and for encrypting text with an IV. Each call fetches CipherHelper.getInstance with the
 * given context.
 */
package app.config;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.crypto.core.cipher.CipherHelper;

public class SecureCodec {
    @Nullable
    public static String getSecureString(@NonNull Context context, @NonNull String data, @NonNull String iv) {
        return CipherHelper.getInstance(context).getString(data, iv);
    }

    @Nullable
    public static String getSecureStringBase64(@NonNull Context context, @NonNull String data, @NonNull String iv) {
        // The decoded bytes are re-encoded as Base64 with NO_WRAP, so the result contains no line
        // breaks.
        byte[] bytes = getSecureBytes(context, data, iv);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Nullable
    public static byte[] getSecureBytes(@NonNull Context context, @NonNull String data, @NonNull String iv) {
        return CipherHelper.getInstance(context).getBytes(data, iv);
    }

    @Nullable
    public static String encrypt(@NonNull Context context, @NonNull String text, @NonNull String iv) {
        return CipherHelper.getInstance(context).encrypt(text, iv);
    }
}
