package com.cyratra.android.tblnative.json;

import androidx.annotation.Nullable;

import com.cyratra.android.utils.TBLLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Base implementation class for classes responsible to serialize / de-serialize json
 */
public abstract class BaseJsonMapper {

    private boolean requireExpose;
    private ObjectFactory objectFactory;
    private HashMap<Type, TypeAdapterRegistry.TypeAdapter> typeAdapters;

    public BaseJsonMapper(boolean exposeFields) {

        requireExpose = exposeFields;
    }

    /**
     * Determines whether currently it's allowed to access the class field for serialize / de-serialize
     *
     * @param field - class field to check
     * @return true if it's allowed to access the field, false else
     */
    protected boolean isSerializable(Field field) {

        // Transient fields are always skipped, whether or not they carry Expose.
        if (Modifier.isTransient(field.getModifiers()))
            return false;

        // When the mapper was built with exposeFields true, a field without Expose is skipped even
        // if it has SerializedName.
        if (requireExpose) {

            Expose expose = field.getAnnotation(Expose.class);

            return expose != null;
        }

        return true;
    }

    /**
     * Get the declared {@link java.lang.reflect.Field} array of the given object's class
     *
     * @param obj - source object
     * @return the declared {@link java.lang.reflect.Field} array of the given object's class, null if they can't be read
     */
    protected Field[] reflectFields(Object obj) {
        // The object factory is created here as well as in createInstance, so whichever runs first
        // sets it up.
        if (this.objectFactory == null) {

            this.objectFactory = new ObjectFactory();
        }

        Field[] fields = null;

        try {

            // Only the object's own class is read; fields declared in superclasses are not
            // included.
            fields = obj.getClass().getDeclaredFields();
        } catch (Exception e) {

            TBLLogger.e("g", e.getLocalizedMessage());
        }

        return fields;
    }


    /**
     * Creates an instance of the given classType, obtain it's default constructor and create a new object based on that.
     *
     * @param classType - class type to create
     * @return the created object of given classType
     */
    @Nullable
    protected Object createInstance(Type classType) {

        Class<?> outerClass = null;

        try {

            // Type.toString on a plain Class gives "class a.b.C", so the six-character "class "
            // prefix is cut to leave a name Class.forName accepts.
            String className = classType.toString();

            // Interfaces print as "interface ..." and keep their prefix, so Class.forName fails
            // for them and the catch below logs it.
            if (className.startsWith("class ")) {

                className = className.substring(6);
            }

            // A parameterized type prints with its type arguments, so forName fails for it and
            // outerClass stays null.
            outerClass = Class.forName(className);

            Constructor<?> constructor;

            try {

				/* Build-in classes might throw an exception of missing default constructor, in case we couldn't find the constructor,
				 use constructor framework*/
                constructor = outerClass.getDeclaredConstructor(); // this may throw a exception, we use workaround to prevent it
            } catch (NoSuchMethodException e) {

                TBLLogger.e("a", String.format("Default constructor is missing for classType - %s. exception - %s. please provide it for better work flow", classType, e));

                constructor = null;
            }

            if (constructor != null) {

                // Accessibility is switched on only for the call and switched back afterwards, so
                // the constructor's flag is left as it was found.
                if (constructor.isAccessible()) {

                    return constructor.newInstance();
                } else {

                    constructor.setAccessible(true);

                    Object o = constructor.newInstance();

                    constructor.setAccessible(false);

                    return o;
                }
            }
        } catch (Throwable t) {

            TBLLogger.e("a", String.format("Failed creating class instance classType: %s, " +
                    "Can't find Constructor. exception - %s", classType, t));
        }

        //constructor mechanism failed, use "special" framework:
        try {

            // This fallback runs when no no-arg constructor exists or when calling it threw;
            // outerClass is null only if the class name could not be resolved.
            if (objectFactory == null) {

                objectFactory = new ObjectFactory();
            }

            if (outerClass != null) {

                return objectFactory.newInstance(outerClass);
            } else {

                TBLLogger.e("a", "outerClass is null");
            }
        } catch (Exception e) {

            TBLLogger.e("a", String.format("Unable to invoke no-args constructor for %s. exception - %s", classType, e));
        }
        // Null tells the caller that no instance could be made; deserializeValue then tries the
        // map path.
        return null;
    }

    /**
     * Find a type adapter for given type
     *
     * @param type - input type to check
     * @return the type adapter for the given type, null if no adapter defined
     */
    @Nullable
    protected TypeAdapterRegistry.TypeAdapter findTypeAdapter(Class<?> type) {

        if (typeAdapters == null) {

            typeAdapters = TypeAdapterRegistry.getTypeAdapters();
        }

        // A key mapped to null is treated like a missing key, so either way the caller gets null.
        if (typeAdapters.containsKey(type)) {

            if (typeAdapters.get(type) != null) {

                return typeAdapters.get(type);
            }
        }

        return null;
    }
}
