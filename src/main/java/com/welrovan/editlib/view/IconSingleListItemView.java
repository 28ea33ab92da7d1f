package com.welrovan.editlib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.system.DrawableUtils;

import java.util.ArrayList;

/** One row of the icon picker: up to five of an icon pack's drawables, each a tappable image. */
public class IconSingleListItemView extends LinearLayout {
    public IconSingleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the pack's drawables whose ids the row holds, in decimal; a tap goes to listener. */
    public void loadIcons(int position, ArrayList<String> drawableIds, String packName, View.OnClickListener listener) {
        removeAllViews();
        Resources res;
        try {
            res = getContext().getPackageManager().getResourcesForApplication(packName);
        } catch (Exception e) {
            return;
        }
        int size = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        for (String id : drawableIds) {
            Drawable icon;
            try {
                icon = res.getDrawable(Integer.parseInt(id));
            } catch (Exception e) {
                continue;
            }
            ImageView image = new ImageView(getContext());
            // the picker hands back the bitmap of the tapped image
            image.setImageDrawable(icon instanceof BitmapDrawable ? icon
                    : new BitmapDrawable(getResources(), DrawableUtils.createIconBitmap(icon, 1f, getContext())));
            image.setOnClickListener(listener);
            addView(image, new LayoutParams(0, size, 1f));
        }
    }
}
