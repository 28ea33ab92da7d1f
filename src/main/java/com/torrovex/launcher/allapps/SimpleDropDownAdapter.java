package com.torrovex.launcher.allapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of a SimpleSpinner's menu, one text line each.
 */
public class SimpleDropDownAdapter extends BaseAdapter {
    public static class DropDownItem {
        public final int id;
        public final String title;

        public DropDownItem(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    private final Context mContext;
    private final ArrayList<DropDownItem> mItems;

    public SimpleDropDownAdapter(Context context, ArrayList<DropDownItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DropDownItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(mItems.get(position).title);
        return view;
    }
}
