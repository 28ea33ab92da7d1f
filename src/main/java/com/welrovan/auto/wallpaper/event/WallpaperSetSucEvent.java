package com.welrovan.auto.wallpaper.event;

/** Posted on the EventBus once the current artwork has been set as the wallpaper. */
public class WallpaperSetSucEvent {
}
