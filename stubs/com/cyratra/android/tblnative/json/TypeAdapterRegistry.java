// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.tblnative.json;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;

/** Readers of the JSON values that map straight to Java values: strings, numbers and booleans. */
class TypeAdapterRegistry {
    interface TypeAdapter {
        Object read(String key, JSONObject json);
    }

    static HashMap<Type, TypeAdapter> getTypeAdapters() {
        HashMap<Type, TypeAdapter> adapters = new HashMap<>();
        TypeAdapter string = (key, json) -> json.has(key) ? json.optString(key) : null;
        TypeAdapter integer = (key, json) -> json.has(key) ? json.optInt(key) : null;
        TypeAdapter longs = (key, json) -> json.has(key) ? json.optLong(key) : null;
        TypeAdapter doubles = (key, json) -> json.has(key) ? json.optDouble(key) : null;
        TypeAdapter floats = (key, json) -> json.has(key) ? (float) json.optDouble(key) : null;
        TypeAdapter bool = (key, json) -> json.has(key) ? json.optBoolean(key) : null;
        adapters.put(String.class, string);
        adapters.put(Integer.class, integer);
        adapters.put(int.class, integer);
        adapters.put(Long.class, longs);
        adapters.put(long.class, longs);
        adapters.put(Double.class, doubles);
        adapters.put(double.class, doubles);
        adapters.put(Float.class, floats);
        adapters.put(float.class, floats);
        adapters.put(Boolean.class, bool);
        adapters.put(boolean.class, bool);
        return adapters;
    }
}
