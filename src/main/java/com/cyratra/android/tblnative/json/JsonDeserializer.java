package com.cyratra.android.tblnative.json;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyratra.android.utils.TBLLogger;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deserializer class used to de-serialize a JSON to a given DTO class
 */
public class JsonDeserializer extends BaseJsonMapper {

    /**
     * Keyed by the exact Type passed to fromJson or fromJsonObject; a subclass or a different
     * generic form does not match.
     */
    private HashMap<Type, DeserializeListener> postParseListeners;

    /**
     * Add interface to be used as callback to receive event once the DTO is de-serialize
     */
    public interface DeserializeListener {

        void onDeserialized(JSONObject jsonObject, Object obj);
    }

    /**
     * C'tor
     *
     * @param exposeFields - true to specify the client want expose only the annotated with {@link Expose} annotation, false else
     */
    public JsonDeserializer(boolean exposeFields) {

        super(exposeFields);
    }

    /**
     * Add a listener to be used to listen for class types de-serialization
     *
     * @param type     - class type
     * @param listener - the listener
     */
    public void addListener(Type type, DeserializeListener listener) {

        if (postParseListeners == null) {

            postParseListeners = new HashMap<>();
        }

        // A later listener for the same type replaces the earlier one.
        postParseListeners.put(type, listener);
    }

    /**
     * Convert the input JSON to class defined in classType
     *
     * @param json      - String to convert to DTO of classType
     * @param classType - class type to create an object from the given json
     * @param <T>       - template to be filled by the given classType type
     * @return Object of the given classType from the given json String, returns null if no conversion available
     */
    @Nullable
    @SuppressWarnings(value = {"unchecked"})
    public <T> T fromJson(String json, Type classType) {

        if (json == null) return null;

        try {

            // Leading whitespace is ignored when choosing between array and object parsing.
            if (json.trim().startsWith("[")) {

                JSONArray jsonArray = new JSONArray(json);

                try {

                    // For array input, classType must be a ParameterizedType such as a List of
                    // some element type; a plain Class fails the cast and null is returned.
                    return (T) deserializeList(jsonArray, (ParameterizedType) classType);
                } catch (Exception e) {

                    @SuppressLint("DefaultLocale")
                    String logMessage = String.format("de-Serializing data= %s failed with exception= %s", jsonArray.toString(), e.getLocalizedMessage());
                    TBLLogger.e("c", logMessage);

                    return null;
                }
            } else {

                // Input that is not an array is parsed as a JSONObject; a bare primitive or a
                // malformed string throws and null is returned.
                return (T) deserializeValue(new JSONObject(json), classType);
            }
        } catch (Exception e) {

            @SuppressLint("DefaultLocale")
            String logMessage = String.format("Failed to convert json to class type = %s, exception = %s", classType.toString(), e.getLocalizedMessage());
            TBLLogger.e("c", logMessage);

            return null;
        }
    }

    /**
     * Convert the input JSON object to class defined in classType
     *
     * @param jsonObject - JSON object to convert to DTO of classType
     * @param classType  - class type to create an object from the given json
     * @param <T>        - template to be filled by the given classType type
     * @return Object of the given classType from the given json object, returns null if no conversion available
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T fromJsonObject(JSONObject jsonObject, Type classType) {

        if (jsonObject == null) {

            return null;
        }

        return (T) deserializeValue(jsonObject, classType);
    }

    /**
     * De-serialize the json list
     *
     * @param jsonArray     - list to de-serialize
     * @param parameterized - parameteried class type
     * @return de-serialized list, items that failed to de-serialize are skipped
     * @throws JSONException will be thrown in case an item isn't a json object
     */
    private ArrayList deserializeList(JSONArray jsonArray, ParameterizedType parameterized) throws JSONException {

        Type[] types = parameterized.getActualTypeArguments();
        // Only the first type argument is used as the element type.
        Type type = types[0];
        Class<?> clazz = type.getClass();

        ArrayList list = new ArrayList();

        for (int i = 0; i < jsonArray.length(); i++) {

            // Every element must be a JSON object; a primitive element throws and the whole list
            // fails.
            JSONObject currentJson = jsonArray.getJSONObject(i);

            Object objectFromJson = fromJsonObject(currentJson, type);

            // Elements that fail to deserialize are dropped, so the result can be shorter than the
            // input array.
            if (objectFromJson != null) {

                list.add(objectFromJson);
            }
        }

        return list;
    }

