/*
 * Binds the sidebar's memory-cleanup card: it finds the card container and its CleanupToolView,
 * then restyles the container with 10dp side margins and no vertical margins and appends a bottom
 * divider whose color follows the theme. getCleanupToolView hands the tool view to callers.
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
import com.welrovan.sidebar.view.CleanupToolView;

public class CleanupViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private RelativeLayout memoryCleanView;
    private CleanupToolView cleanupToolView;
    Context context;

    public CleanupViewHolder(
            final Context context,
            @NonNull View itemView
    ) {
        super(itemView);
        rootView = itemView;
        memoryCleanView = rootView.findViewById(R.id.memory_clean_view);
        cleanupToolView = rootView.findViewById(R.id.clean_tool_view);
        this.context = context;

        // Margins are written into the container's existing layout params, so the layout must give
        // memory_clean_view margin-capable params or the cast fails.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) memoryCleanView.getLayoutParams();
        params.leftMargin = ScreenUtils.dpToPx(10, displayMetrics);
        params.rightMargin = ScreenUtils.dpToPx(10, displayMetrics);
        params.bottomMargin = ScreenUtils.dpToPx(0, displayMetrics);
        params.topMargin = ScreenUtils.dpToPx(0, displayMetrics);

        // Full-width divider with no side insets, pinned to the container's bottom edge; its
        // height comes from the recycler_divide_size_blur dimension.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources()
                        .getDimension(R.dimen.recycler_divide_size_blur));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View divider = new View(context);
        int textColor = ScreenUtils.getThemeColor(context, 3);
        int dividerColor = context.getResources()
                .getColor(R.color.news_item_divide_blur);
        // Opaque white from theme slot 3 keeps the stock divider color; any other theme color is
        // blended into it.
        if (textColor != 0xffffffff) {
            dividerColor = ScreenUtils.blendColors(textColor, dividerColor);
        }

        divider.setBackgroundColor(dividerColor);
        memoryCleanView.addView(divider, lp);
    }

    /**
     * Returns null when the inflated layout has no clean_tool_view.
     */
    public CleanupToolView getCleanupToolView() {
        return cleanupToolView == null ? null : cleanupToolView;
    }
}
