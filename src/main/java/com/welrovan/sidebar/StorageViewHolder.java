package com.welrovan.sidebar;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.StorageManageView;

/**
 * The sidebar's storage card.
 */
public class StorageViewHolder extends RecyclerView.ViewHolder {
    private final StorageManageView storageView;

    public StorageViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        storageView = itemView.findViewById(R.id.storage_manage_view);
        storageView.refreshStorage();
    }

    public StorageManageView getStorageView() {
        return storageView;
    }
}
