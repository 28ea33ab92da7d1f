package com.welrovan.editlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.icon.ThemeIconLoader;

import androidx.appcompat.app.AppCompatActivity;

import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherApplication;
import com.welrovan.oreo.R;

/**
 * Edits one app's desktop icon: an icon from an installed icon pack (the pack is chosen in
 * IconDialog, the icon in ChangeIconSelectActivity) is kept by LauncherModel2 and drawn by the
 * launcher instead of the app's own, until it is restored.
 */
public class EditInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int REQUEST_PICK_ICON = 1;
    private ComponentName component;
    private String label;
    private String iconPack;
    private ImageView iconView;

    /** The folder whose ".changeicon" sub-folder keeps the chosen icons: the launcher's own files. */
    public static String getIconDir() {
        return LauncherApplication.getContext().getFilesDir().getPath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_info_activity);
        component = getIntent().getParcelableExtra("component_name");
        label = getIntent().getStringExtra("app_name");
        iconView = findViewById(R.id.edit_icon);
        ((TextView) findViewById(R.id.edit_title)).setText(label);
        findViewById(R.id.edit_change_icon).setOnClickListener(this);
        findViewById(R.id.edit_restore_icon).setOnClickListener(this);
        showIcon();
    }

    private void showIcon() {
        iconView.setImageBitmap(LauncherAppState.getInstance(this).getIconCache().getIcon(component));
        findViewById(R.id.edit_restore_icon).setEnabled(LauncherModel2.getInstance(this)
                .getIconValue(component.getPackageName(), component.getClassName()) != null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edit_change_icon) {
            IconDialog dialog = new IconDialog();
            dialog.setThemeSource(1);
            dialog.showIconPicker(this, theme -> {
                iconPack = theme.getPackageName();
                startActivityForResult(new Intent(this, ChangeIconSelectActivity.class)
                        .putExtra("package_name", iconPack)
                        .putExtra("component_name", component)
                        .putExtra("app_name", label), REQUEST_PICK_ICON);
            });
        } else if (view.getId() == R.id.edit_restore_icon) {
            LauncherModel2.getInstance(this).removeIcon(component.getPackageName(), component.getClassName());
            iconsChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        byte[] png = data == null ? null : data.getByteArrayExtra("package_icon");
        if (requestCode == REQUEST_PICK_ICON && resultCode == Activity.RESULT_OK && png != null) {
            Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
            LauncherModel2.saveBitmap(icon, component.getPackageName(), component.getClassName());
            LauncherModel2.getInstance(this).saveIconValue(this, component.getPackageName(), component.getClassName(), iconPack);
            iconsChanged();
        }
    }

    /** The launcher makes its icons again, as after a theme is applied, and so does this page. */
    private void iconsChanged() {
        sendBroadcast(new Intent(getPackageName() + ".ACTION_APPLY_THEME").setPackage(getPackageName()));
        LauncherAppState.getInstance(this).getIconCache().applyTheme(
                ThemeIconLoader.getThemePackageName(this));
        showIcon();
    }
}
