package app.crypto;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 加密接口
 */

public interface CipherProvider {
    /**
     * @param context    上下文
     * @param cipherText 文本
     * @param enciv      Enciv参数
     * @return 结果，可能为null
     */
    @Nullable
    String encryptText(@NonNull final Context context, @NonNull String cipherText, @NonNull String enciv);

    /**
     * @param context 上下文
     * @param cipherText 文本
     * @param enciv Enciv参数
     * @return 结果，可能为null
     */
    @Nullable
    byte[] encryptBytes(@NonNull final Context context, @NonNull String cipherText, @NonNull String enciv);
}
