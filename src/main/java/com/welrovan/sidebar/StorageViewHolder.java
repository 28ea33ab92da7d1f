package com.welrovan.sidebar;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.StorageManageView;

/**
 * The sidebar's storage card; a tap opens the junk cleaner.
 */
public class StorageViewHolder extends RecyclerView.ViewHolder {
    private final StorageManageView storageView;

    public StorageViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        storageView = itemView.findViewById(R.id.storage_manage_view);
        storageView.refreshStorage();
        itemView.setOnClickListener(v -> context.startActivity(new android.content.Intent(context, com.battery.battery.BatteryActivity.class)
                .putExtra(com.battery.battery.BatteryActivity.EXTRA_JUNK, true)));
    }

    public StorageManageView getStorageView() {
        return storageView;
    }
}
