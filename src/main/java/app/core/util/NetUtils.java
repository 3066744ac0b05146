/*
 * Helpers for the VPN client. They build a 16-byte auth payload, read the first three digits of
 * the SIM operator, compute MD5 hex, compose a request signature, start activities without
 * throwing, and stop the service runner while filling in default arguments by mask. The signature
 * path combines getSimOperatorCode and md5Hex with values from CipherHelper and AppConfig.
 */
package app.core.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsalor.tahiti.coreservice.bg.BaseService;
import com.obsalor.tahiti.coreservice.connection.VpnServerNotResolvedException;

import app.core.AppConfig;
import lib.crypto.core.cipher.CipherHelper;
import app.core.shared.net.CoreDefaults;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class NetUtils {

  /**
   * Builds a 16-byte payload: 4 random bytes, those bytes XORed with the first 4 ASCII bytes of
   * source, 4 more random bytes, then those XORed with the same 4 source bytes.
   */
  public static byte[] buildAuthPayload(String source) throws VpnServerNotResolvedException {
    // A null source, or one shorter than 4 bytes, fails with the same exception as an encoding
    // failure.
    if (source == null) throw new VpnServerNotResolvedException();

    byte[] payload = new byte[16];

    byte[] part1Random = new byte[4];
    new Random().nextBytes(part1Random);

    byte[] part2Random = new byte[4];
    new Random().nextBytes(part2Random);

    try {
      // US-ASCII gives one byte per character, so the first four characters supply the four bytes
      // XORed in; characters outside ASCII are encoded as '?'.
      byte[] sourceBytes = source.getBytes("US-ASCII");

      // 构建16byte鉴权参数的规则
      // 前4byte随机字符串
      // 接着4byte，为用于鉴权的数据源的前四个字符以及前4byte随机字符做异或运算后的字符
      // 接着4byte随机字符串
      // 最后4byte，为用于鉴权的数据源的前四个字符以及第三段4byte随机字符做异或运算后的字符
      // 共16byte
      if(sourceBytes.length < 4) throw new VpnServerNotResolvedException();

      // For example, with part1Random {1,2,3,4} and source "abcd" (0x61 to 0x64), bytes 4 to 7 are
      // all 0x60. XORing byte i with byte i+4 gives back the source byte, and the same holds for
      // bytes 8 to 11 against 12 to 15.
      for (int i = 0; i < payload.length; i++) {
        if (i >= 0 && i < 4) {
          payload[i] = part1Random[i];
        }
        if (i >= 4 && i < 8) {
          payload[i] = (byte) (part1Random[i - 4] ^ sourceBytes[i - 4]);
        }
        if (i >= 8 && i < 12) {
          payload[i] = part2Random[i - 8];
        }
        if (i >= 12 && i < 16) {
          payload[i] = (byte) (part2Random[i - 12] ^ sourceBytes[i - 12]);
        }
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      throw new VpnServerNotResolvedException();
    }


    return payload;
  }

  /**
   * Returns the first three characters of the SIM operator code, so "310260" gives "310". It
   * returns "000" when the context or TelephonyManager is null, the code is shorter than three
   * characters, or those characters are not all digits.
   */
  public static String getSimOperatorCode(@NonNull Context context) {
    String mobileSimOp;
    TelephonyManager tm = null;
    if (context != null) {
      try {
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    String simOperator = null;
    if (null != tm) {
      simOperator = tm.getSimOperator();
    }
    if (simOperator != null && simOperator.length() >= 3) {
      mobileSimOp = simOperator.substring(0, 3);
    } else {
      mobileSimOp = "";
    }

    // isDigitsOnly is true for an empty string, so the length check is what turns "" into "000".
    if (!TextUtils.isDigitsOnly(mobileSimOp) || mobileSimOp.length() != 3) {
      mobileSimOp = "000";
    }
    return mobileSimOp;
  }

  /**
   * Returns 32 lowercase hex characters of the MD5 digest of the UTF-8 bytes. It returns null for
   * null input or when MD5 or UTF-8 is unavailable.
   */
  public static @Nullable String md5Hex(String data) {
    if (data != null) {
      MessageDigest messageDigest = null;
      try {
        messageDigest = MessageDigest.getInstance("MD5");
        byte[] digest = messageDigest.digest(data.getBytes("UTF-8"));
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
          // The mask makes the byte unsigned, so 0xF0 yields "f0" rather than a sign-extended
          // "fffffff0".
          int value = digest[i] & 0xff;
          String hex = Integer.toHexString(value);
          // toHexString drops leading zeros, so 0x0a would give "a" without this '0' pad.
          if (hex.length() == 1) {
            strBuf.append('0');
          }
          strBuf.append(hex);
        }
        return strBuf.toString();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 构建signature参数
   */
  public static String buildSignature(@NonNull AppConfig config) {
    String simOperatorCode = getSimOperatorCode(config.getApplication());
    // Integer division by 2592000, the number of seconds in 30 days. Any version code below
    // 2592000 gives 0, and so an expand value of 180; a quotient of 13 would give 183.
    long monthParam = config.getVersionCode() / (60 * 60 * 24 * 30);
    long monthParamSignExpand = 180 + monthParam % 10;
    CipherHelper cipherHelper = CipherHelper.getInstance(config.getApplication());
    String signSourceParam10 = cipherHelper.decrypt("GnNJNXbvCJ9kZFJFF5Wxkw==", "QCZN4g8+cdrwgdTN");
    String signSourceParam11 = cipherHelper.decrypt("KjbSmrcUXmR+5+6KPTubLQ==", "AWRW88WEjDyPmQ56");
    // The hash input is the first decrypted part, the expand number, the second decrypted part and
    // the three-digit SIM code, joined in that order.
    String signSource = signSourceParam10 + monthParamSignExpand + signSourceParam11 + simOperatorCode;
    return md5Hex(signSource);
  }

  /**
   * Adds FLAG_ACTIVITY_NEW_TASK to the caller's intent in place so a non-Activity context can
   * start it. Any exception, such as ActivityNotFoundException, yields false instead of
   * propagating.
   */
  public static boolean startActivitySafely(@NonNull Context context, @NonNull Intent intent) {
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Reports a core message: the runner stops with the code as the error code of its Stopped state.
   */
  public static void postMessage(BaseService.ServiceInterface service, int code) {
    // With mask 6, stopRunner gets the given code, a null intent and isForeground false; code 5
    // becomes stopRunner(5, null, false).
    stopRunner$default(service, code, null, false, 6, null);
  }

  /**
   * Bit 1 of mask resets errorCode to the default, bit 2 resets intent to null and bit 4 resets
   * isForeground to false. For example, mask 6 keeps errorCode. A non-null handler always throws.
   */
  public static void stopRunner$default(BaseService.ServiceInterface service, int errorCode, Intent intent, boolean isForeground, int mask, Object handler) {
    if (handler != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: stopRunner");
    } else {
      // Each bit is tested on its own, so mask 7 would replace all three arguments with their
      // defaults.
      if ((mask & 1) != 0) {
        errorCode = CoreDefaults.DEFAULT_ERROR_CODE;
      }

      if ((mask & 2) != 0) {
        intent = null;
      }

      if ((mask & 4) != 0) {
        isForeground = false;
      }

      service.stopRunner(errorCode, intent, isForeground);
    }
  }
}
