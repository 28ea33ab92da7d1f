package com.example.search;

import com.example.search.model.AppInfo2;

import java.util.ArrayList;

/**
 * What the host application gives the search screen: the apps it can start, and those started
 * lately, most recent first.
 */
public interface AllAppsProvider {
    ArrayList<AppInfo2> getAllApps();

    ArrayList<AppInfo2> getRecentApps();
}
