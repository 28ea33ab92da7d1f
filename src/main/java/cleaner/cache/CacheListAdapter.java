/*
 * Backs an expandable junk-cleaning list in which each group index is a fixed category: 0 system
 * cache, 1 temporary files, 2 APK files, 3 large files, and each index above 3 a per-app cache.
 * The key read from each child map depends on that index: "cache", "temp", "apk", "big" or
 * "otherCache". Group flags in selectedGroups and the check state of each child are kept in step
 * with the shared static JunkFragment.selectedSize, which rises or falls by an item's size
 * whenever its box flips. A header toggle cascades to its children, and a child toggle recomputes
 * its header's flag. Large-file selections go through ToastUtils confirmation dialogs, which
 * receive this adapter and its state. Handlers end with notifyDataSetChanged so that rows redraw
 * from the updated state.
 */
package cleaner.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.battery.advanced.JunkFragment;

import com.battery.util.ToastUtils;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheListAdapter extends BaseExpandableListAdapter {
    /**
     * Shared formatter from SizeFormatter.getInstance(); it turns raw size values into display
     * text for group headers and per-app cache rows.
     */
    private SizeFormatter sizeFormatter;
    /**
     * Child rows indexed by group position. setChildData can replace the whole structure. The
     * dialogs receive this same reference, so their changes to child check states show up here.
     */
    private List<List<Map<String, CacheGroup>>> children = new ArrayList<>();
    private LayoutInflater childInflater;
    /**
     * One flag per child list, sized from children.size() and not from groups. It is public and is
     * passed to the all-large-files dialog, which may change it from outside this class.
     */
    public boolean[] selectedGroups;
    /**
     * Header data per group. Each map's "group" entry supplies the title and size, and for
     * positions above 3 also the icon.
     */
    private List<Map<String, JunkFragment.GroupInfo>> groups = new ArrayList<>();
    private LayoutInflater groupInflater;
    private Context context;


    /**
     * Icons for the four fixed categories, indexed by group positions 0 to 3. Headers above 3 take
     * their icon from their GroupInfo instead.
     */
    private int[] groupIcons = {R.drawable.icon_system_file,R.drawable.icon_temporary_file,R.drawable.icon_apk_file,
            R.drawable.icon_large_file};

    /**
     * Caches view lookups for a row. Child rows fill only the fields their layout has, so
     * groupIcon, otherAppLabel and rootLayout stay null for children.
     */
    class ViewHolder {
        ImageView groupIcon;
        TextView title;
        TextView size;
        CheckBox checkBox;
        ImageView icon;
        TextView otherAppLabel;
        RelativeLayout rootLayout;
    }

    /**
     * Builds the adapter and pre-selects the first two categories when more than two child lists
     * exist. Only group 0's header size is added to selectedSize here. Group 1's children are
     * checked and counted later, when getGroupView first draws that header while its flag is set.
     * Example: with five child lists and a group 0 size of 300, selectedSize grows by exactly 300
     * during construction.
     */
    public CacheListAdapter(Context context, List<Map<String, JunkFragment.GroupInfo>> groups, List<List<Map<String, CacheGroup>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        childInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        groupInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        selectedGroups = new boolean[this.children.size()];
        if(this.children.size() > 2){
            selectedGroups[0] = true;
            JunkFragment.selectedSize += this.groups.get(0).get("group").size;
            selectedGroups[1] = true;
        }
        sizeFormatter = SizeFormatter.getInstance();
    }

    /**
     * Sets the group flag to true only when every child under the "big" key is checked, and stops
     * at the first unchecked child. This makes it specific to the large-file group. An empty child
     * list leaves the flag true. It is called after large-file toggles and is reachable through
     * the adapter handed to the dialogs.
     */
    public void updateGroupSelection(int groupPosition, List<List<Map<String, CacheGroup>>> list) {
        boolean yep = true;
        for (int j = 0; j < list.get(groupPosition).size(); j++) {
            CacheGroup childGroup = list.get(groupPosition).get(j).get("big");
            if (!childGroup.isChecked()) {
                yep = false;
                break;
            }
        }
        selectedGroups[groupPosition] = yep;
    }

    /**
     * Swaps in a new child structure without resizing selectedGroups and without redrawing, so
     * callers must call notifyDataSetChanged themselves.
     */
    public void setChildData(List<List<Map<String, CacheGroup>>> lis) {
        children = lis;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    /**
     * Every child reports id 0. Because hasStableIds returns false, the list does not rely on
     * these ids.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Returning false keeps the list's own selection out of the way; child taps are handled by the
     * click listeners set on each row view.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = groupInflater.inflate(R.layout.group_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.group_iv);
            viewHolder.groupIcon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_group);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
            viewHolder.size = (TextView) convertView.findViewById(R.id.tv_group_size);
            viewHolder.otherAppLabel = (TextView) convertView.findViewById(R.id.other_app);
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.ll_root);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // From Android M on, the system cache header row is hidden. Every other header is set
        // to VISIBLE, so a recycled view that once showed group 0 is shown again when it is
        // reused for another group.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && groupPosition == 0) {
            viewHolder.rootLayout.setVisibility(View.GONE);
        } else {
            viewHolder.rootLayout.setVisibility(View.VISIBLE);
        }
        Map<String, JunkFragment.GroupInfo> group = groups.get(groupPosition);
        if (group != null) {
            // Positions 0 to 3 use the fixed icon table. Any higher position is a per-app cache
            // group and uses the drawable carried in its GroupInfo.
            if (groupPosition <= 3) {
                viewHolder.groupIcon.setBackgroundResource(groupIcons[groupPosition]);
            } else {
                viewHolder.groupIcon.setBackgroundDrawable(group.get("group").icon);
            }
            viewHolder.title.setText(group.get("group").title);
            // A zero size shows the "none" string rather than a formatted zero.
            if(group.get("group").size == 0){
                viewHolder.size.setText(R.string.none);
            }else{
                viewHolder.size.setText(sizeFormatter.formatSize(group.get("group").size));
            }
            // The "other app" label appears only on the header at index 4, the first per-app cache
            // group. It is hidden on every other header so a recycled header does not keep it.
            if (groupPosition == 4) {
                if (viewHolder.otherAppLabel.getVisibility() == View.GONE) {
                    viewHolder.otherAppLabel.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewHolder.otherAppLabel.getVisibility() == View.VISIBLE) {
                    viewHolder.otherAppLabel.setVisibility(View.GONE);
                }
            }
            // Clears any change listener before setting the box from the flag, so this
            // programmatic update fires nothing. Header toggling is handled by the click listener
            // below.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(selectedGroups[groupPosition]);
            // Whenever the temporary-files header is drawn while flagged, each unchecked temp
            // child is checked and its size added. This completes the constructor's pre-selection
            // of group 1. Children that are already checked are skipped, so redraws never count
            // them twice. Example: for temp children of size 10 (checked) and 20 (unchecked),
            // selectedSize grows by 20 only.
            if ((groupPosition == 0 || groupPosition == 1) && selectedGroups[groupPosition]) {
                if (groupPosition == 1) {
                    for (int i = 0; i < children.get(groupPosition).size(); i++) {
                        if (!children.get(groupPosition).get(i).get("temp").isChecked()) {
                            JunkFragment.selectedSize += children.get(groupPosition).get(i).get("temp").getSize();
                            children.get(groupPosition).get(i).get("temp").setChecked(true);
                        }
                    }
                }
            }
            // The CheckBox has already toggled itself by the time onClick runs. The handler flips
            // the stored flag, forces the box to match it, and then cascades the new state to the
            // group's children.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = groupPosition;
                    CheckBox checkBox = (CheckBox) v;
                    selectedGroups[pos] = !selectedGroups[pos];
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(selectedGroups[groupPosition]);
                    if (selectedGroups[groupPosition]) {
                        // The system cache group keeps no per-child check state in this adapter,
                        // so its header size is added or removed as a whole.
                        if (groupPosition == 0) {
                            JunkFragment.selectedSize += groups.get(0).get("group").size;
                        } else if (groupPosition == 1) {
                            for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                if (!children.get(groupPosition).get(i).get("temp").isChecked()) {
                                    JunkFragment.selectedSize += children.get(groupPosition).get(i).get("temp").getSize();
                                    children.get(groupPosition).get(i).get("temp").setChecked(true);
                                }
                            }
                        } else if (groupPosition == 2) {
                            for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                if (!children.get(groupPosition).get(i).get("apk").isChecked()) {
                                    children.get(groupPosition).get(i).get("apk").setChecked(true);
                                    JunkFragment.selectedSize += children.get(groupPosition).get(i).get("apk").getApkInfo().getSize();
                                }
                            }
                        } else if(groupPosition == 3){
                            // Large files need confirmation: revert the toggle until the dialog decides
                            selectedGroups[groupPosition] = !selectedGroups[groupPosition];
                            checkBox.setOnCheckedChangeListener(null);
                            checkBox.setChecked(selectedGroups[groupPosition]);
                            ToastUtils.showAllBigFilesDialog(context, context.getResources().getString(R.string.big_files_text_all), CacheListAdapter.this, groupPosition, children, checkBox, selectedGroups);
                        } else if(groupPosition > 3){
                            for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                if (!children.get(groupPosition).get(i).get("otherCache").isChecked()) {
                                    children.get(groupPosition).get(i).get("otherCache").setChecked(true);
                                    JunkFragment.selectedSize += children.get(groupPosition).get(i).get("otherCache").getCacheEntry().getSize();
                                }
                            }
                        }
                    } else {
                        // Unchecking subtracts only children that are currently checked, mirroring
                        // the add path so the running total stays consistent. Clearing large files
                        // needs no confirmation dialog.
                        if (groupPosition == 0) {
                            JunkFragment.selectedSize -= groups.get(0).get("group").size;
                        } else if (groupPosition == 1) {
                            for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                if (children.get(groupPosition).get(i).get("temp").isChecked()) {
                                    JunkFragment.selectedSize -= children.get(groupPosition).get(i).get("temp").getSize();
                                    children.get(groupPosition).get(i).get("temp").setChecked(false);
                                }
                            }
                        } else if (groupPosition == 2) {
                            for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                if (children.get(groupPosition).get(i).get("apk").isChecked()) {
                                    children.get(groupPosition).get(i).get("apk").setChecked(false);
                                    JunkFragment.selectedSize -= children.get(groupPosition).get(i).get("apk").getApkInfo().getSize();
                                }
                            }
                        } else if(groupPosition == 3){
                            for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                if (children.get(groupPosition).get(i).get("big").isChecked()) {
                                    children.get(groupPosition).get(i).get("big").setChecked(false);
                                    JunkFragment.selectedSize -= children.get(groupPosition).get(i).get("big").getSize();
                                }
                            }
                        } else if (groupPosition > 3){
                            for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                if (children.get(groupPosition).get(i).get("otherCache").isChecked()) {
                                    children.get(groupPosition).get(i).get("otherCache").setChecked(false);
                                    JunkFragment.selectedSize -= children.get(groupPosition).get(i).get("otherCache").getCacheEntry().getSize();
                                }
                            }
                        }
                    }
                    // Redraws headers and children so both reflect the new flags and child states.
                    notifyDataSetChanged();
                }
            });
        }
        viewHolder.icon.setImageResource(isExpanded ? R.drawable.icon_shrink : R.drawable.icon_expand);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        try {
            // System cache rows have no checkbox. Tapping a row opens that app's details screen in
            // system settings, using the settings action with a "package:" URI.
            if (groupPosition == 0) {
                convertView = childInflater.inflate(R.layout.systemcache_listitem, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.app_name);
                viewHolder.size = (TextView) convertView.findViewById(R.id.app_size);
                convertView.setTag(viewHolder);
                ViewHolder holder = (ViewHolder) convertView.getTag();
                CacheGroup systemCache = children.get(groupPosition).get(childPosition).get("cache");
                AppInfo2 appInfo = systemCache.getAppInfo();
                if (appInfo != null) {
                    holder.icon.setImageDrawable(appInfo.icon);
                    holder.title.setText(appInfo.label);
                    holder.size.setText(appInfo.getSizeText());
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The package name is read again from children at click time, so a row
                        // tapped after setChildData resolves against the current data.
                        String packageName = children.get(groupPosition).get(childPosition).get("cache").getAppInfo().packageName;
                        intent.setAction(
                                "android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(
                                Uri.parse("package:" + packageName));
                        context.startActivity(intent);
                    }
                });
            } else if (groupPosition == 1) {
                convertView = childInflater.inflate(R.layout.temp_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.app_name);
                viewHolder.size = (TextView) convertView.findViewById(R.id.app_size);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
                convertView.setTag(viewHolder);
                ViewHolder holder = (ViewHolder) convertView.getTag();
                final CacheGroup item = children.get(groupPosition).get(childPosition).get("temp");

                // A missing temp entry leaves the row unbound and without a checkbox listener, but
                // the row click listener below is still attached.
                if (children.get(groupPosition).get(childPosition).get("temp") != null) {
                    holder.icon.setImageResource(R.drawable.icon_temp);
                    holder.title.setText(item.getName());
                    // The subtitle combines the file count and size text through the
                    // temp_number_file format string.
                    holder.size.setText(String.format(context.getResources().getString(R.string.temp_number_file), item.getFileCount(), item.getSizeText()));
                    holder.checkBox.setOnCheckedChangeListener(null);
                    holder.checkBox.setChecked(item.isChecked());
                    // The checkbox change listener and the row click listener below do the same
                    // bookkeeping. Each stores the item state, moves selectedSize by the item
                    // size, recomputes the header flag from all "temp" children, and redraws.
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            item.setChecked(isChecked);
                            if (isChecked) {
                                JunkFragment.selectedSize += item.getSize();
                            } else {
                                JunkFragment.selectedSize -= item.getSize();
                            }
                            boolean yep = true;
                            for (int j = 0; j < children.get(groupPosition).size(); j++) {
                                CacheGroup childGroup = children.get(groupPosition).get(j).get("temp");
                                if (!childGroup.isChecked()) {
                                    yep = false;
                                    break;
                                }
                            }
                            selectedGroups[groupPosition] = yep;
                            notifyDataSetChanged();
                        }
                    });
                }
                // A row tap flips the item directly; the checkbox itself catches up when
                // notifyDataSetChanged rebinds the row.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setChecked(!item.isChecked());
                        if (item.isChecked()) {
                            JunkFragment.selectedSize += item.getSize();
                        } else {
                            JunkFragment.selectedSize -= item.getSize();
                        }
                        boolean yep = true;
                        for (int j = 0; j < children.get(groupPosition).size(); j++) {
                            CacheGroup childGroup = children.get(groupPosition).get(j).get("temp");
                            if (!childGroup.isChecked()) {
                                yep = false;
                                break;
                            }
                        }
                        selectedGroups[groupPosition] = yep;
                        notifyDataSetChanged();
                    }
                });
            } else if (groupPosition == 2) {
                convertView = childInflater.inflate(R.layout.temp_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.app_name);
                viewHolder.size = (TextView) convertView.findViewById(R.id.app_size);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
                convertView.setTag(viewHolder);
                ViewHolder holder = (ViewHolder) convertView.getTag();
                final CacheGroup item = children.get(groupPosition).get(childPosition).get("apk");
                ApkInfo apkInfo = item.getApkInfo();
                // APK rows state whether the package is installed. All selectedSize changes for
                // this group use the ApkInfo size.
                if (apkInfo != null) {
                    holder.icon.setImageDrawable(apkInfo.getIcon());
                    holder.title.setText(apkInfo.getLabel());
                    if (apkInfo.isInstalled()) {
                        holder.size.setText(String.format(context.getResources().getString(R.string.installed), apkInfo.getSizeText()));
                    } else {
                        holder.size.setText(String.format(context.getResources().getString(R.string.uninstalled), apkInfo.getSizeText()));
                    }
                    holder.checkBox.setOnCheckedChangeListener(null);
                    holder.checkBox.setChecked(item.isChecked());
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            item.setChecked(isChecked);
                            if (isChecked) {
                                JunkFragment.selectedSize += item.getApkInfo().getSize();
                            } else {
                                JunkFragment.selectedSize -= item.getApkInfo().getSize();
                            }
                            boolean yep = true;
                            for (int j = 0; j < children.get(groupPosition).size(); j++) {
                                CacheGroup childGroup = children.get(groupPosition).get(j).get("apk");
                                if (!childGroup.isChecked()) {
                                    yep = false;
                                    break;
                                }
                            }
                            selectedGroups[groupPosition] = yep;
                            notifyDataSetChanged();
                        }
                    });
                }
                // Row taps mirror the checkbox listener above: they flip the item, adjust the
                // total by the APK size, and recompute the group flag from every "apk" child.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setChecked(!item.isChecked());
                        if (item.isChecked()) {
                            JunkFragment.selectedSize += item.getApkInfo().getSize();
                        } else {
                            JunkFragment.selectedSize -= item.getApkInfo().getSize();
                        }
                        boolean yep = true;
                        for (int j = 0; j < children.get(groupPosition).size(); j++) {
                            CacheGroup childGroup = children.get(groupPosition).get(j).get("apk");
                            if (!childGroup.isChecked()) {
                                yep = false;
                                break;
                            }
                        }
                        selectedGroups[groupPosition] = yep;
                        notifyDataSetChanged();
                    }
                });
            } else if (groupPosition == 3){
                convertView = childInflater.inflate(R.layout.temp_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.app_name);
                viewHolder.size = (TextView) convertView.findViewById(R.id.app_size);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
                convertView.setTag(viewHolder);
                final ViewHolder holder = (ViewHolder) convertView.getTag();
                final CacheGroup item = children.get(groupPosition).get(childPosition).get("big");
                // A missing large-file entry returns the row with the layout's default content and
                // no listeners.
                if (item == null) {
                    return convertView;
                }
                holder.icon.setImageResource(R.drawable.icon_temp);
                holder.title.setText(item.getName());
                holder.size.setText(item.getSizeText());
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(item.isChecked());
                // Checking a large file does not mark it here. The confirmation dialog receives
                // the item, this adapter, the position and the children. Only unchecking takes
                // effect at once, subtracting the item's size. In both cases updateGroupSelection
                // then recomputes the header flag.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            ToastUtils.showBigFileDialog(context, context.getResources().getString(R.string.big_files_text), item, CacheListAdapter.this, groupPosition, children);
                        } else {
                            item.setChecked(isChecked);
                            JunkFragment.selectedSize -= item.getSize();
                        }
                        updateGroupSelection(groupPosition, children);
                        notifyDataSetChanged();
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap on a checked large file unchecks it immediately, subtracting
                        // its size first. An unchecked one goes through the same confirmation
                        // dialog as the checkbox.
                        if (item.isChecked()) {
                            JunkFragment.selectedSize -= item.getSize();
                            item.setChecked(!item.isChecked());
                        } else {
                            ToastUtils.showBigFileDialog(context, context.getResources().getString(R.string.big_files_text), item, CacheListAdapter.this, groupPosition, children);
                        }
                        updateGroupSelection(groupPosition, children);
                        notifyDataSetChanged();
                    }
                });
            } else if (groupPosition > 3) {
                convertView = childInflater.inflate(R.layout.other_app_cache_listitem, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.app_name);
                viewHolder.size = (TextView) convertView.findViewById(R.id.app_size);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
                convertView.setTag(viewHolder);
                ViewHolder holder = (ViewHolder) convertView.getTag();
                final CacheGroup item = children.get(groupPosition).get(childPosition).get("otherCache");
                // Per-app cache rows read their name and size from the CacheEntry. A null entry
                // returns the row with the layout's default content and no listeners.
                final CacheEntry entry = item.getCacheEntry();

                if (entry == null) {
                    return convertView;
                }
                // This group listens for clicks on the checkbox rather than check changes, so
                // clearing the change listener and calling setChecked here triggers no
                // bookkeeping.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(item.isChecked());
                holder.title.setText(entry.getName());
                String size = sizeFormatter.formatSize(entry.getSize());
                holder.size.setText(size);
                holder.icon.setImageResource(R.drawable.icon_app_cache);
                // The checkbox click and the row click below run identical logic: flip the item,
                // move selectedSize by the entry size, and set the header flag only if every
                // "otherCache" child is checked.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setChecked(!item.isChecked());
                        if (item.isChecked()) {
                            JunkFragment.selectedSize += entry.getSize();
                        } else {
                            JunkFragment.selectedSize -= entry.getSize();
                        }
                        boolean yep = true;
                        for (int j = 0; j < children.get(groupPosition).size(); j++) {
                            CacheGroup childGroup = children.get(groupPosition).get(j).get("otherCache");
                            if (!childGroup.isChecked()) {
                                yep = false;
                                break;
                            }
                        }
                        selectedGroups[groupPosition] = yep;
                        notifyDataSetChanged();
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setChecked(!item.isChecked());
                        if (item.isChecked()) {
                            JunkFragment.selectedSize += entry.getSize();
                        } else {
                            JunkFragment.selectedSize -= entry.getSize();
                        }
                        boolean yep = true;
                        for (int j = 0; j < children.get(groupPosition).size(); j++) {
                            CacheGroup childGroup = children.get(groupPosition).get(j).get("otherCache");
                            if (!childGroup.isChecked()) {
                                yep = false;
                                break;
                            }
                        }
                        selectedGroups[groupPosition] = yep;
                        notifyDataSetChanged();
                    }
                });
            }
        }catch (IndexOutOfBoundsException e){
            //Do nothing
            return convertView;
        }

        // Reached after any branch completes. A position below 0 matches no branch and returns the
        // unchanged convertView.
        return convertView;
    }
}
