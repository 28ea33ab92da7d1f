/*
 * Turns an object into a JSON string by reflection: a Map goes straight to JSONObject, a List
 * becomes a JSON array, and any other object has each of its declared fields written under its
 * SerializedName value or its field name. writeField, writeList and toArrayElement call back into
 * toJson for nested values, so nested objects and lists are serialized by the same entry point.
 * Failures are logged through TBLLogger and the affected entry is left out instead of being thrown
 * to the caller.
 */
package com.cyratra.android.tblnative.json;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyratra.android.utils.TBLLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serializer class used to serialize DTO class to JSON
 */
public class JsonSerializer extends BaseJsonMapper {

    /**
     * C'tor
     *
     * @param exposeFields - true to specify the client want expose only the annotated with {@link Expose} annotation, false else
     */
    public JsonSerializer(boolean exposeFields) {

        super(exposeFields);
    }

    /**
     * Serialize the input object from it's DTO class, to JSON
     *
     * @param obj - DTO object
     * @return json string representing the DTO object
     */
    @Nullable
    public String toJson(Object obj) {

        // Field entries collect here, and json stays null unless something is written, so an
        // object whose fields are all filtered out or fail yields null.
        JSONObject jsonObject = new JSONObject();
        String json = null;

        // A Map is handed whole to the JSONObject constructor, so isSerializable, Expose and
        // SerializedName play no part for its entries.
        if (obj instanceof Map) {

            try {

                json = new JSONObject((Map) obj).toString();
            } catch (Exception e) {

                String logMessage = String.format(
                        "Serializing class= %s failed with exception= %s", obj.getClass(), e.getLocalizedMessage());
                TBLLogger.e("d", logMessage);
            }

            return json;
        }

        // An empty list still returns the string "[]", unlike an empty object below.
        if (obj instanceof List) {

            try {

                List objList = (List) obj;
                Iterator listIterator = objList.iterator();

                JSONArray jsonArray = new JSONArray();
                while (listIterator.hasNext()) {
                    // Plain values are kept as they are; other elements go back through toJson, and
                    // those that serialize to null or an empty string are dropped.
                    Object element = toArrayElement(listIterator.next());

                    if (element != null) {

                        jsonArray.put(element);
                    }
                }

                json = jsonArray.toString();
            } catch (Exception e) {

                String logMessage = String.format(
                        "Serializing class= %s failed with exception= %s", obj.getClass(), e.getLocalizedMessage());
                TBLLogger.e("d", logMessage);
            }

            return json;
        }

        // getDeclaredFields gives only the class's own fields, so fields inherited from a
        // superclass are not written.
        Field fields[] = reflectFields(obj);

        if (fields != null) {

            for (Field field : fields) {
                if (field.isSynthetic()) continue;
                try {

                    TBLLogger.d("d", String.format("Current field to deserialize: %s", field.getName()));

                    if (!isSerializable(field)) continue;

                    // Each field's failure is caught here, so one bad field does not stop the
                    // remaining ones.
                    writeField(jsonObject, field, obj);

                } catch (Throwable e) {

                    String logMessage = String.format(
                            "Serializing class= %s failed with exception= %s", obj.getClass(), e.getLocalizedMessage());
                    TBLLogger.e("d", logMessage);
                }
            }
        }

        // An object with no written fields, for example one whose only fields are transient, gives
        // null rather than "{}".
        if (jsonObject.length() != 0) {

            json = jsonObject.toString();
        }

        if (json == null) {

            TBLLogger.e("d", "Failed to serialize, returning null");
        } else {

            TBLLogger.d("d", String.format("Serialize succeeded, returning response: %s", json));
        }

        return json;
    }

