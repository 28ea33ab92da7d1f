/*
 * Settings screen hosting the security and privacy preference fragment under a toolbar. Results
 * from launched pickers are stored as strings in LauncherPrefs according to their request code.
 * The toolbar title follows the fragment tagged SETTINGS_FRAGMENT whenever the back stack changes,
 * and pause and resume are reported to MobclickAgent.
 */
package com.torrovex.launcher.setting.pref;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.oreo.R;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.fragment.CommonSecurityAndPrivacyPreFragment;
import com.torrovex.launcher.setting.fragment.SettingPreFragment;
import com.umeng.analytics.MobclickAgent;

public class CommonSecurityAndPrivacyPrefActivity extends AppCompatActivity {
        private Toolbar mToolbar;
        private SettingPreFragment topLevelPreferences = null;
    
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            String apps;
            // Request 68 stores the returned apps whenever data is present, whatever the result
            // code, and a failed write is only printed; codes other than 68 and 71 go to super
            // without storing anything.
            if (requestCode != 68) {
                // Request 71 requires RESULT_OK and data; the picker's Cancel returns RESULT_OK alone.
                if (requestCode == 71 && resultCode == RESULT_OK && data != null) {
                    LauncherPrefs.putString(this, "pref_common_set_hidden_apps_for_guest_mode", data.getStringExtra("intent_key_apps"));
                }
            } else if (data != null) {
                apps = data.getStringExtra("intent_key_apps");
                try {
                    LauncherPrefs.putString(this, "pref_common_select_application", apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        public static void startPrefActivity(Context context){
            Intent intent = new Intent(context, CommonSecurityAndPrivacyPrefActivity.class);
            context.startActivity(intent);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.settings_activity);
            this.mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(this.mToolbar);
            FragmentManager fragmentManager = getFragmentManager();
            // Only a fresh start adds the fragment; after recreation the fragment manager restores
            // it, so it is looked up by tag instead of adding a second one.
            if (savedInstanceState == null) {
                this.topLevelPreferences = new CommonSecurityAndPrivacyPreFragment();
                fragmentManager.beginTransaction().add(R.id.fragment_container, this.topLevelPreferences, "SETTINGS_FRAGMENT").commit();
            } else {
                this.topLevelPreferences = (SettingPreFragment) fragmentManager.findFragmentByTag("SETTINGS_FRAGMENT");
            }
            fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override // android.app.FragmentManager.OnBackStackChangedListener
                public final void onBackStackChanged() {
                    // The fragment is looked up again on each change rather than read from
                    // topLevelPreferences, so the title tracks whatever fragment now holds the
                    // tag.
                    SettingPreFragment fragment = (SettingPreFragment) getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
                    setActionBarTitle(fragment.getTitle());
                }
            });
        }

        public boolean onOptionsItemSelected(MenuItem item) {
            // Item id 16908332 closes the activity; any other id falls through to super.
            if (item.getItemId() == 16908332) {
                finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        public void setActionBarTitle(String title) {
            // Skips the title when no toolbar has been found yet.
            if (this.mToolbar != null) {
                this.mToolbar.setTitle(title);
            }
        }
    
        @Override
        protected void onPause() {
            super.onPause();
            // MobclickAgent.onPause and onResume follow the activity lifecycle, so each resume has
            // a matching pause.
            MobclickAgent.onPause(this);
        }
    
        @Override
        protected void onResume() {
            super.onResume();
            MobclickAgent.onResume(this);
        }
}
