package com.torrovex.launcher;

import java.util.ArrayList;

/**
 * The launchable apps the model knows of.
 */
public class AllAppsList {
    public final ArrayList<AppInfo> data = new ArrayList<>();
}
