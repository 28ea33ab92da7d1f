package com.torrovex.launcher;

import java.util.ArrayList;

/**
 * A folder on the desktop or in the dock, and the apps in it.
 */
public class FolderInfo extends ShortcutInfo {
    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();

    public FolderInfo() {
        itemType = ITEM_TYPE_FOLDER;
    }
}
