package com.torrovex.launcher.userevent.nano;

/**
 * Where a logged event happened: the grid cell and the kind of container.
 */
public class LauncherLogProto$Target {
    public int gridX;
    public int gridY;
    public int containerType;
}
