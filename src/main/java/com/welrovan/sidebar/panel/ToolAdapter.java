/*
 * Binds the sidebar's tool grid: positions 0 to 4 are fixed function entries with their own click
 * handlers, and later positions launch apps. The listeners created here reach back into this
 * adapter's package-private fields for the context, the overlay helpers and permissionPending.
 * ToolClickListener picks one of two overlay fields and records the choice in useSecondary, which
 * refreshOverlay and the later show call read. The two permission methods are dialog button
 * callbacks that open the overlay permission screen and set permissionPending back to true.
 */
package com.welrovan.sidebar.panel;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.SidebarUtils;
import com.welrovan.sidebar.holders.ToolItemViewHolder;
import com.welrovan.sidebar.utils.ScreenUtils;
import com.welrovan.sidebar.view.EyeProtectionOverlay;

import java.util.List;

public class ToolAdapter extends RecyclerView.Adapter {
    Context context;
    List<BubbleTextView> tools;
    EyeProtectionOverlay primaryHelper;
    EyeProtectionOverlay secondaryHelper;
    boolean useSecondary;
    private ToolItemViewHolder holder;
    /**
     * Starts true; ToolClickListener toggles eye protection only while it is true, and clears it
     * whenever it shows a permission dialog.
     */
    boolean permissionPending = true;
    LayoutInflater inflater;

    /**
     * Hides whichever overlay instance ToolClickListener last selected; that field is only filled
     * in by ToolClickListener, so it must have run first.
     */
    static void refreshOverlay(ToolAdapter adapter) {
        if (adapter.useSecondary) {
            adapter.secondaryHelper.hide();
        } else {
            adapter.primaryHelper.hide();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        ToolItemViewHolder holder = (ToolItemViewHolder) holder1;
        // Remembered so refreshItems can tell whether any row has been bound yet.
        this.holder = holder;

        if (tools.get(position) == null) {
            return;
        }

        // Index 1 of getCompoundDrawables is the top drawable of the BubbleTextView.
        Drawable icon = tools.get(position).getCompoundDrawables()[1];
        int systemAccentColor = ScreenUtils.getAccentColor(context, 3);
        
        // 设置前几个固定功能图标的颜色
        if (position < 5 && systemAccentColor != -1) {
            icon.setColorFilter(systemAccentColor, PorterDuff.Mode.SRC_ATOP);
        }
        
        holder.iconView.setImageDrawable(icon);
        // Clears a view-level tint left on a recycled holder, such as the green eye-protection
        // tint; the drawable's own tint set above is unaffected.
        holder.iconView.clearColorFilter();
        holder.titleView.setText(tools.get(position).getText());

        if (position == 0) {
            holder.rootLayout.setOnClickListener(new FirstToolClickListener(this));
        } else if (position == 1) {
            holder.rootLayout.setOnClickListener(new SecondToolClickListener(this));
        } else if (position == 2) {
            holder.rootLayout.setOnClickListener(new ThirdToolClickListener(this));
        } else if (position == 3) {
            holder.rootLayout.setOnClickListener(new FourthToolClickListener(this));
        } else if (position == 4){
            // 护眼模式功能
            if (SidebarUtils.isEyeProtectionEnabled(context)) {
                holder.iconView.setColorFilter(Color.parseColor("#69DF4D"));
            } else {
                holder.iconView.setColorFilter(systemAccentColor);
            }
            holder.rootLayout.setOnClickListener(new ToolClickListener(this, holder));
            holder.rootLayout.setOnLongClickListener(new EyeProtectionLongClickListener(this));
        } else {
            BubbleTextView btv = tools.get(position);
            holder.rootLayout.setOnClickListener(new AppLaunchListener(this, btv));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns type 1 only for position 0, so the first entry uses
        // sidebar_tool_item and all others use sidebar_tool_item2.
        return viewType == 1
            ? new ToolItemViewHolder(context, inflater.inflate(R.layout.sidebar_tool_item, parent, false))
            : new ToolItemViewHolder(context, inflater.inflate(R.layout.sidebar_tool_item2, parent, false));
    }

    public ToolAdapter(Context context, List<BubbleTextView> tools) {
        this.context = context;
        this.tools = tools;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return tools == null ? 0 : tools.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    /**
     * The signature matches DialogInterface.OnClickListener so this can serve as a button
     * callback; dialog and which are unused. If no activity resolves the permission-screen intent,
     * it is wrapped in a chooser with an empty title instead of being made explicit.
     */
    public void openOverlaySettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        if (cn != null) {
            intent.setComponent(cn);
        } else {
            intent = Intent.createChooser(intent, "");
        }
        context.startActivity(intent);
        permissionPending = true;
    }    
    
    /**
     * hasGrant is a one-element array, so the button lambda and OverlayDialogDismissListener share
     * a flag that this method sets to true.
     */
    public void grantOverlayPermission(final boolean[] hasGrant, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
        permissionPending = true;
        hasGrant[0] = true;
    }

    public void refreshItems() {
        // Does nothing until at least one row has been bound.
        if (this.holder == null) return;

        notifyDataSetChanged();
    }
}
