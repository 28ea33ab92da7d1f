package com.battery.util;

import android.content.Context;
import android.widget.Toast;

import com.welrovan.oreo.R;

/**
 * Toasts and settings writes of the battery tools.
 */
public class ToastUtils {

    /** Says that the system refused the change for want of a permission (e.g. Do Not Disturb access). */
    public static void showNoPermissionToast(Context context) {
        Toast.makeText(context, R.string.no_permission_toast, Toast.LENGTH_SHORT).show();
    }
}
