/*
 * Fetches text over HTTP GET and tracks whether a network is up. requestText opens its stream
 * through openQueryConnection, which rewrites the base through toServerAddress before adding the
 * query. startMonitoring keeps a callback-based monitor (API 21 and up) or a broadcast-based one
 * in a static field. isNetworkAvailable reads that field, and stopMonitoring releases it.
 */
package app.system;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

public class NetworkUtils {
	/**
	 * Null before startMonitoring and after stopMonitoring, and isNetworkAvailable reports true in
	 * both cases.
	 */
	private static ConnectivityMonitor monitor;

	/**
	 * The app's own servers are at fixed 203.0.113.x addresses; the setting
	 * "pref_server_address" (such as http://10.0.2.2:8080) sends their requests to that server
	 * instead.
	 */
	public static String toServerAddress(String url) {
		String server = MMKV.defaultMMKV().getString("pref_server_address", "");
		// An empty setting returns the URL untouched. Otherwise only the scheme, host and optional
		// port are replaced, and the path and query after them stay as they were.
		return server.isEmpty() ? url : url.replaceFirst("^https?://203\\.0\\.113\\.\\d+(:\\d+)?", server);
	}

	public static String requestText(String s, Bundle querybundle)
			throws IOException {
		InputStream inputstream;
		BufferedReader bufferedreader;
		inputstream = null;
		bufferedreader = null;
		try {
			inputstream = openQueryConnection(s, querybundle);
			// A null stream yields an empty string. Connection and read errors propagate as
			// IOException.
			if (inputstream == null) {
				return "";
			}
			bufferedreader = new BufferedReader(new InputStreamReader(inputstream,
					"UTF-8"));
			StringBuffer stringbuffer = new StringBuffer();
			// readLine strips line breaks and nothing re-adds them, so a body with the lines "a"
			// and "b" comes back as "ab".
			for (String s2 = bufferedreader.readLine(); s2 != null; s2 = bufferedreader.readLine()) {
				stringbuffer.append(s2);
			}
			return stringbuffer.toString();
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException ioexception1) {
				}
			}
			if (bufferedreader != null) {
				try {
					bufferedreader.close();
				} catch (IOException ioexception2) {
				}
			}
		}
	}

	private static InputStream openQueryConnection(String rawUrl,
			Bundle querybundle) throws IOException {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(toServerAddress(rawUrl));
		// Keys are appended unencoded, in the order of the bundle's key set. A key whose value is
		// null becomes "key=" with nothing after it.
		Iterator<String> iterator = querybundle.keySet().iterator();
		if (iterator.hasNext()) {
			stringbuffer.append("?");
		}
		while (iterator.hasNext()) {
			String s = iterator.next();
			stringbuffer.append(s);
			stringbuffer.append("=");
			String s1 = querybundle.getString(s);
			if (s1 != null) {
				String encoded = null;
				try {
					encoded = URLEncoder.encode(s1, "UTF-8");
				} catch (UnsupportedEncodingException unsupportedencodingexception) {
				}
				// Moves URLEncoder's form encoding toward percent-encoding: '+' becomes %20, '*'
				// becomes %2A and %7E turns back into '~'. For "a b*~" the encoder gives "a+b*%7E"
				// and this loop gives "a%20b%2A~".
				StringBuffer escaped = new StringBuffer(encoded.length());
				for (int i = 0; i < encoded.length(); i++) {
					char c = encoded.charAt(i);
					if (c != '+') {
						if (c != '*') {
							if (c != '%' || i + 1 >= encoded.length()
									|| encoded.charAt(i + 1) != '7'
									|| encoded.charAt(i + 2) != 'E') {
								escaped.append(c);
								continue;
							}
							escaped.append('~');
							i += 2;
							continue;
						}
						escaped.append("%2A");
						continue;
					}
					escaped.append("%20");
				}

				stringbuffer.append(escaped.toString());
			}
			if (iterator.hasNext()) {
				stringbuffer.append("&");
			}
		}

		HttpURLConnection httpurlconnection;
		httpurlconnection = (HttpURLConnection) (new URL(
				stringbuffer.toString())).openConnection();
		// Both timeouts are 30 seconds, and the two no-cache headers ask caches on the path not to
		// serve a stored copy.
		httpurlconnection.setConnectTimeout(30000);
		httpurlconnection.setReadTimeout(30000);
		httpurlconnection.addRequestProperty("Cache-Control",
				"no-cache,max-age=0");
		httpurlconnection.addRequestProperty("Pragma", "no-cache");
		httpurlconnection.setRequestMethod("GET");
		httpurlconnection.connect();
		return httpurlconnection.getInputStream();
	}

	public static void startMonitoring(Context context) {
		if (monitor == null) {
			// The implementation is chosen once per monitor. Later calls reuse it and call its
			// startMonitoring again.
			if (Build.VERSION.SDK_INT >= 21) {
				monitor = new CallbackConnectivityMonitor();
			} else {
				monitor = new BroadcastConnectivityMonitor();
			}
		}
		monitor.startMonitoring(context);
	}

	public static boolean isNetworkAvailable() {
		if (monitor == null) {
			return true;
		} else {
			return monitor.isConnected();
		}
	}

	public static void stopMonitoring(Context context) {
		if (monitor != null) {
			monitor.stopMonitoring(context);
			monitor = null;
		}
	}

}
