package com.welrovan.theme.store.livewallpaper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * What libgdx's Android backend gives a live wallpaper, for the tests (there is no GL here): a GL
 * that takes every call and reports compiled shaders, a screen of the given size, an input whose
 * accelerometer, rotation and native orientation the test sets, and files from the app's assets
 * and external folder. Pixmaps are decoded by libgdx's desktop natives.
 */
public class GdxStandIn {
    public final Map<String, Object> input = new HashMap<>();

    public GdxStandIn(int width, int height) {
        GdxNativesLoader.load();
        input.put("getAccelerometerX", 0f);
        input.put("getAccelerometerY", 0f);
        input.put("getRotation", 0);
        input.put("getNativeOrientation", Input.Orientation.Portrait);
        Gdx.app = proxy(Application.class, (name, args) -> name.equals("getType") ? Application.ApplicationType.Android : null);
        Gdx.gl = Gdx.gl20 = proxy(GL20.class, (name, args) -> {
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS ? 0 : 1);
            }
            return name.equals("glCreateShader") || name.equals("glCreateProgram") ? 1 : null;
        });
        Gdx.graphics = proxy(Graphics.class, (name, args) -> name.equals("getWidth") ? (Object) width
                : name.equals("getHeight") ? (Object) height : name.equals("getDeltaTime") ? (Object) 0.05f : null);
        Gdx.input = proxy(Input.class, (name, args) -> input.get(name));
        Gdx.files = proxy(Files.class, (name, args) -> name.equals("internal")
                ? new FileHandle(new File("src/main/assets", (String) args[0]))
                : name.equals("external") ? new FileHandle(new File(KKStoreTabHostActivity.sdCardPath, (String) args[0])) : null);
    }

    interface Answer {
        Object answer(String name, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            } else if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            Object value = answer.answer(method.getName(), args);
            if (value == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
                Class<?> r = method.getReturnType();
                return r == boolean.class ? (Object) false : r == float.class ? (Object) 0f
                        : r == long.class ? (Object) 0L : r == double.class ? (Object) 0d : (Object) 0;
            }
            return value;
        });
    }
}