    /**
     * Write field to the given json object
     *
     * @param json           - jsonObject to write the field's data to
     * @param field          - class field for serialization
     * @param parentInstance - instance to serialize
     */
    @SuppressWarnings("ConstantConditions")
    private void writeField(JSONObject json, Field field, Object parentInstance) {

        try {

            SerializedName name = field.getAnnotation(SerializedName.class);

            String key;

            if (name != null) {

                key = name.value();
            } else {

                key = field.getName();
            }

            // A SerializedName with an empty value makes the field be skipped entirely.
            if (TextUtils.isEmpty(key)) return;

            Object obj;

            // Accessibility is switched on only for the read and switched back, leaving the Field
            // as it was found.
            if (field.isAccessible()) {

                obj = field.get(parentInstance);
            } else {

                field.setAccessible(true);
                obj = field.get(parentInstance);

                field.setAccessible(false);
            }

            boolean handled = false;

            // Only a field whose declared type has a registered adapter is put as its raw value;
            // every other field goes to writeList and then to a nested toJson.
            if (findTypeAdapter(field.getType()) != null) {

                handled = putValue(json, key, obj);
            }

            if (!handled) {

                if (!writeList(field, obj, key, json)) {

                    // A null field value reaches toJson(null), where reflectFields logs the
                    // failure and returns null, so the result is null and the key is omitted.
                    String serializedJson = toJson(obj);

                    if (!TextUtils.isEmpty(serializedJson)) {

                        // The nested string is parsed back into a JSONObject so it is stored as an
                        // object and not as a quoted string.
                        JSONObject jsonObject = new JSONObject(serializedJson);
                        putValue(json, key, jsonObject);
                    }
                }
            }
        } catch (Exception e) {

            @SuppressLint("DefaultLocale")
            String logMessage = String.format("Serializing class= %s failed with exception= %s", parentInstance.getClass(), e.getLocalizedMessage());
            TBLLogger.e("d", logMessage);
        }
    }

    /**
     * Strings, numbers, booleans and characters are kept as they are; anything else is serialized
     * and parsed back with JSONTokener.nextValue, so it becomes a JSONObject or JSONArray.
     */
    private Object toArrayElement(Object element) throws JSONException {

        if (element instanceof String || element instanceof Number
                || element instanceof Boolean || element instanceof Character) {

            return element;
        }

        String serialized = toJson(element);

        // A null or empty serialization returns null, which both list loops drop instead of
        // adding.
        if (TextUtils.isEmpty(serialized)) return null;

        return new JSONTokener(serialized).nextValue();
    }

    /**
     * Set value to Json
     *
     * @param root  - json root
     * @param key   - node key
     * @param value - node value
     * @return true if put operation was successfully, false else
     */
    private static boolean putValue(JSONObject root, String key, Object value) {

        try {

            // JSONObject.put replaces any value already under the key, so two fields sharing a
            // name keep the later one.
            root.put(key, value);

            return true;
        } catch (Exception e) {

            @SuppressLint("DefaultLocale")
            String logMessage = String.format("Failed to set data to jsonObject, data with key - %s, Exception= %s", key, e.getLocalizedMessage());
            TBLLogger.e("d", logMessage);
        }

        return false;
    }

    public boolean writeList(Field field, Object obj, String key, JSONObject json) {
        try {
            Class<?> type = field.getType();

            // Only fields declared exactly as List or ArrayList take this path; a field declared,
            // for example, as Collection returns false and goes to toJson.
            if (type.equals(List.class) || type.equals(ArrayList.class)) {

                // A null list throws here, the exception is logged below and false is returned, so
                // writeField falls back to toJson(null) and the key is omitted.
                List objList = (List) obj;

                Iterator listIterator = objList.iterator();

                JSONArray jsonArray = new JSONArray();

                while (listIterator.hasNext()) {

                    Object listObject = listIterator.next();

                    Object innerObject = toArrayElement(listObject);

                    if (innerObject != null) {

                        jsonArray.put(innerObject);
                    }
                }

                // True is returned even if putValue fails, because putValue already logs that
                // failure.
                putValue(json, key, jsonArray);

                return true;
            }
        } catch (Exception e) {

            @SuppressLint("DefaultLocale")
            String logMessage = String.format("Failed to save as a list with error message %s", e.getLocalizedMessage());
            TBLLogger.e("d", logMessage);
        }

        return false;
    }
}
