package com.torrovex.launcher.dragndrop;

/**
 * Options of one drag; none are used by the drags of this launcher yet.
 */
public class DragOptions {
}
