/*
 * Static helpers for argument checks, JSON-to-map parsing, SHA-256 hex hashing, screen-state
 * queries and typed reads from string maps. getString decides when a caller's default applies.
 * getInt and getBoolean turn their default into text so it can flow through getString and be
 * parsed back.
 */
package app.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.utils.TBLDeviceUtils;
import com.cyratra.android.utils.TBLLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class GeneralUtils {
    /**
     * Throws a checked Exception, not IllegalArgumentException, so every caller must catch or
     * declare it.
     */
    public static void checkArgument(boolean condition) throws Exception {
        if (!condition) {
            throw new Exception("IllegalArgumentException() - checkArgument condition is false, only true condition is allowed");
        }
    }

    public static <T> T checkNotNull(T t) throws Exception {
        if (t != null) {
            return t;
        }
        throw new Exception("Passed object to checkNotNull function is null, only nonnull object is allowed");
    }

    @Nullable
    public static HashMap<String, String> parseJsonToMap(String json) {
        HashMap<String, String> hashMap;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            hashMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                hashMap.put(next, jsonObject.optString(next));
            }
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String sha256Hex(String text) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset. A null text throws, because only
            // NoSuchAlgorithmException is caught.
            instance.update(text.getBytes());
            byte[] digest = instance.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 255 turns a negative byte into 0 to 255, and the loop pads single
                // digits, e.g. 0x0A gives "0a", so a successful result is 64 lowercase hex
                // characters.
                String hexString = Integer.toHexString(b & 255);
                while (hexString.length() < 2) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            TBLLogger.errorWithThrowable("SecurityUtils", "NoSuchAlgorithmException: ", e);
            return "";
        }
    }

    @TBLDeviceUtils.DeviceScreenState
    public static int getScreenState(Context context) {
        boolean interactive = true;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
            if (keyguardManager == null) {
                return -1;
            }
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                return 0;
            }
            PowerManager powerManager = (PowerManager) context.getSystemService("power");
            if (powerManager == null) {
                return -1;
            }
            if (Build.VERSION.SDK_INT >= 20) {
                if (!powerManager.isInteractive()) {
                    interactive = false;
                }
            } else if (!powerManager.isScreenOn()) {
                interactive = false;
            }
            return interactive ? 1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getInt(Map<String, String> map, String key, int defaultValue) {
        // A missing key parses the default's own text back; a stored value such as "abc" makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(getString(map, key, String.valueOf(defaultValue)));
    }

    @NonNull
    public static String getString(Map<String, String> map, String key, String defaultValue) {
        String value;
        // The default applies for a null or empty map, an absent key or an empty value; a value of
        // " " is returned as is.
        return (map == null || map.isEmpty() || TextUtils.isEmpty(value = map.get(key))) ? defaultValue : value;
    }

    public static boolean getBoolean(Map<String, String> map, String key, boolean defaultValue) {
        // parseBoolean is true only for "true" in any letter case, so a present "yes" gives false,
        // not the default.
        return Boolean.parseBoolean(getString(map, key, String.valueOf(defaultValue)));
    }
}
