/*
 * Holds the sidebar's tool list container and its nested RecyclerView, zeroing the container's
 * side margins, giving it an 8dp top margin, and adding a theme-tinted divider along its bottom
 * edge.
 */
package com.welrovan.sidebar.holders;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.ScreenUtils;

public class ToolListViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout toolListView;
    public RecyclerView toolRecyclerView;

    public ToolListViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        toolListView = itemView.findViewById(R.id.tool_list_view);
        toolRecyclerView = itemView.findViewById(R.id.sidebar_tool_collection);
        // Margins are set on the container's existing params, so its parent must supply
        // margin-capable params; the bottom margin is left as the layout gives it.
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) toolListView.getLayoutParams();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = ScreenUtils.dpToPx(8, displayMetrics);

        // Unlike the cleanup card's divider, this one is inset on both sides by
        // recycler_divide_margin_size_blur2.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources()
                        .getDimension(R.dimen.recycler_divide_size_blur));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.leftMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);
        lp.rightMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);
        View divider = new View(context);
        int textColor = ScreenUtils.getThemeColor(context, 3);
        int dividerColor = context.getResources()
                .getColor(R.color.news_item_divide_blur);
        // Opaque white keeps the stock divider color; other theme colors are blended in.
        if (textColor != 0xffffffff) {
            dividerColor = ScreenUtils.blendColors(textColor, dividerColor);
        }

        divider.setBackgroundColor(dividerColor);
        toolListView.addView(divider, lp);
    }
}
