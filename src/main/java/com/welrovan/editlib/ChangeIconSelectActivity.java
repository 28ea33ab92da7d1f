/*
 * Shows every drawable of one icon pack, named by the package_name extra, as a list of section
 * headers and rows of up to five icons, and returns the chosen one to the caller as PNG bytes.
 * onCreate wires the views and starts a background load of the pack's appfilter. When the load
 * finishes, the adapter builds its rows on the main thread from the names, the
 * component-to-drawable map and the pack's own Resources. A click on an icon sends it back as the
 * package_icon result extra; the title icon just closes the screen, and the jump button opens the
 * pack app.
 */
package com.welrovan.editlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.system.DrawableUtils;
import app.system.ThreadPoolHelper;
import app.theme.icon.PermissionUtils;

import com.welrovan.editlib.view.IconSingleListItemView;
import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class ChangeIconSelectActivity extends AppCompatActivity
        implements View.OnClickListener
{
    private View loadingView;
    IconAdapter adapter;
    ImageView jumpButton;
    ListView listView;
    ImageView titleIcon;
    TextView titleText;
    private ComponentName componentName;
    ArrayList<String> iconNames;
    /**
     * Parser for the selected pack; its filter names and component map feed both loadIconPack and
     * the adapter.
     */
    IconPackParser iconPack;
    ApplicationInfo appInfo;
    private PackageManager packageManager;
    private String packageName;
    /**
     * Resources of the pack app, used to turn drawable names into resource ids and drawables;
     * stays null if the package cannot be found.
     */
    private Resources packageResources;

    /**
     * Runs on a worker thread. iconNames comes from the appfilter names or, when that list is
     * empty, from the keys of the component-to-drawable map. Any exception during loading returns
     * false, which makes the activity show a toast and finish.
     */
    private boolean loadIconPack()
    {
        try
        {
            iconPack.loadPack(this, packageName);
            iconPack.loadAppFilter("appfilter");
            iconNames = iconPack.getFilterNames();
            if (PermissionUtils.isEmpty(iconNames))
            {
                HashMap componentDrawables = iconPack.getComponentDrawables();
                if (componentDrawables != null)
                {
                    iconNames = new ArrayList<String>(componentDrawables.keySet());
                    // Names sharing a calendar_/sunrise_/today_ prefix are ordered by their day suffix
                    Collections.sort(iconNames, new Comparator()
                    {
                        public int compare(Object o1, Object o2)
                        {
                            String s1 = (String)o1;
                            String s2 = (String)o2;
                            // Days are compared only when both names share one of the three
                            // prefixes and both end in _1 to _31: calendar_2 against calendar_10
                            // gives 2 - 10 = -8, so day 2 sorts first, unlike plain string order.
                            boolean samePrefix = (s1.startsWith("calendar_") && s2.startsWith("calendar_"))
                                    || (s1.startsWith("sunrise_") && s2.startsWith("sunrise_"))
                                    || (s1.startsWith("today_") && s2.startsWith("today_"));
                            if (samePrefix)
                            {
                                int day1 = 0;
                                for (int n = 1; n <= 31; n++)
                                {
                                    // calendar_11 does not end with _1, because the character
                                    // before the last 1 is another 1, so the loop stops only at
                                    // the full suffix.
                                    if (s1.endsWith("_" + n))
                                    {
                                        day1 = n;
                                        break;
                                    }
                                }
                                int day2 = 0;
                                for (int n = 1; n <= 31; n++)
                                {
                                    if (s2.endsWith("_" + n))
                                    {
                                        day2 = n;
                                        break;
                                    }
                                }
                                if (day1 != 0 && day2 != 0)
                                    return day1 - day2;
                            }
                            // Different prefixes, or a missing day on either side, fall back to
                            // plain string order.
                            return s1.compareTo(s2);
                        }
                    });
                }
            }
            return true;
        }
        catch (Exception ex)
        {
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.change_icon_title_icon)
        {
            finish();
        }
        else if (id == R.id.change_icon_jump)
        {
            // The pack's launch intent is reused with its action replaced; when the pack has no
            // launch intent, nothing happens.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(this.packageName);
            if (launchIntent != null)
            {
                launchIntent.setAction("android.intent.action.SET_WALLPAPER");
                startActivity(launchIntent);
            }
        }
        else
        {
            // Any other clicked view is an icon ImageView that holds a drawable; one that is not a
            // bitmap is drawn at icon size.
            Drawable icon = ((ImageView) v).getDrawable();
            Bitmap bitmap = icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap()
                    : DrawableUtils.createIconBitmap(icon, 1f, this);
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // The PNG is written to memory at quality 100. If any step throws, no result is
                // set, but the finally block still closes the stream and finishes, so the caller
                // gets a cancelled result.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                Intent intent = new Intent();
                intent.putExtra("package_icon", imageBytes);
                setResult(Activity.RESULT_OK, intent);
            } catch (Exception e) {

            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (Exception ignored) {
                }
                finish();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_change_icon_selected_activity);
        DrawableUtils.setStatusBarColor(this, getResources().getColor(R.color.theme_color_primary));
        this.listView = ((ListView)findViewById(R.id.change_icon_listview));
        this.titleIcon = ((ImageView)findViewById(R.id.change_icon_title_icon));
        this.titleText = ((TextView)findViewById(R.id.change_icon_title_text));
        this.jumpButton = ((ImageView)findViewById(R.id.change_icon_jump));
        this.loadingView = findViewById(R.id.loading_container);
        // Intent extras: app_name sets the window title, component_name selects the original-icon
        // row, and package_name names the pack to read.
        setTitle(getIntent().getStringExtra("app_name"));
        this.componentName = ((ComponentName)getIntent().getParcelableExtra("component_name"));
        this.packageName = getIntent().getStringExtra("package_name");
        this.packageManager = getPackageManager();
        try
        {
            this.appInfo = this.packageManager.getApplicationInfo(this.packageName, 128);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        this.iconPack = new IconPackParser(false);
        if (this.packageResources == null)
        {
            try
            {
                this.packageResources = this.packageManager.getResourcesForApplication(this.packageName);
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }
        }
        // The title text shows the pack's label only when the package lookup succeeded; otherwise
        // it is left as the layout set it.
        if (this.appInfo != null)
        {
            CharSequence label = this.packageManager.getApplicationLabel(this.appInfo);
            this.titleText.setText(label);
        }
        // The adapter starts with no rows and stays empty until the background load calls
        // buildRows.
        this.adapter = new IconAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.titleIcon.setOnClickListener(this);
        this.jumpButton.setOnClickListener(this);
        // Parsing stays off the main thread. Rows are built and the adapter is refreshed on the
        // main thread, and nothing is touched once the activity is finishing.
        ThreadPoolHelper.execute(() -> {
            boolean bool = loadIconPack();

            runOnUiThread(() -> {
                if (!isFinishing()) {
                    loadingView.setVisibility(View.GONE);
                    if (bool) {
                        adapter.buildRows();
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ChangeIconSelectActivity.this, R.string.sorry_can_not_find_icon_pack, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        });
    }

    /**
     * Pause and resume are reported to the analytics agent as a pair.
     */
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Each row is a list of strings of one of three kinds: the single marker image for the
     * original component icon, a single header that begins with <>, or one to five drawable
     * resource ids written as decimal strings.
     */
    public class IconAdapter extends BaseAdapter
    {
        private final ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
        protected LayoutInflater inflater;

        /**
         * Appends to rows while walking iconNames in order; twelve valid, distinct drawables with
         * no headers give rows of 5, 5 and 2 ids.
         */
        public void buildRows()
        {
            ArrayList<String> row = new ArrayList<>();
            ArrayList<String> appFilledNames = ChangeIconSelectActivity.this.iconNames;
            ArrayList<String> allNames = ChangeIconSelectActivity.this.iconPack.getFilterNames();
            HashSet<String> added = new HashSet<>();
            HashMap<String, String> map = ChangeIconSelectActivity.this.iconPack.getComponentDrawables();
            int count;
            // |> 添加原图
            if (componentName != null && map != null && map.get(componentName.toString()) != null)
            {
                row.add("image");
                rows.add(new ArrayList<>(row));
                row.clear();
            }
            // |> 添加图标包中的图片
            for (int i = 0; i < appFilledNames.size(); i++)
            {
                String fileName = appFilledNames.get(i);

                // A header first flushes any partly filled row, so a header never shares a row
                // with icons.
                if (fileName != null && fileName.startsWith("<>"))
                {
                    if (row.size() > 0)
                    {
                        rows.add(new ArrayList<>(row));
                        row.clear();
                    }

                    row.add(fileName);
                    rows.add(new ArrayList<>(row));
                    row.clear();
                    continue;
                }

                if (row.size() >= 5)
                    continue;

                // With no appfilter names, iconNames holds component keys, so each key is mapped
                // to its drawable name before the lookup.
                if (!PermissionUtils.isNotEmpty(allNames))
                    fileName = map != null ? map.get(fileName) : null;

                // The added set stops the same drawable from appearing twice when several entries
                // point at it.
                if (fileName == null || added.contains(fileName))
                    continue;

                // getIdentifier gives 0 for an unknown name, so names without a drawable in the
                // pack are skipped.
                count = ChangeIconSelectActivity.this.packageResources
                        .getIdentifier(fileName, "drawable", ChangeIconSelectActivity.this.packageName);
                if (count <= 0)
                    continue;

                added.add(fileName);
                row.add(count + "");
                if (row.size() != 5)
                    continue;

                rows.add(new ArrayList<>(row));
                row.clear();
            }

            // Flushes the last partly filled row.
            if (row.size() <= 0)
                return;

            rows.add(new ArrayList<>(row));
            row.clear();
        }

        /**
         * The view kind is chosen from the row contents, not from a view type, so a recycled view
         * of the wrong class is replaced.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ArrayList<String> rowEntries = this.rows.get(position);
            if ((rowEntries.size() == 1) && (rowEntries.get(0).equals("image")))
            {
                if (!(convertView instanceof ImageView))
                    convertView = this.inflater.inflate(R.layout.image_view_item, null);
                try
                {
                    ImageView imageView = (ImageView)convertView.findViewById(R.id.image_view_item);
                    // With no component map, the image gets no click listener. Any failure while
                    // resolving or loading the drawable is swallowed, leaving the row as inflated.
                    if (iconPack.getComponentDrawables() != null)
                    {
                        String drawableName = (String)iconPack.getComponentDrawables().get(componentName.toString());
                        int drawableId = packageResources.getIdentifier(drawableName, "drawable", packageName);
                        Drawable drawable = packageResources.getDrawable(drawableId);
                        imageView.setImageDrawable(drawable);
                        imageView.setOnClickListener(ChangeIconSelectActivity.this);
                    }
                    else
                    {
                        imageView.setOnClickListener(null);
                    }
                }
                catch (Exception ex)
                {
                }
            }
            else if ((rowEntries.size() == 1) && (rowEntries.get(0) != null) && (rowEntries.get(0).startsWith("<>")))
            {
                if (!(convertView instanceof TextView))
                    convertView = this.inflater.inflate(R.layout.text_view_item, null);
                ((TextView)convertView).setText(rowEntries.get(0).substring(2));
            }
            else if ((convertView == null) || ((convertView instanceof TextView)) || ((convertView instanceof LinearLayout)))
            {
                convertView = this.inflater.inflate(R.layout.lib_single_list_view_item, null);
                ((IconSingleListItemView)convertView).loadIcons(position, rowEntries, packageName, ChangeIconSelectActivity.this);
            }

            return convertView;
        }

        public IconAdapter(Context context)
        {
            this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
        }

        public int getCount()
        {
            return this.rows.size();
        }

        public Object getItem(int position)
        {
            return this.rows.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }
    }
}
