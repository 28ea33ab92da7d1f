/*
 * Static helpers for theme and preference values. They cover typed getters over the default MMKV
 * store, fixed-key reads through LauncherPrefs, font selection, RSA signature checks, colour and
 * float arithmetic, and system-setting checks. The font preference is one semicolon-separated
 * string: getTypefaceFromPref and getTypefaceStyleFromPref parse it, and getTypefaceFromSelect
 * builds the Typeface. The class has no fields, so all state lives in the preference stores.
 */
package app.system;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import app.common.AlphaBlend;

import com.welrovan.oreo.R;
import com.torrovex.launcher.notification.NotificationListener;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.alrodex.preferences.PreferenceChangeMessage;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class ThemePrefs {
	public static boolean verifySignature(String encoded_pubKey,
			String request_url_params, String signature) throws IOException {
		PublicKey pubKey;
		
		pubKey = null;
		boolean bResult = false;
		// Any empty argument returns false before the key is parsed.
		if (!TextUtils.isEmpty(request_url_params) 
				&& !TextUtils.isEmpty(encoded_pubKey) && !TextUtils.isEmpty(signature)) {
			try {
				// The key is Base64 X.509 public-key data for RSA. Bad Base64 here propagates as
				// IllegalArgumentException, a bad key spec becomes IOException, and a missing RSA
				// provider becomes RuntimeException.
				byte[] compoundBytes = Base64.decode(encoded_pubKey,
						Base64.DEFAULT);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				KeySpec keySpec = new X509EncodedKeySpec(compoundBytes);
				PublicKey publicKey = keyFactory.generatePublic(keySpec);
				pubKey = publicKey;
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			} catch (InvalidKeySpecException e) {
				String error = "Invalid key specification: " + e;
				throw new IOException(error);
			}

			byte[] bCode;
			try {
				// An undecodable signature returns false instead of throwing.
				bCode = Base64.decode(signature, Base64.DEFAULT);
			} catch (IllegalArgumentException e) {
				return bResult;
			}
			try {

				Signature signCat = Signature.getInstance("SHA1withRSA");
				signCat.initVerify(pubKey);
				// The signed message is the parameter string's bytes in the platform default
				// charset, checked with SHA1withRSA. InvalidKeyException and SignatureException
				// both leave the result false.
				signCat.update(request_url_params.getBytes());
				if (signCat.verify(bCode)) {
					bResult = true;
				}
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			} catch (InvalidKeyException e) {
			} catch (SignatureException e) {
				return bResult;
			}
		}
		return bResult;
	}

	public static boolean getBooleanCustomDefault(Context context,
			String key, boolean defaultValue) {
		// The context argument is unused. The four CustomDefault getters read the default MMKV
		// instance and return defaultValue for a missing key.
		return MMKV.defaultMMKV().getBoolean(key, defaultValue);
	}

	public static float getFloatCustomDefault(Context context, String key,
			float defaultValue) {
		return MMKV.defaultMMKV().getFloat(key, defaultValue);
	}

	public static int getIntCustomDefault(Context context, String key,
			int defaultValue) {
		return MMKV.defaultMMKV().getInt(key, defaultValue);
	}

	public static String getStringCustomDefault(Context context, String key,
			String defaultValue) {
		return MMKV.defaultMMKV().getString(key, defaultValue);
	}

	public static Typeface getTypefaceFromPref(Context context) {
		String font = LauncherPrefs.getStringCustomDefault(context,
				"pref_theme_select_font", "DEFAULT;NORMAL;system;null;null;");
		if (font == null || font.isEmpty()) {
			return null;
		}
		// String.split drops trailing empty strings, so the default value gives exactly five
		// fields. Fewer than five fields returns null.
		String[] fields = font.split(";");
		if (fields.length < 5) {
			return null;
		}
		// The default family in normal style returns null instead of a typeface.
		if ((fields[0].equals("DEFAULT"))
				&& (fields[1].equals("NORMAL")))
			return null;
		return getTypefaceFromSelect(context,
				fields[0], fields[1], fields[2],
				fields[3], fields[4]);
	}

	public static int getTypefaceStyleFromPref(Context context) {
		String font = LauncherPrefs.getStringCustomDefault(context,
				"pref_theme_select_font", "DEFAULT;NORMAL;system;null;null;");
		if ((font == null) || (font.isEmpty()))
			return 0;
		String[] fields = font.split(";");
		if (fields.length < 5)
			return 0;
		// A system font reports 0 whatever its style field says. Otherwise 1, 2 and 3 match
		// Typeface.BOLD, ITALIC and BOLD_ITALIC, and unknown styles give 0.
		if (fields[2].equals("system"))
			return 0;
		if (fields[1].equals("BOLD"))
			return 1;
		if (fields[1].equals("ITALIC"))
			return 2;
		if (fields[1].equals("BOLD_ITALIC"))
			return 3;
		return 0;
	}

	public static void putFloat(Context context, String key, float value) {
		// The value is stored before the message is posted, so a subscriber that reads the store
		// on receipt finds the new value.
		MMKV.defaultMMKV().putFloat(key, value);
		PreferenceChangeMessage message = new PreferenceChangeMessage(key,
				value);
		EventBus.getDefault().post(message);
	}

	public static float interpolate(float f0, float f1, float scaleFactor,
			float f2) {
		return AlphaBlend.lerp(scaleFactor, f0, f2, f1);
	}

	public static float interpolateFromEnd(float start, float end,
			float scaleFactor, float progress) {
		// Steps back from end by progress times how far scaleFactor lies past start. For example,
		// start 0, end 10, scaleFactor 4 and progress 0.5 give 10 - 4 * 0.5 = 8.
		return end - (scaleFactor - start) * progress;
	}

	public static float mapValue(float xNormalized, float yNormalized,
			float p, float xMapped) {
		return AlphaBlend.inverseLerp(p, yNormalized, xMapped, xNormalized);
	}

	// 判断是否开启了写入权限
	public static boolean checkWritePermission(Context context) {
		// Below API 23 no check is made and true is returned.
		if (Build.VERSION.SDK_INT >= 23) {
			boolean bHasWriteSettingsPermission = Settings.System
					.canWrite(context);
			// 是否有写入系统设置权限
			if (!bHasWriteSettingsPermission) {
				// Without the permission it opens this package's write-settings screen and returns
				// false at once, so the user's choice is seen only on a later call. NEW_TASK lets
				// a non-activity context start it, and a failed launch is ignored.
				Intent intent = new Intent(
						"android.settings.action.MANAGE_WRITE_SETTINGS");
				Uri uri = Uri.parse(AlphaBlend.newBuilder("package:").append(
						context.getPackageName()).toString());
				intent.setData(uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					context.startActivity(intent);
				} catch (Exception localException) {
				}
				return false;
			}
		}
		return true;
	}

	public static float computeRatio(float f0, float f1, float f2, float f3) {
		// For example, f0 2, f1 6, f2 1 and f3 4 give 1 - 4 / 4 = 0. Because this is float
		// division, an f3 of 0 gives infinity or NaN instead of an exception.
		return f2 - (f1 - f0) / f3;
	}

	// 读取是否设置了桌面 设置
	public static boolean desktopAutoFitWallpaper(Context context) {
		boolean colormode = ThemePrefs.getBooleanCustomDefault(
				context, "pref_enable_color_mode", false);
		// Colour mode overrides the wallpaper setting and yields false. Otherwise the setting
		// defaults to true.
		if (colormode) {
			return false;
		} else {
			return ThemePrefs.getBooleanCustomDefault(context,
					"pref_theme_desktop_auto_fit_wallpaper", true);
		}
	}

	public static int getAlpha(Context context, int attr) {
		TypedArray localTypedArray = context.obtainStyledAttributes(new int[] { attr });
		// Reads a float attribute expected in 0..1 (0 if missing) and scales it to 0..255,
		// rounding half up: 0.5 gives (int)(0.5 + 127.5) = 128. The TypedArray is recycled only
		// after the read.
		float f = localTypedArray.getFloat(0, 0.0F);
		localTypedArray.recycle();
		return (int) (0.5F + 255.0F * f);
	}

	public static int getAttrColor(Context context, int attr) {
		TypedArray localTypedArray = context.obtainStyledAttributes(new int[] { attr });
		// A missing attribute yields 0, which is fully transparent black.
		int i = localTypedArray.getColor(0, 0);
		localTypedArray.recycle();
		return i;
	}

	public static int getBadgeColor(Context context) {
		// The badge colour defaults to Color.RED, while position and size default to 1.
		return LauncherPrefs.getIntCustomDefault(context, "pref_badge_color",
				Color.RED);
	}

	public static int getBadgePosition(Context context) {
		return LauncherPrefs.getIntCustomDefault(context,
				"pref_badge_position", 1);
	}

	public static int getBadgeSize(Context context) {
		return LauncherPrefs.getIntCustomDefault(context, "pref_badge_size", 1);
	}

	public static boolean getBoolean(Context context, String key, int resId) {
		// The resource fallback is resolved on every call, even when the key is stored, so an
		// unknown resId throws even then. getInt and getString work the same way.
		boolean bool = getBooleanCustomDefault(context, key,
				context.getResources().getBoolean(resId));
		return bool;
	}

	public static int getColorAccent(Context context) {
		return getAttrColor(context, R.attr.colorAccent);
	}

	public static int getDarkModeColor(Context context, int mode) {
		boolean bool = getBooleanCustomDefault(context,
				"pref_enable_color_mode", false);
		// With colour mode off, every mode yields white. With it on, modes 1, 2 and 3 read the
		// desktop, drawer and side-screen colours (black if unset), and any other mode gives
		// black.
		if (bool) {
			String key = null;
			switch (mode) {
			case 1:
				key = "pref_desktop_main_color";
				break;
			case 2:
				key = "pref_drawer_main_color";
				break;
			case 3:
				key = "pref_side_screen_main_color";
				break;
			default:
				return Color.BLACK;
			}
			return getIntCustomDefault(context, key, Color.BLACK);
		}
		return Color.WHITE;
	}

	public static int getDrawerGridColumn(Context context) {
		// 最小宽度不小于 720dp 时默认 6 列
		if (context.getResources().getConfiguration().smallestScreenWidthDp >= 720) {
			// Both branches read the same key, so a stored value wins on any screen; only the
			// fallback changes.
			return getIntCustomDefault(context, "pref_drawer_grid_cloumn_size",
					6);
		} else
			return getIntCustomDefault(context, "pref_drawer_grid_cloumn_size",
					4);
	}

	public static int getDrawerGridRow(Context context) {
		return getIntCustomDefault(context, "pref_drawer_grid_row_size", 5);
	}

	public static int getInt(Context context, String key, int resId) {
		int i = getIntCustomDefault(context, key, context.getResources()
				.getInteger(resId));
		return i;
	}

	public static String getNotificationDockDefaultPhoneCom(Context context) {
		return LauncherPrefs.getStringCustomDefault(context,
				"pref_more_missed_call_count_dock_default",
				"com.android.contacts;com.android.contacts.activities.DialtactsActivity;");
	}

	public static String getShowBadgeApps(Context context) {
		return LauncherPrefs.getStringCustomDefault(context,
				"pref_show_badge_app", "");

	}

	public static String getString(Context context, String key, int defaultValue) {
		// Here defaultValue is a string resource id, resolved to the fallback text.
		return getStringCustomDefault(context, key, context
				.getResources().getString(defaultValue));
	}

	/**
	 * "system" takes the named system family (DEFAULT, SANS_SERIF, SERIF, MONOSPACE); otherwise
	 * type is a font file path, or a font package whose asset type2 holds the font. The style
	 * comes from typefaceType.
	 */
	public static Typeface getTypefaceFromSelect(Context context,
			String typefaceName, String typefaceType, String getType,
			String type, String type2) {
		// An unrecognised style string gives NORMAL, and an unrecognised family name gives
		// DEFAULT.
		int style = "BOLD".equals(typefaceType) ? Typeface.BOLD : "ITALIC".equals(typefaceType)
				? Typeface.ITALIC : "BOLD_ITALIC".equals(typefaceType) ? Typeface.BOLD_ITALIC : Typeface.NORMAL;
		Typeface base = "SERIF".equals(typefaceName) ? Typeface.SERIF : "MONOSPACE".equals(typefaceName)
				? Typeface.MONOSPACE : "SANS_SERIF".equals(typefaceName) ? Typeface.SANS_SERIF : Typeface.DEFAULT;
		try {
			if (!"system".equals(getType)) {
				// For a non-system source, an existing file path is loaded directly. Any other
				// value is used as a package name, so a missing package or asset ends in the catch
				// and returns null.
				if (new java.io.File(type).isFile()) {
					base = Typeface.createFromFile(type);
				} else {
					base = Typeface.createFromAsset(context.createPackageContext(type, 0).getAssets(), type2);
				}
			}
		} catch (Exception e) {
			return null;
		}
		// The style is applied on top of the chosen base, for a loaded font as well as for a
		// system family.
		return Typeface.create(base, style);
	}

	public static boolean isFirstEnableListenerService(Context context) {
		return LauncherPrefs.getBooleanCustomDefault(context,
				"pref_first_enable_permission", true);
	}

	public static boolean isNotificationListenerServiceEnabled(Context context) {
		ContentResolver localContentResolver = context.getContentResolver();
		String listeners = Settings.Secure.getString(localContentResolver,
				"enabled_notification_listeners");
		// Matches NotificationListener's class name as a substring of the raw setting text. A null
		// or empty setting means no listener is enabled.
		if ((listeners == null) || (listeners.isEmpty()))
			return false;
		return listeners.contains(NotificationListener.class.getName());
	}

	public static int mixColor(int color1, int color2) {
		int alpha1 = Color.alpha(color1);
		int r1 = Color.red(color1);
		int g1 = Color.green(color1);
		int b1 = Color.blue(color1);
		int alpha2 = Color.alpha(color2);
		int r2 = Color.red(color2);
		int g2 = Color.green(color2);
		int b2 = Color.blue(color2);
		// Blends color1 over color2 with color1's own alpha as the weight, including for the alpha
		// channel, and truncates each result. With color1 alpha 128 (scale1 about 0.502), red 200
		// over red 0 gives 100. Alpha 255 returns color1, and alpha 0 returns color2.
		float scale1 = (float) (alpha1 * 1.0 / 255.0);
		float scale2 = 1.0F - scale1;
		return Color.argb((int) (scale1 * alpha1 + scale2 * alpha2),
				(int) (scale1 * r1 + scale2 * r2),
				(int) (scale1 * g1 + scale2 * g2),
				(int) (scale1 * b1 + scale2 * b2));
	}

	// 友盟统计
	public static void onEvent(Context context, String paramString1,
			String paramString2) {
		HashMap<String, String> param = new HashMap<String, String>();
		// The second argument is sent under the single attribute key "type", with the first
		// argument as the event id.
		param.put("type", paramString2);
		MobclickAgent.onEvent(context, paramString1, param);
	}

	public static void setColorScaleOnMatrix(int color, ColorMatrix matrix) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		int a = Color.alpha(color);
		// Each channel is scaled by its value over 255, so opaque pure red keeps red and alpha and
		// zeroes green and blue. setScale replaces the matrix's previous contents.
		matrix.setScale(r / 255.0F, g / 255.0F, b / 255.0F, a / 255.0F);
	}

	public static void setDrawerGridColumn(Context context, int values) {
		// Writes the same key that getDrawerGridColumn reads, through LauncherPrefs rather than
		// MMKV directly.
		LauncherPrefs.putInt(context, "pref_drawer_grid_cloumn_size", values);
	}

	public static void setDrawerGridRow(Context context, int values) {
		LauncherPrefs.putInt(context, "pref_drawer_grid_row_size", values);
	}
}
