package com.welrovan.auto.wallpaper.sources;

import androidx.fragment.app.Fragment;

/**
 * Page that chooses the automatic wallpaper source; SOURCE_KEY is the preference it writes.
 */
public class ChooseSourceFragment extends Fragment {
    public static final String SOURCE_KEY = "pref_wallpaper_source";
}
