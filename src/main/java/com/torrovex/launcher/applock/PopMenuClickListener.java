/*
 * Handles taps in the lock-time popup. Each of the two choices marks its own icon, stores its
 * value under "pref_app_lock_time", shows a saved toast and dismisses the activity's current
 * popup. Cancel only dismisses.
 */
package com.torrovex.launcher.applock;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.umeng.analytics.MobclickAgent;

/**
 * The two icons belong to the popup built in showLockTimePopup, so their marks change in place
 * while it is showing.
 */
class PopMenuClickListener implements View.OnClickListener {

    final ImageView ivMenu1;
    final ImageView ivMenu2;
    final AppLockActivity appLockActivity;

    PopMenuClickListener(AppLockActivity appLockActivity, ImageView ivMenu1,ImageView ivMenu2){
        this.appLockActivity = appLockActivity;
        this.ivMenu1 = ivMenu1;
        this.ivMenu2 = ivMenu2;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menu1) {
                ivMenu1.setImageDrawable(appLockActivity.getResources().getDrawable(R.drawable.app_lock_popu_select));
                ivMenu2.setImageDrawable(appLockActivity.getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                // These values are the same two strings showLockTimePopup compares when choosing
                // which icon to mark.
                LauncherPrefs.putString(appLockActivity,"pref_app_lock_time","pref_app_lock_time_turns_off");
                Toast.makeText(appLockActivity, appLockActivity.getResources().getString(R.string.app_lock_save_successfully), Toast.LENGTH_SHORT).show();
                if(appLockActivity.mCustomPopWindow != null){
                    appLockActivity.mCustomPopWindow.dissmiss();
                }
                // Only the screen-off choice sends an analytics event; the exit-app branch below
                // does not.
                MobclickAgent.onEvent(appLockActivity, "applock_lockscreentime_screenoff");
        } else if (id == R.id.menu2) {
                ivMenu2.setImageDrawable(appLockActivity.getResources().getDrawable(R.drawable.app_lock_popu_select));
                ivMenu1.setImageDrawable(appLockActivity.getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                LauncherPrefs.putString(appLockActivity,"pref_app_lock_time","pref_app_lock_time_exit_app");
                Toast.makeText(appLockActivity, appLockActivity.getResources().getString(R.string.app_lock_save_successfully), Toast.LENGTH_SHORT).show();
                if(appLockActivity.mCustomPopWindow != null){
                    appLockActivity.mCustomPopWindow.dissmiss();
                }
        } else if (id == R.id.btn_cancel) {
                if(appLockActivity.mCustomPopWindow != null){
                    appLockActivity.mCustomPopWindow.dissmiss();
                }
        }
    }
}
