package com.welrovan.select.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.liblauncher.compat.ComponentKey;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherModel;
import com.welrovan.oreo.R;
import com.welrovan.select.view.IndexItem;
import com.welrovan.select.view.RulerView;

import app.launcher.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks apps from a list sorted by name, with a letter ruler that jumps to a section. It
 * returns the chosen components as "extra_selected"; apps of the given hidden packages are not
 * offered, and a maximum count may cap the choice.
 */
public class ChoseAppsActivity extends AppCompatActivity implements RulerView.OnRulerListener {
    static final String EXTRA_TITLE = "extra_title";
    static final String EXTRA_SELECTED = "extra_selected";
    static final String EXTRA_HIDE_APPS = "extra_hide_apps";
    static final String EXTRA_MAX_COUNT = "extra_max_count";
    private final ArrayList<AppInfo> mApps = new ArrayList<>();
    private final ArrayList<String> mSections = new ArrayList<>();
    private ArrayList<ComponentName> mSelected;
    private int mMaxCount;
    private ListView mListView;

    public static void start(Activity activity, ArrayList<ComponentKey> selected, String hideApps,
            String title, int requestCode, int maxCount) {
        ArrayList<ComponentName> names = new ArrayList<>();
        for (ComponentKey key : selected) {
            names.add(key.componentName);
        }
        activity.startActivityForResult(new Intent(activity, ChoseAppsActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putParcelableArrayListExtra(EXTRA_SELECTED, names)
                .putExtra(EXTRA_HIDE_APPS, hideApps)
                .putExtra(EXTRA_MAX_COUNT, maxCount), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_apps_activity);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.select_title)).setText(intent.getStringExtra(EXTRA_TITLE));
        mSelected = intent.getParcelableArrayListExtra(EXTRA_SELECTED);
        if (mSelected == null) {
            mSelected = new ArrayList<>();
        }
        mMaxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 0);
        String hideApps = ";" + (intent.getStringExtra(EXTRA_HIDE_APPS) == null ? "" : intent.getStringExtra(EXTRA_HIDE_APPS));
        for (AppInfo app : LauncherAppState.getInstance(this).getModel().mBgAllAppsList.data) {
            if (!hideApps.contains(";" + app.componentName.getPackageName() + ";")) {
                mApps.add(app);
            }
        }
        Collections.sort(mApps, LauncherModel.getAppNameComparator());
        ArrayList<String> titles = new ArrayList<>();
        for (AppInfo app : mApps) {
            String initial = PinyinHelper.getInstance().initialOf(String.valueOf(app.title)).toUpperCase();
            String section = initial.length() == 1 && Character.isLetter(initial.charAt(0)) ? initial : "";
            mSections.add(section);
            if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(section)) {
                titles.add(section);
            }
        }
        RulerView ruler = findViewById(R.id.select_ruler);
        IndexItem.ReversibleList<IndexItem> index = IndexItem.buildIndex(titles.toArray(new String[0]), false);
        if (index != null) {
            StringBuilder letters = new StringBuilder();
            for (IndexItem item : index) {
                letters.append(item.getText());
            }
            ruler.setLetters(letters.toString());
        }
        ruler.setOnLetterListener(this);
        mListView = findViewById(R.id.select_list);
        mListView.setAdapter(new AppsAdapter());
        findViewById(R.id.select_done).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_SELECTED, mSelected));
            finish();
        });
    }

    /** Toggles the tapped row's app. */
    public void ItemClick(View view) {
        ComponentName name = ((AppInfo) view.getTag()).componentName;
        if (mSelected.contains(name)) {
            mSelected.remove(name);
        } else if (mMaxCount > 0 && mSelected.size() >= mMaxCount) {
            Toast.makeText(this, getString(R.string.select_apps_max, mMaxCount), Toast.LENGTH_SHORT).show();
        } else {
            mSelected.add(name);
        }
        ((CheckBox) view.findViewById(R.id.mark)).setChecked(mSelected.contains(name));
    }

    /** Scrolls the list to the first app of the section. */
    @Override
    public void scrollToSection(String section) {
        int position = mSections.indexOf(section);
        if (position >= 0) {
            mListView.setSelection(position);
        }
    }

    private class AppsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public AppInfo getItem(int position) {
            return mApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.hidden_app_list_item, parent, false);
            }
            AppInfo info = mApps.get(position);
            ((ImageView) convertView.findViewById(R.id.icon)).setImageBitmap(info.iconBitmap);
            ((TextView) convertView.findViewById(R.id.appName)).setText(info.title);
            ((CheckBox) convertView.findViewById(R.id.mark)).setChecked(mSelected.contains(info.componentName));
            convertView.setTag(info);
            return convertView;
        }
    }
}
