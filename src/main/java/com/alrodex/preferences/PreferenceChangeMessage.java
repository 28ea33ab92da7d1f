package com.alrodex.preferences;

/**
 * EventBus event posted when a launcher preference is written.
 */
public class PreferenceChangeMessage {
    public final String key;
    public final Object value;

    public PreferenceChangeMessage(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
