package com.torrovex.launcher.util;

/**
 * Resource ids are not compile-time constants in this build, so a switch over view ids goes
 * through their position in the list of ids it handles.
 */
public final class ResIds {
    /** The position of id among ids, or -1. */
    public static int indexOf(int id, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }
}
