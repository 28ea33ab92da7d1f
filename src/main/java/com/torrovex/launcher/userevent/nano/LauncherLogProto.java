package com.torrovex.launcher.userevent.nano;

/**
 * Logged user events.
 */
public final class LauncherLogProto {
    /** Where a logged event happened: the grid cell and the kind of container. */
    public static final class Target {
        public int gridX;
        public int gridY;
        public int containerType;
    }
}
