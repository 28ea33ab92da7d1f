/*
 * Builds the gesture settings screen from an XML preference resource, where each of nine gesture
 * preferences opens an app chooser activity keyed by that preference's key when clicked. Summaries
 * are filled from SettingData in onCreate and again in onResume, so a value saved while another
 * activity was in front appears on return. setGestureSummary turns a stored action number into a
 * label: 7 means a chosen app, 8 a shortcut, and any other number indexes the action-name string
 * array. When the hosting SettingsActivity reports no paid status, seven of the preferences, all
 * but the two swipes, go through its restricted-preference setup.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.welrovan.oreo.R;
import com.torrovex.launcher.gesture.AppChooserActivity;
import com.torrovex.launcher.gesture.GestureActionUtil;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;

import java.net.URISyntaxException;

public class GesturePreFragment extends SettingPreFragment {

    /**
     * Each field is null when the XML lacks that key; the click setup, summary filling and paid
     * checks all skip or tolerate that case.
     */
    private Preference pref_gesture_swipe_down, pref_gesture_swipe_up, pref_gesture_pinch_in,
            pref_gesture_pinch_out, pref_gesture_desktop_double_tap, pref_gesture_two_fingers_up,
            pref_gesture_two_fingers_down, pref_gesture_two_fingers_rotate_ccw, pref_gesture_two_fingers_rotate_cw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_gesture);

        pref_gesture_swipe_down = (Preference)findPreference("pref_gesture_swipe_down");
        if (pref_gesture_swipe_down != null) {
            // Every gesture preference gets the same handler; returning false leaves the click
            // unhandled, so the Preference's own default click handling can still run.
            pref_gesture_swipe_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The preference key is passed on so the chooser knows which gesture it is
                    // choosing an action for.
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_swipe_up = (Preference)findPreference("pref_gesture_swipe_up");
        if (pref_gesture_swipe_up != null) {
            pref_gesture_swipe_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_pinch_in = (Preference)findPreference("pref_gesture_pinch_in");
        if (pref_gesture_pinch_in != null) {
            pref_gesture_pinch_in.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_pinch_out = (Preference)findPreference("pref_gesture_pinch_out");
        if (pref_gesture_pinch_out != null) {
            pref_gesture_pinch_out.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_desktop_double_tap = (Preference)findPreference("pref_gesture_desktop_double_tap");
        if (pref_gesture_desktop_double_tap != null) {
            pref_gesture_desktop_double_tap.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_up = (Preference)findPreference("pref_gesture_two_fingers_up");
        if (pref_gesture_two_fingers_up != null) {
            pref_gesture_two_fingers_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_down = (Preference)findPreference("pref_gesture_two_fingers_down");
        if (pref_gesture_two_fingers_down != null) {
            pref_gesture_two_fingers_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_rotate_ccw = (Preference)findPreference("pref_gesture_two_fingers_rotate_ccw");
        if (pref_gesture_two_fingers_rotate_ccw != null) {
            pref_gesture_two_fingers_rotate_ccw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_rotate_cw = (Preference)findPreference("pref_gesture_two_fingers_rotate_cw");
        if (pref_gesture_two_fingers_rotate_cw != null) {
            pref_gesture_two_fingers_rotate_cw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        // Summaries are filled before the paid checks below, so restricted preferences still show
        // their stored action.
        setAllGestureSummary();

        // for free user
        Activity activity = getActivity();
        // Defaults to true, so when the host is not a SettingsActivity no preference is
        // restricted.
        boolean isPackagePro = true;
        if (activity instanceof SettingsActivity) {
            isPackagePro = ((SettingsActivity)activity).isCharge();
        }
        // Only the two swipe gestures are left out of this list and stay available to unpaid
        // users.
        if (!isPackagePro) {
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_in);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_out);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_desktop_double_tap);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_up);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_down);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_rotate_ccw);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_rotate_cw);
        }
    }

    /**
     * Loads the action names once, then for each existing preference reads its stored action
     * number and sets its summary; if setGestureSummary throws, e.g. for a stored number past the
     * end of the array, it retries with 0 so entry 0 is shown.
     */
    private void setAllGestureSummary() {
        // Index into this array is the stored action number, so the array order must match the
        // numbers SettingData stores.
        String gestureActions[] = getResources().getStringArray(R.array.pref_gesture_action_entries);

        if (pref_gesture_swipe_down != null) {
            int value = SettingData.getGestureSwipeDown(getActivity());
            try {
                setGestureSummary(getActivity(), value, "pref_gesture_swipe_down_string", pref_gesture_swipe_down, gestureActions);
            } catch (Exception e) {
                // Retry with action 0; this call uses the array's first entry and so does not
                // throw again for a non-empty array.
                setGestureSummary(getActivity(), 0, "pref_gesture_swipe_down_string", pref_gesture_swipe_down, gestureActions);
            }
        }

        if (pref_gesture_swipe_up != null) {
            int value = SettingData.getGestureSwipeUp(getActivity());
            try {
                setGestureSummary(getActivity(), value, "pref_gesture_swipe_up_string", pref_gesture_swipe_up, gestureActions);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_swipe_up_string", pref_gesture_swipe_up, gestureActions);
            }
        }

        if (pref_gesture_pinch_in != null) {
            int value = SettingData.getGesturePinchIn(getActivity());
            try {
                setGestureSummary(getActivity(), value, "pref_gesture_pinch_in_string", pref_gesture_pinch_in, gestureActions);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_pinch_in_string", pref_gesture_pinch_in, gestureActions);
            }
        }

        if (pref_gesture_pinch_out != null) {
            int value = SettingData.getGesturePinchOut(getActivity());
            try {
                setGestureSummary(getActivity(), value, "pref_gesture_pinch_out_string", pref_gesture_pinch_out, gestureActions);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_pinch_out_string", pref_gesture_pinch_out, gestureActions);
            }
        }

        if (pref_gesture_desktop_double_tap != null) {
            int value = SettingData.getGestureDesktopDoubleTap(getActivity());
            try {
                setGestureSummary(getActivity(), value, "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, gestureActions);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, gestureActions);
            }
        }

        if (pref_gesture_two_fingers_up != null) {
            int value = SettingData.getGestureTwoFingersUp(getActivity());
            try {
                setGestureSummary(getActivity(), value, "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, gestureActions);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, gestureActions);
            }
        }

        if (pref_gesture_two_fingers_down != null) {
            int value = SettingData.getGestureTwoFingersDown(getActivity());
            try {
                setGestureSummary(getActivity(), value, "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, gestureActions);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, gestureActions);
            }
        }

        if (pref_gesture_two_fingers_rotate_ccw != null) {
            int value = SettingData.getGestureTwoFingersRotateCCW(getActivity());
            try {
                setGestureSummary(getActivity(), value, "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, gestureActions);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, gestureActions);
            }
        }

        if (pref_gesture_two_fingers_rotate_cw != null) {
            int value = SettingData.getGestureTwoFingersRotateCW(getActivity());
            try {
                setGestureSummary(getActivity(), value, "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, gestureActions);
            } catch (Exception e) {
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, gestureActions);
            }
        }
    }

    /**
     * PrefKey names where a chosen app is stored (the "_string" keys); for shortcuts the
     * preference's own key is used instead. The hidden-app list is split on ';', e.g. "a;b"
     * becomes ["a", "b"].
     */
    public static void setGestureSummary(Context context, int value, String PrefKey,
                                         Preference preference, String[] gestureActions) {
        String summary = null;
        String hiddenAppPkg = SettingData.getHideAppsPkg(context);
        String[] hiddenAppsList = hiddenAppPkg.split(";");
        // Action 7 is a chosen app: its stored string is parsed by GestureActionUtil, where
        // element 0 is compared with hidden package names and element 2 is shown as the label.
        if (value == 7) {
            String valueStr = SettingData.getGestureAppsPkg(context, PrefKey);
            String[] appInfo = GestureActionUtil.initStringData(valueStr);
            try {
                if (appInfo != null) {
                    boolean isHiddenApp = false;
                    for (int i = 0; i < hiddenAppsList.length; i++) {
                        if (TextUtils.equals(hiddenAppsList[i], appInfo[0])) {
                            isHiddenApp = true;
                            break;
                        }
                    }

                    // A hidden target shows action name 0 instead of the app's label.
                    if (isHiddenApp) {
                        summary = gestureActions[0];
                    } else {
                        summary = appInfo[2];
                    }
                    // When parsing gives null, or the array is too short and the exception is
                    // swallowed, the summary is left as it was.
                    preference.setSummary(summary);
                }
            } catch (Exception e) {
            }
        } else if (value == 8) {
            // Action 8 is a shortcut stored as an intent URI; its label is read from the
            // shortcut_extra_name extra.
            String shortcutIntentValue = SettingData.getShortcutIntent(context, preference.getKey());
            try {
                Intent shortcutIntent = Intent.parseUri(shortcutIntentValue, 0);
                summary = shortcutIntent.getStringExtra("shortcut_extra_name");
            } catch (URISyntaxException e) {
            }
            // A malformed URI or a missing extra falls back to the generic action name at index 8.
            if (summary == null) {
                summary = gestureActions[value];
            }
            preference.setSummary(summary);
        } else {
            // Any other number indexes the array directly; a negative or too-large number throws
            // ArrayIndexOutOfBoundsException, which setAllGestureSummary catches and retries with
            // 0.
            summary = gestureActions[value];
            preference.setSummary(summary);
        }
    }

    /**
     * Public and static so other code can open the chooser for a preference; only its key is
     * passed on.
     */
    public static void showAppChooserAcivity(Activity activity, Preference preference) {
        AppChooserActivity.showAppChooserActivity(activity, preference.getKey());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes every summary each time the fragment resumes, picking up an action saved while
        // the chooser was open.
        setAllGestureSummary();
    }
}
