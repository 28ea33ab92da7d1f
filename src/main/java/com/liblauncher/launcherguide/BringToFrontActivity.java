package com.liblauncher.launcherguide;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Brings the launcher's screens back in front of other apps, such as the system's home chooser
 * that the default-launcher row opens. Started from outside an activity it only raises the app's
 * task and closes.
 */
public class BringToFrontActivity extends Activity {
    public static void bringToFront(Context context) {
        if (context instanceof Activity) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(((Activity) context).getTaskId(), 0);
        } else if (context != null) {
            context.startActivity(new Intent(context, BringToFrontActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
