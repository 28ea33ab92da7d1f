// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.tblnative.json;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Makes an instance of a class that has no usable no-arg constructor, without calling one. */
class ObjectFactory {
    Object newInstance(Class<?> type) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
        return allocate.invoke(field.get(null), type);
    }
}
