/*
 * Holds one tool cell's icon, title and root layout, tinting the title from theme slot 3 and
 * giving the cell the blur selector background.
 */
package com.welrovan.sidebar.holders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.ScreenUtils;

public class ToolItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public LinearLayout rootLayout;

    public ToolItemViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_icon);
        titleView = itemView.findViewById(R.id.tv_title);
        rootLayout = itemView.findViewById(R.id.tool_item_root);
        int textColor = ScreenUtils.getThemeColor(context, 3);
        // Opaque white from the theme maps to Color.WHITE, the same value, so the title ends up in
        // the theme color either way.
        if (textColor != 0xffffffff) {
            titleView.setTextColor(textColor);
        } else {
            titleView.setTextColor(Color.WHITE);
        }

        itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_item_blur_selector));
    }
}