    /**
     * Deserialize a JSON object to a given class type
     *
     * @param jsonObject - json object
     * @param classType  - class type to create
     * @return object of the given class type filled with the data from the given json, null if failed
     */
    private Object deserializeValue(JSONObject jsonObject, Type classType) {
        try {

            // A null instance, for example for an interface such as Map, sends the object to the
            // map path instead of field population.
            Object object = createInstance(classType);

            if (object == null) {

                return deserializeMap(classType, jsonObject);
            }

            // If any key fails to populate, the whole object is discarded rather than returned
            // half-filled.
            if (!populateFields(jsonObject, object)) return null;

            // The listener runs only after all fields are set, so it sees the complete object
            // together with its source JSON.
            if (postParseListeners != null) {

                if (postParseListeners.containsKey(classType)) {

                    DeserializeListener deserializeListener = postParseListeners.get(classType);

                    if (deserializeListener != null) {

                        deserializeListener.onDeserialized(jsonObject, object);
                    }
                }
            }

            return object;
        } catch (Exception e) {

            @SuppressLint("DefaultLocale") String logMessage = String.format("de-Serializing data= %s failed with exception= %s", jsonObject.toString(), e.getLocalizedMessage());
            TBLLogger.e("c", logMessage);

            return null;
        }
    }

    /**
     * De-serialize a JSON object to a given class Map
     *
     * @param classType  - map type
     * @param jsonObject - json object
     * @return object of the given class type filled with the data from the given json
     * @throws Exception - in case failed to de-serialize the given object, a flow dependable behaviour
     */
    private Object deserializeMap(Type classType, JSONObject jsonObject) throws Exception {

        Class<?> type = TypeUtils.getRawType(classType);

        // Map, AbstractMap and HashMap all accept a HashMap; any other raw type yields null.
        if (type.isAssignableFrom(HashMap.class)) {

            TypeUtils.ParameterizedTypeCompat parameterizedTypeCompat = (TypeUtils.ParameterizedTypeCompat) TypeUtils.canonicalize(classType);

            Type[] actualTypeArguments = parameterizedTypeCompat.getActualTypeArguments();

            // Key and value types must each be instantiable; these probe instances are used only
            // to get the runtime classes.
            Object keyObj = createInstance(actualTypeArguments[0]);
            Object valObj = createInstance(actualTypeArguments[1]);

            if (keyObj == null || valObj == null) return null;

            Class<?> valClass = valObj.getClass();
            Class<?> keyClass = keyObj.getClass();

            HashMap<Object, Object> map = new HashMap<>();

            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {

                String key = keys.next();
                // Each value is first read through a type adapter for its class; without one it
                // must be a nested JSON object.
                Object value = readWithAdapter(valClass, key, jsonObject);

                if (value == null) {

                    JSONObject currentJson = jsonObject.getJSONObject(key);

                    value = fromJsonObject(currentJson, valClass);

                    if (value == null) {

                        // A single value that cannot be converted makes the whole map null.
                        return null;
                    }
                }

                // Keys stay as JSON strings whatever the declared key type.
                map.put(key, value);
            }

            return map;
        }

        return null;
    }

