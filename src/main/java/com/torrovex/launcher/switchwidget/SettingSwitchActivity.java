/*
 * Shows the settings screen for a switch widget: a four-column grid of toggle tiles, bars for
 * ringtone, media and alarm volume, and rows that open the system or launcher settings. onCreate
 * reads the widget's tile order from the MMKV store as comma-separated names, or builds a default
 * order, and keeps it in list. The grid adapter turns each name into a tile backed by a
 * SwitchTemplate and swaps entries of that same list. The background is a wallpaper slice chosen
 * by the index and count extras, and onDestroy releases every tile's template and the three volume
 * bars.
 */
package com.torrovex.launcher.switchwidget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.system.DrawableUtils;
import app.system.ThemePrefs;
import app.theme.icon.PermissionUtils;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.ScreenUtils;
import com.welrovan.theme.store.util.WallpaperUtils;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.switchwidget.switchtemplate.APNSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.AirplaneSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.AutosyncSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.BluetoothSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.BrightnessSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.GPSSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.ScreenTimeoutSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.SoundSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.TiltlockSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.WifiSwitch;
import com.torrovex.launcher.switchwidget.util.AlarmsSeekBar;
import com.torrovex.launcher.switchwidget.util.DraggableGridAdapter;
import com.torrovex.launcher.switchwidget.util.DraggableGridView;
import com.torrovex.launcher.switchwidget.util.MediaSeekBar;
import com.torrovex.launcher.switchwidget.util.RingtoneSeekBar;
import com.torrovex.launcher.util.AppUtil;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingSwitchActivity extends Activity{
	
	private View mParent;
	/**
	 * Pixels per dp; multiplied by 3 for the grid spacing, for example 6 px at a density of 2.0.
	 */
	private float dp;
	private DraggableGridView grid;
	/**
	 * onCreate assigns the same ArrayList that the adapter reads and swaps, so the field and the
	 * adapter share one order.
	 */
	List<String> list;
	/**
	 * Key for the saved order. It is 0 when the intent carries no WidgetId, which is the case when
	 * the activity is opened through startActivity below.
	 */
	private int widgetid;
	private RingtoneSeekBar ringtone;
	private MediaSeekBar media;
	private AlarmsSeekBar alarms;
	private LinearLayout systemSettings, launcherSetting;
	private View progress;

	/**
	 * One listener serves both settings rows and tells them apart by identity, so any other view
	 * is ignored.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && v == systemSettings) {
				// A device may not resolve ACTION_SETTINGS; the failure to start is caught and
				// shown as a toast.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				try {
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(SettingSwitchActivity.this,
							R.string.activity_not_found,
							Toast.LENGTH_SHORT).show();
				}
			}

			else if (v != null && v == launcherSetting) {
				Intent intent = new Intent(SettingSwitchActivity.this,
						SettingsActivity.class);
				intent.putExtra("fragmentID", 1);
				startActivity(intent);
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switchwidget_settings);
        
        // From Lollipop on, the window is laid out behind the status and navigation bars. The
        // translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, because
        // the bar colours set below take effect only under those conditions.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    |WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(getResources().getColor(R.color.transparent));
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        
        ScreenUtils.setStatusBarMode(this, 0);
        mParent = findViewById(R.id.parent);
        widgetid = getIntent().getIntExtra("WidgetId", 0);
        dp = getResources().getDisplayMetrics().density;
        progress = findViewById(R.id.progree);


        TextView titleText = (TextView) findViewById(R.id.settings_title);

        // The title uses the stored theme typeface when one exists; a null result keeps the
        // default.
        Typeface tf = ThemePrefs.getTypefaceFromPref(this);
        if (tf != null) {
            titleText.setTypeface(tf, ThemePrefs.getTypefaceStyleFromPref(this));
        }

        // 获取List
        List<String> list = new ArrayList<>();
        // The order is stored per widget under the widget id written in decimal, for example
        // widget 12 reads the key "12".
        MMKV mmkv = MMKV.mmkvWithID("switch_order", 4);
        String tmp = widgetid + "";
        String order = mmkv.getString(tmp, "");
        // A missing or empty entry gives the default ten tiles, or nine when
        // DrawableUtils.isAndroidQ leaves out Wifi.
        if (order == null || order.equals("")) {
            //默认排列
            if (!DrawableUtils.isAndroidQ) {
                list.add("Wifi");
            }
            list.add("Data");
            list.add("Sound");
            list.add("Brightness");
            list.add("AirPlane");
            list.add("Bluetooth");
            list.add("Tiltlock");
            list.add("GPS");
            list.add("ScreenTimeout");
            list.add("Autosync");
        } else {
            // Saved names are taken in order, for example "GPS,Wifi,Sound" gives three tiles with
            // GPS first.
            String[] ss = order.split(",");
            for (int i = 0; i < ss.length; i++) {
                list.add(ss[i]);
            }
        }
        this.list = list;

        // 声音调整部分
        ringtone = (RingtoneSeekBar) findViewById(R.id.ringtone);
        media = (MediaSeekBar) findViewById(R.id.media);
        alarms = (AlarmsSeekBar) findViewById(R.id.alarms);

        systemSettings = (LinearLayout) findViewById(R.id.switch_system_settings);
        launcherSetting = (LinearLayout) findViewById(R.id.switch_launcher_setting);

        systemSettings.setOnClickListener(mOnClickListener);
        launcherSetting.setOnClickListener(mOnClickListener);

        // On all-screen devices, the top padding of the header and of the main layout grows by
        // half and is truncated, so 15 px becomes 22.
        if (Utilities.isAllScreenDevice(this)) {
            // 全面屏手机处理
            LinearLayout launcher = (LinearLayout) findViewById(R.id.switch_top_layout);
            int paddingLeft = launcher.getPaddingLeft();
            int paddingTop = (int) (launcher.getPaddingTop() * 1.5);
            int paddingRight = launcher.getPaddingRight();
            int paddingBottom = launcher.getPaddingBottom();
            launcher.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            LinearLayout linearlayout = (LinearLayout) findViewById(R.id.linearLayout);
            int params_left = linearlayout.getPaddingLeft();
            int params_top = (int) (linearlayout.getPaddingTop() * 1.5);
            int params_right = linearlayout.getPaddingRight();
            int params_bottom = linearlayout.getPaddingBottom();
            linearlayout.setPadding(params_left, params_top, params_right, params_bottom);
        } else {
            // Gives the main layout a bottom margin equal to the navigation bar height, so it
            // clears the bar the window is laid out behind. The margin is edited on the view's
            // existing params, which must be MarginLayoutParams for the cast to work.
            int navBarHeight = Utilities.getNavBarHeight(getResources());
            if (navBarHeight != 0) {
                LinearLayout linearlayout = (LinearLayout) findViewById(R.id.linearLayout);
                ViewGroup.LayoutParams params = linearlayout.getLayoutParams();
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = navBarHeight;
            }
        }

        grid = (DraggableGridView) findViewById(R.id.switch_draggable);
        // Tiles stay fixed in place here, four to a row with 3 dp gaps in both directions.
        grid.setDraggable(false);
        grid.setColumn(4);
        grid.setHorizontalSpacing((int) (3 * dp));
        grid.setVerticalSpacing((int) (3 * dp));

        // Builds each tile on demand from list. The name picks the SwitchTemplate subclass by an
        // exact, case-sensitive match, the image view takes that template, and the label shows the
        // template's own name in the theme typeface.
        DraggableGridAdapter adapter = new DraggableGridAdapter() {
            @Override
            public View getView(int position) {
                View v = View.inflate(SettingSwitchActivity.this, R.layout.switchwidget_item, null);
                SwitchViewImageView swv = (SwitchViewImageView) v.findViewById(R.id.switchview);
                SwitchTemplate st = null;
                String name = list.get(position);
                if (name.equals("AirPlane")) {
                    st = new AirplaneSwitch(SettingSwitchActivity.this);
                } else if (name.equals("Data")) {
                    st = new APNSwitch(SettingSwitchActivity.this);
                } else if (name.equals("Autosync")) {
                    st = new AutosyncSwitch(SettingSwitchActivity.this);
                } else if (name.equals("Bluetooth")) {
                    st = new BluetoothSwitch(SettingSwitchActivity.this);
                } else if (name.equals("Brightness")) {
                    st = new BrightnessSwitch(SettingSwitchActivity.this);
                } else if (name.equals("FlashLight")) {
                    st = new BrightnessSwitch(SettingSwitchActivity.this);
                } else if (name.equals("GPS")) {
                    st = new GPSSwitch(SettingSwitchActivity.this);
                } else if (name.equals("ScreenTimeout")) {
                    st = new ScreenTimeoutSwitch(SettingSwitchActivity.this);
                } else if (name.equals("Sound")) {
                    st = new SoundSwitch(SettingSwitchActivity.this);
                } else if (name.equals("Tiltlock")) {
                    st = new TiltlockSwitch(SettingSwitchActivity.this);
                } else if (name.equals("Wifi")) {
                    st = new WifiSwitch(SettingSwitchActivity.this);
                }
                swv.setTemplate(st);
                TextView text = (TextView) v.findViewById(androidx.media.R.id.title);
                text.setText(st.getName());

                Typeface tf = ThemePrefs.getTypefaceFromPref(SettingSwitchActivity.this);
                if (tf != null) {
                    text.setTypeface(tf, ThemePrefs.getTypefaceStyleFromPref(SettingSwitchActivity.this));
                }
                
                return v;
            }

            // Items are identified by their position alone.
            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public void swapItems(int indexOne, int indexTwo) {
                Collections.swap(list, indexOne, indexTwo);
            }
        };
        grid.setAdapter(adapter);

        // Without these extras, the slice is requested with index 0 and count -1.
        int index = 0, count = -1;
        Intent data = getIntent();
        if (data != null) {
            index = data.getIntExtra(EXTRA_INDEX, 0);
            count = data.getIntExtra(EXTRA_COUNT, -1);
        }
        final Bitmap bg = WallpaperUtils.getWallpaperSlice(this, index, count);
        mParent.setBackground(new BitmapDrawable(bg));
        
        
        Utilities.abx(this);
        
        //添加高级版弹窗提醒
        AppUtil.showPremiumDialog(this, "setting");
    }
            
    private static final String EXTRA_INDEX = "extra_index";
    private static final String EXTRA_COUNT = "extra_count";
    
    /**
     * Opens the screen for a result with request code 0x85, passing the wallpaper slice index and
     * count but no WidgetId.
     */
    public static void startActivity(Activity activity, int index, int count) {
        Intent intent = new Intent(activity, SettingSwitchActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_COUNT, count);
        activity.startActivityForResult(intent, 0x85);
    }

	@Override
	protected void onDestroy() {
		// Each tile's image view releases its template. This step relies on every child of the
		// grid containing a switchview.
		for (int i = 0; i < grid.getChildCount(); i++) {
			SwitchViewImageView swv = (SwitchViewImageView) grid.getChildAt(i)
					.findViewById(R.id.switchview);
			swv.recycle();
		}
		// The volume bars are released before the framework teardown.
		ringtone.recycle();
		media.recycle();
		alarms.recycle();
		super.onDestroy();
        PermissionUtils.release(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking is paused and resumed in step with the activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
