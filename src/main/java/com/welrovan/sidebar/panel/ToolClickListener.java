/*
 * Handles a tap on the eye-protection tool. Each tap logs an analytics event and picks which
 * overlay field of the adapter holds the overlay instance. If the overlay permission is missing,
 * it shows a permission dialog instead of toggling. Otherwise, while permissionPending is true, it
 * flips the stored eye-protection setting, retints the icon and shows or hides the overlay.
 */
package com.welrovan.sidebar.panel;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.system.DrawableUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.SidebarUtils;
import com.welrovan.sidebar.ThemeAttrs;
import com.welrovan.sidebar.holders.ToolItemViewHolder;
import com.welrovan.sidebar.utils.SystemBarUtils;
import com.welrovan.sidebar.view.EyeProtectionOverlay;
import com.umeng.analytics.MobclickAgent;

class ToolClickListener implements View.OnClickListener {
    final ToolItemViewHolder holder;
    final ToolAdapter adapter;

    ToolClickListener(ToolAdapter adapter, ToolItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");

        // When the brand matches, getMiuiVersion() is 8 and the API level is below 25, the
        // instance goes in secondaryHelper; otherwise it goes in primaryHelper. Both come from the
        // same getInstance call, and useSecondary records which field refreshOverlay and the show
        // calls below must use.
        if (TextUtils.equals("Xiaomi", Build.BRAND)
                && SystemBarUtils.getMiuiVersion() == 8
                && Build.VERSION.SDK_INT < 25) {
            // MIUI 8 且 API 低于 25 时使用旧版遮罩
            adapter.secondaryHelper = EyeProtectionOverlay.getInstance(adapter.context);
            adapter.primaryHelper = null;
            adapter.useSecondary = true;
        } else {
            adapter.primaryHelper = EyeProtectionOverlay.getInstance(adapter.context);
            adapter.secondaryHelper = null;
            adapter.useSecondary = false;
        }

        // MIUI 上未授予悬浮窗权限时先提示
        if (TextUtils.equals("Xiaomi", Build.BRAND)
                && (SystemBarUtils.getMiuiVersion() > 8 || SystemBarUtils.isAndroidNOrLater)
                && !SystemBarUtils.hasOverlayPermission(adapter.context)) {
            // Clearing permissionPending skips the toggle at the end of this tap; the dialog's
            // button handler in ToolAdapter sets it back to true.
            adapter.permissionPending = false;
            final boolean[] hasGrant = new boolean[] {false};

            // 设置引用 Material Design 的风格
            TypedArray ta = adapter.context.getTheme().obtainStyledAttributes(ThemeAttrs.dialogTheme);
            // Reads the theme's dialog style; -1 means no resource was found, and the
            // MaterialComponents alert dialog theme is used instead.
            int drawableRes = ta.getResourceId(ta.getIndex(0), -1);
            int theme = drawableRes != -1
                    ? drawableRes
                    : R.style.Theme_MaterialComponents_DayNight_Dialog_Alert;
            // A TypedArray must be recycled once its values are read.
            ta.recycle();

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(adapter.context, theme);
            builder.setTitle(R.string.notice)
                .setMessage(R.string.set_popup_window_perm_on_xiaomi_text);
            builder.setPositiveButton(R.string.got_it, (dialog, which) -> adapter.grantOverlayPermission(hasGrant, dialog, which));
            // The corner radius is applied only when the builder's background is a
            // MaterialShapeDrawable.
            Drawable background = builder.getBackground();
            if (background instanceof MaterialShapeDrawable) {
                ((MaterialShapeDrawable) background).setCornerSize(adapter.context.getResources().getDimension(R.dimen.card_radius_bg));
            }
            
            builder.setOnDismissListener(new OverlayDialogDismissListener(adapter, hasGrant));
            builder.show();
        } else if(SystemBarUtils.isAndroidNOrLater && !DrawableUtils.hasOverlayPermission(adapter.context)) {
            adapter.permissionPending = false;
            // 设置引用 Material Design 的风格
            TypedArray ta = adapter.context.getTheme().obtainStyledAttributes(ThemeAttrs.dialogTheme);
            int drawableRes = ta.getResourceId(ta.getIndex(0), -1);
            int theme = drawableRes != -1
                    ? drawableRes
                    : R.style.Theme_MaterialComponents_DayNight_Dialog_Alert;
            ta.recycle();

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(adapter.context, theme);
            builder.setTitle(R.string.notice).setMessage(R.string.request_draw_over_app);
            builder.setPositiveButton(R.string.got_it, (dialog, which) -> adapter.openOverlaySettings(dialog, which));
            Drawable background = builder.getBackground();
            if (background instanceof MaterialShapeDrawable) {
                ((MaterialShapeDrawable) background).setCornerSize(adapter.context.getResources().getDimension(R.dimen.card_radius_bg));
            }
            builder.show();
        }

        // For example, with permission present and eye protection on, the icon turns white, the
        // setting is stored as off and the selected overlay is hidden. When it is off, the icon
        // turns green (the same colour onBindViewHolder uses for the on state), the setting is
        // stored as on and the overlay is shown.
        if (adapter.permissionPending) {
            if (SidebarUtils.isEyeProtectionEnabled(adapter.context)) {
                holder.iconView.setColorFilter(Color.WHITE);
                SidebarUtils.setEyeProtectionEnabled(adapter.context, false);
                ToolAdapter.refreshOverlay(adapter);
            } else {
                holder.iconView.setColorFilter(Color.parseColor("#69DF4D"));
                SidebarUtils.setEyeProtectionEnabled(adapter.context, true);
                if (adapter.useSecondary) {
                    adapter.secondaryHelper.show();
                } else {
                    adapter.primaryHelper.show();
                }
            }
        }
    }
}