    /**
     * Fill the input class with the given input json
     *
     * @param jsonObject - json object
     * @param obj        - instance to fill
     * @return true if populated successfully, false if failed to populate due to class / data errors
     */
    private boolean populateFields(JSONObject jsonObject, Object obj) {

        Iterator<String> keysList = jsonObject.keys();

        while (keysList.hasNext()) {

            // The field list is re-read for every key; if it cannot be read, the key is never
            // advanced and the loop does not end.
            Field fieldArray[] = reflectFields(obj);

            if (fieldArray != null) {

                String key = keysList.next();

                try {

                    Field field = null;

                    for (Field f : fieldArray) {

                        if (f == null) continue;

                        if (!isSerializable(f)) continue;

                        SerializedName name = f.getAnnotation(SerializedName.class);

                        // SerializedName is checked before the Java field name, but the first
                        // field in declaration order that matches either way wins.
                        if (name != null && name.value().equals(key)) {

                            field = f;
                            break;
                        }

                        if (!TextUtils.isEmpty(f.getName()) && f.getName().equals(key)) {

                            field = f;
                            break;
                        }
                    }

                    if (field != null) {

                        setField(jsonObject, obj, key, field);
                    } else {

                        // Keys without a matching field are ignored unless the target is itself a
                        // Map, where they are stored as string values.
                        if (obj instanceof Map) {

                            String data = jsonObject.getString(key);
                            ((Map) obj).put(key, data);
                        }
                    }
                } catch (Exception e) {

                    TBLLogger.e("c", "Failed parsing " + key);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Set the de-serialize object to it's relevant class filed
     *
     * @param json  - json object to be de-serialized
     * @param obj   - object to set the relevant de-serialized data
     * @param key   - relevant data key
     * @param field - field to set the data in case it's relevant
     * @throws JSONException thrown in case failed to read the value of the given key
     */
    private void setField(JSONObject json, Object obj, String key, Field field) throws JSONException {

        // An adapter may return null for a present key, and that sends the value to the nested
        // list or object path below.
        Object value = readWithAdapter(field.getType(), key, json);

        boolean handled = true;

        if (value == null) {

            handled = false;
        } else {

            // The adapter is read a second time here, so a read with side effects runs twice.
            if (!setFieldValue(field, obj, readWithAdapter(field.getType(), key, json))) {

                handled = false;
            }
        }

        if (!handled) {

            String data = json.getString(key);
            Type fieldType = field.getGenericType();

            boolean isListHandled = false;

            // Array text needs a generic field type such as List of some element type; otherwise
            // the cast fails, this is logged, and the object path is tried.
            if (data.trim().startsWith("[")) {

                try {

                    JSONArray jsonArr = new JSONArray(data);
                    setFieldValue(field, obj, deserializeList(jsonArr, (ParameterizedType) fieldType));

                    isListHandled = true;
                } catch (Exception e) {

                    String logMessage = "Failed to parse value to JSONArray error message " + e.getLocalizedMessage();
                    TBLLogger.e("c", logMessage);
                }
            }

            // Values that are neither arrays nor objects and were not handled by an adapter leave
            // the field at its default.
            if (!isListHandled && data.trim().startsWith("{")) {

                JSONObject currentJson = json.getJSONObject(key);
                setFieldValue(field, obj, fromJsonObject(currentJson, fieldType));
            }
        }
    }

    /**
     * Set the provided object to the given instance field
     *
     * @param field    - class fiedl
     * @param instance - class instance
     * @param object   - object to set
     * @return true if the object was set successfully, false else
     */
    private static boolean setFieldValue(Field field, Object instance, Object object) {

        try {

            if (field.isAccessible()) {

                field.set(instance, object);
            } else {

                // The field's accessibility flag is restored after the write so it is left as it
                // was found.
                field.setAccessible(true);
                field.set(instance, object);
                field.setAccessible(false);
            }
        } catch (Exception e) {

            String logMessage = "Failed to set data to class object";
            TBLLogger.e("c", logMessage);

            return false;
        }

        return true;
    }

    /**
     * Try to read a value using custom type adapter
     *
     * @param type     - type to read
     * @param key      - json key
     * @param jsonData - json to read from
     * @return object introduce from the parsed json by custom type adapter (if exist)
     */
    @Nullable
    private Object readWithAdapter(Class<?> type, String key, JSONObject jsonData) {

        // Null key or JSON means no adapter read is attempted.
        if (key == null || jsonData == null) {

            return null;
        }

        TypeAdapterRegistry.TypeAdapter typeAdapter = findTypeAdapter(type);

        if (typeAdapter != null) {

            return typeAdapter.read(key, jsonData);
        }

        return null;
    }
}
