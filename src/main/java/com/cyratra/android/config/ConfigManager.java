package com.cyratra.android.config;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cyratra.android.global_components.eventsmanager.EventsManager;
import com.cyratra.android.global_components.gueh.TBLGlobalUncaughtExceptionHandler;
import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.android.media.SdkContextProvider;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.android.utils.TBLPreferences;
import com.cyratra.android.utils.TBLSdkDetailsHelper;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the publisher's configuration, fetched from the CDN and cached in preferences as a string.
 * Reads look in the named placement first, then in placementDefault, then use the caller's
 * default.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ConfigManager {

    // region: Constants
    private final static String logTag = "ConfigManager";
    private static final String PLACEMENT_DEFAULT = "placementDefault";
    private static final String PLACEMENT_UNKNOWN = "placementUnknown";
    private static final String JSON_ROOT = "taboolaConfig";
    private static final String CONFIG_URL = "https://cdn.cyratra.com/mobile-config/%s/confV1_0/taboolaConfig.json?ui=%s&appv=%s&sdkv=%s&osv=%s";
    // endregion: Constants

    private JSONObject configJson;

    private TBLNetworkManager networkManager;

    private Context context;

    // Set by the first value read. After that, loadCachedConfig always returns false, so values
    // already handed out stay consistent.
    @SuppressWarnings("CanBeFinal")
    private boolean configLoaded;

    public ConfigManager(TBLNetworkManager networkManager,
                         TBLGlobalUncaughtExceptionHandler uncaughtExceptionHandler,
                         EventsManager eventsManager) {
        this.context = SdkContextProvider.getInstance().getContext();
        this.networkManager = networkManager;
        // Fetches straight away. This does nothing when no publisher id is stored yet.
        fetchConfigFromRemote(new ConfigResponseCallback(this, uncaughtExceptionHandler, eventsManager));
    }

    // Carries the handler and events manager so a successful fetch can apply the settings to them.
    // onResponse casts any non-null callback to this type, so fetchConfigFromRemote must only
    // receive this type or null.
    private static class ConfigResponseCallback implements ConfigCallback {

        private final ConfigManager configManager;
        final TBLGlobalUncaughtExceptionHandler uncaughtExceptionHandler;
        final EventsManager eventsManager;

        ConfigResponseCallback(ConfigManager configManager,
                               TBLGlobalUncaughtExceptionHandler uncaughtExceptionHandler,
                               EventsManager eventsManager) {
            this.configManager = configManager;
            this.uncaughtExceptionHandler = uncaughtExceptionHandler;
            this.eventsManager = eventsManager;
        }

        @Override
        public void onError(ConfigError error) {
            TBLLogger.error(logTag, "TaboolaImpl | internalGlobalInit | TaboolaConfigResponse error: " + error);
        }
    }

    /**
     * Will trigger loading cached config.
     *
     * @return if found and parsed a config, return true. Otherwise false.
     */
    public boolean loadCachedConfig() {

        if (configLoaded) {
            TBLLogger.debug(logTag, "Someone already used a value from ConfigManager, not loading new configuration.");
            return false;
        }

        // Preferences are read only when nothing is held in memory. A configJson that is already
        // present, including one built by setConfigValue, is kept and reported as loaded.
        if (configJson == null) {
            String configString = TBLPreferences.getCachedConfig(context);
            if (TextUtils.isEmpty(configString)){
                TBLLogger.error(logTag, "Cached configuration is empty");
                return false;
            } else {
                // parseJson returns only the "taboolaConfig" child. A missing root key or bad JSON
                // leaves configJson null, and the method returns false.
                configJson = parseJson(configString);
            }
        }

        if (configJson != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If the publisherId is not null nor empty, will set it and fetch the configuration.
     * Only runs if previous configuration was NOT from the same publisher.
     *
     * @param pubId the publisher ID to set.
     */
    public void setPublisherId(String pubId) {

        String storedPubId = TBLPreferences.getPublisherId(context);
        // An empty stored id is normalized to "" so the equals check below has a value to compare
        // against.
        storedPubId = TextUtils.isEmpty(storedPubId) ? "" : storedPubId;
        if (!TextUtils.isEmpty(pubId) && !pubId.equals(storedPubId)) {
            TBLPreferences.setPublisherId(context, pubId);
            // Passes a null callback, so the fetched config is only saved to preferences. It is
            // not loaded into configJson or applied.
            fetchConfigFromRemote(null);
        }
    }

    // Throws when publisherId is empty. Any failure while formatting is rethrown with the same
    // message.
    private String buildConfigUrl(String publisherId, String uuid) throws Exception {
        try {
            if (TextUtils.isEmpty(publisherId)) {
                throw new Exception("Unable to create configuration URL");
            }
            final String deviceIdPrefix = "tci";
            String uuidSubStringValue;
            if (TextUtils.isEmpty(uuid)) {
                uuidSubStringValue = "";
            } else if (uuid.length() >= 3) {
                // The first three characters are replaced with "tci", so "1234abcd" becomes
                // "tci4abcd". A shorter non-empty uuid is sent unchanged.
                uuidSubStringValue = deviceIdPrefix + uuid.substring(3);
            } else {
                uuidSubStringValue = uuid;
            }

            // The app version, SDK version and OS release are URI-encoded. The publisher id and
            // uuid are inserted as they are.
            return String.format(CONFIG_URL, publisherId, uuidSubStringValue, Uri.encode(TBLSdkDetailsHelper.getAppVersion(context)), Uri.encode("3.5.3"), Uri.encode(Build.VERSION.RELEASE));
        } catch (Exception e) {
            throw new Exception("Unable to create configuration URL");
        }
    }

    private void fetchConfigFromRemote(final ConfigCallback callback) {

        String publisherId = TBLPreferences.getPublisherId(context);

        if (TextUtils.isEmpty(publisherId)) {
            TBLLogger.debug(logTag, "getConfigFromRemote | publisher is N/A. Will not fetch configuration.");
            return;
        }

        TBLLogger.debug(logTag, "getConfigFromRemote | publisher = " + publisherId);

        HttpManager httpManager = networkManager.getHttpManager();
        String uuid = TBLPreferences.getUuid(context);
        // The uuid is generated once and persisted, so every later fetch sends the same value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            TBLPreferences.setUuid(context, uuid);
        }
        String configURL;
        try {
            configURL = buildConfigUrl(publisherId, uuid);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(new ConfigError(e.getMessage()));
            }
            return;
        }

        TBLLogger.debug(logTag, "getConfigFromRemote: " + configURL);
        httpManager.get(configURL,

                new HttpManager.NetworkResponse() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // The body is parsed only to check that it is valid. Invalid JSON
                        // overwrites the cache with "", so the next loadCachedConfig finds
                        // nothing.
                        try {
                            //Verify that the response was a valid Json object so we know we are saving a reasonable value.
                            new JSONObject(response.mMessage);
                        } catch (JSONException e) {
                            saveConfig("");
                            if (callback != null) {
                                callback.onError(new ConfigError(e.getMessage()));
                            }
                            return;
                        }
                        saveConfig(response.mMessage);
                        if (callback != null) {
                            ConfigResponseCallback cachedCallBack = (ConfigResponseCallback) callback;
                            // Loads the saved config before any values are read. If a value was
                            // already read, this load is skipped and the reads below see the old
                            // config or the defaults.
                            cachedCallBack.configManager.loadCachedConfig();
                            final ConfigManager configManager = cachedCallBack.configManager;
                            final TBLGlobalUncaughtExceptionHandler uncaughtExceptionHandler = cachedCallBack.uncaughtExceptionHandler;
                            final EventsManager eventsManager = cachedCallBack.eventsManager;

                            if (uncaughtExceptionHandler != null) {
                                boolean isGuehEnabled = configManager.getConfigBoolean(null, "setGUEH", true);
                                uncaughtExceptionHandler.setEnabled(isGuehEnabled);
                            } else {
                                TBLLogger.error(logTag, "Trying to setup GUEH but it's null.");
                            }

                            if (eventsManager != null) {
                                eventsManager.setEnabled(configManager.getConfigBoolean(null, "eventsManagerEnable", true));
                                // The manager's current maximum is passed as the default, so a
                                // missing key leaves it unchanged.
                                eventsManager.setMaxQueue(Integer.valueOf(configManager.getConfigValue(null, "eventsManagerMaxQueue", String.valueOf(eventsManager.getMaxQueue()))));
                            } else {
                                TBLLogger.error(logTag, "Trying to setup EventsManager, but it's null.");
                            }
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        if (callback != null) {
                            callback.onError(new ConfigError(error.mMessage));
                        }
                    }
                });
    }

    /**
     * Gets a value from the default placement of the configuration.
     *
     * @param key          the key to get the value by.
     * @param defaultValue if no config was found, will default to this value.
     * @return the value from configuration, or the default one.
     */
    public String getConfigString(String key, String defaultValue) {
        return getConfigValue(null, key, defaultValue);
    }

    public String getConfigValue(String placementName, String variableName, String defaultValue) {

        // Any read marks the config as used, even when no config exists yet.
        configLoaded = true;

        try {
            if (configJson != null) {
                String value;
                JSONObject placementJson = null;
                if (placementName != null) {
                    placementJson = configJson.optJSONObject(placementName);
                }
                // first check in placement
                if (placementJson != null) {
                    // An empty string in the placement counts as missing, and the lookup falls
                    // through to the default placement.
                    value = placementJson.optString(variableName, null);
                    if (!TextUtils.isEmpty(value)) {
                        // found the value for this placement
                        return value;
                    }
                }

                // check in the default placements
                JSONObject defaultPlacement = configJson.optJSONObject(PLACEMENT_DEFAULT);
                if (defaultPlacement != null) {
                    // When placementDefault exists but lacks the key, the caller's default is
                    // returned.
                    value = defaultPlacement.optString(variableName, defaultValue);
                    return value;
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getConfigValue | error: " + e.getMessage());
        }

        return defaultValue;
    }

    /**
     * Gets a boolean value from the configuration defined by the given placement and key
     *
     * @param placementName the placement to get the value from - can be null for default value
     * @param variableName  the variable name to search by
     * @param defaultValue  the default value to use, if one was not found in the placement or default.
     * @return a boolean value from the configuration, or the default one.
     */
    public boolean getConfigBoolean(String placementName, String variableName, boolean defaultValue) {
        String value = getConfigValue(placementName, variableName, String.valueOf(defaultValue));
        // Only "true", in any letter case, gives true. Any other stored value gives false, even
        // when the default is true.
        return Boolean.parseBoolean(value);
    }

    public boolean getBoolean(String variableName, boolean defaultValue) {
        return getConfigBoolean(null, variableName, defaultValue);
    }

    /**
     * Returns the Taboola configuration as a JSON String
     *
     * @return {@link String} value representing the configuration if one exists. Otherwise returns null.
     */
    @Nullable
    public String getConfigJsonString() {
        // Returns null when no config is held, and "" if serializing fails.
        if (null == configJson) {
            return null;
        }
        try {
            return configJson.toString();
        } catch (Exception e) {
            TBLLogger.error(logTag, "getConfigurationAsJsonString | " + e.getMessage());
            return "";
        }
    }

    /**
     * Parses a given string to a JSONObject.
     *
     * @param json the valid JSON string to parse.
     * @return a {@link JSONObject} created from the configuration String.
     */
    private JSONObject parseJson(String json) {
        JSONObject taboolaConfigJson = null;
        try {
            JSONObject rootJson = new JSONObject(json);
            taboolaConfigJson = rootJson.optJSONObject(JSON_ROOT);
        } catch (JSONException e) {
            Log.e(logTag, "parseJson | JSONException: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(logTag, "parseJson | NullPointerException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(logTag, "parseJson | error: " + e.getMessage());
        }
        return taboolaConfigJson;
    }

    /**
     * Saves the config string as a preference.
     *
     * @param config the config String to save as a preference.
     */
    void saveConfig(String config) {
        TBLLogger.debug(logTag, config);
        TBLPreferences.setCachedConfig(context, config);
    }

    /**
     * Allows dynamically set a value into the cached configuration object.
     *
     * @param placementName placement the variable is under
     * @param variableName  variable name
     * @param value         variable value
     */
    public void setConfigValue(String placementName, String variableName, String value) {
        try {
            if (null == configJson) {
                // Changes go only to the in-memory object. They are never written to preferences.
                configJson = new JSONObject();
            }
            if (!TextUtils.isEmpty(placementName)) {
                JSONObject placementJson = configJson.optJSONObject(placementName);
                if (null == placementJson) {
                    placementJson = new JSONObject();
                }
                placementJson.put(variableName, value);
                configJson.put(placementName, placementJson);
            } else {
                // Values set without a placement go under placementUnknown, not placementDefault,
                // so getConfigString does not return them.
                JSONObject unknownPlacementJson = configJson.optJSONObject(PLACEMENT_UNKNOWN);
                if (null == unknownPlacementJson) {
                    unknownPlacementJson = new JSONObject();
                }
                unknownPlacementJson.put(variableName, value);
                configJson.put(PLACEMENT_UNKNOWN, unknownPlacementJson);
            }
        } catch (Exception e) {
            Log.e(logTag, "set | Error: " + e.getMessage());
        }
    }

    public void setConfigBoolean(String placementName, String variableName, boolean value) {
        setConfigValue(placementName, variableName, String.valueOf(value));
    }
}
