/*
 * Hosts a search bar fragment that builds every search-bar variant from one inflated layout and
 * styles it from theme preferences. rebindFragment inflates the layout into a wrapper, collects
 * three content groups (the search bar, the date panel and the background-less bar) and wires
 * clicks and long clicks to the fragment. It then calls setSearchStyle, which hides all groups and
 * shows the one matching the stored shape. Clicks open search, voice, a calendar view or the app
 * list; long clicks open a two-item menu to edit the style or remove the bar. A broadcast
 * reapplies the style, and time callbacks refresh the date text.
 */
package com.torrovex.launcher.qsb;

import android.app.Activity;
import android.app.Fragment;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.launcher.prefs.PrefsManager;
import app.system.ThemePrefs;
import app.system.TimeChangeNotifier;
import app.system.TimeListenerHelper;

import com.welrovan.oreo.R;
import com.torrovex.launcher.util.ResIds;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.Workspace;
import com.torrovex.launcher.setting.QuickAction;
import com.torrovex.launcher.setting.SearchDrawable;
import com.torrovex.launcher.setting.SearchStyleActivity;
import com.torrovex.launcher.util.UIUtils;

import java.util.Calendar;

public class QsbContainerView extends FrameLayout {

    public QsbContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QsbContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Padding is always forced to zero
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(0, 0, 0, 0);
    }

    /**
     * Widget host whose views are all created as QsbWidgetHostView, so a widget that fails to show
     * falls back to the built-in search layout.
     */
    private static class QsbWidgetHost extends AppWidgetHost {
        public QsbWidgetHost(Context context) {
            super(context, 1026);
        }

        @Override
        protected AppWidgetHostView onCreateView(Context context, int appWidgetId,
                                                 AppWidgetProviderInfo appWidget) {
            return new QsbWidgetHostView(context);
        }
    }

    public static class QsbFragment extends Fragment implements
            View.OnClickListener, View.OnLongClickListener, TimeChangeNotifier.TimeListener {

        /**
         * Created in onCreate, stopped in onDestroy, and deleted when request 1 returns anything
         * but RESULT_OK.
         */
        private QsbWidgetHost mQsbWidgetHost;

        /**
         * Menu from the most recent long click; each long click replaces it.
         */
        public QuickAction mQuickAction;
        /**
         * Style values read in setSearchStyle and reused by resetDrawable and updateTime; mLogo
         * also indexes mLogoIds and mVoiceIds.
         */
        private int mColor;
        private int mLogo;
        private int mShape;

        /**
         * Resource ids loaded from typed arrays on each rebind; setSearchStyle indexes them by
         * mLogo, so it must run after they are loaded.
         */
        private int[] mLogoIds;
        private int[] mVoiceIds;

        private View mSearchContent;
        private View mSearchLogo;
        private ImageView mSearchVoice;

        /**
         * Date panel views; mDay and mYear receive the text built by updateTime.
         */
        private View mPixelContent;
        private View mPixelBg;
        private View mPixelDate;
        private TextView mDay;
        private TextView mYear;

        private View mSearchNoBgContent;
        private ImageView mSearchNoBgLogo;
        private ImageView mSearchNoBgVoice;
        private ImageView mSearchNoBgBox;

        /**
         * Root returned from onCreateView; rebindFragment replaces its only child.
         */
        private FrameLayout mWrapper;
        private SearchDrawable mDrawable;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mQsbWidgetHost = new QsbWidgetHost(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mWrapper = new FrameLayout(getActivity());
            // mWrapper must be set first, since rebindFragment returns early while it is null.
            rebindFragment();
            return mWrapper;
        }

        private void rebindFragment() {
            // rebindFragment is also reached from onActivityResult, which may run before the view
            // exists or after the fragment has lost its activity.
            if (mWrapper == null || getActivity() == null) {
                return;
            }

            // Clearing first keeps repeated rebinds from stacking layouts inside the wrapper.
            mWrapper.removeAllViews();

            FrameLayout frameLayout = mWrapper;
            Activity activity = getActivity();

            // The layout is inflated unattached and added only at the end, after styling.
            View view = QsbWidgetHostView.getDefaultView(frameLayout);

            mLogoIds = getIds(R.array.pref_search_logo);
            mVoiceIds = getIds(R.array.pref_mic_logo);

            mSearchContent = view.findViewById(R.id.search_content);
            mSearchLogo = view.findViewById(R.id.search_button);
            mSearchVoice = (ImageView) view.findViewById(R.id.voice_button);

            mPixelContent = view.findViewById(R.id.search_g_content);
            mPixelBg = view.findViewById(R.id.search_g);
            mPixelDate = view.findViewById(R.id.search_date);
            mDay = (TextView)view.findViewById(R.id.month_day);
            mYear = (TextView)view.findViewById(R.id.year_week);

            mSearchNoBgContent = view.findViewById(R.id.search_no_bg_content);
            mSearchNoBgLogo = (ImageView) view.findViewById(R.id.search_no_bg_logo);
            mSearchNoBgVoice = (ImageView) view.findViewById(R.id.search_no_bg_voice);
            mSearchNoBgBox = (ImageView) view.findViewById(R.id.search_no_bg_box);

            // The search group takes both clicks and long clicks. In the background-less group
            // only the container takes long clicks, while its logo, voice and box icons take
            // clicks.
            mSearchContent.setOnClickListener(this);
            mSearchContent.setOnLongClickListener(this);
            mSearchVoice.setOnClickListener(this);
            mPixelContent.setOnLongClickListener(this);
            mPixelBg.setOnLongClickListener(this);
            mPixelBg.setOnClickListener(this);
            mPixelDate.setOnClickListener(this);
            mPixelDate.setOnLongClickListener(this);
            mSearchNoBgContent.setOnLongClickListener(this);
            mSearchNoBgLogo.setOnClickListener(this);
            mSearchNoBgVoice.setOnClickListener(this);
            mSearchNoBgBox.setOnClickListener(this);

            setSearchStyle(activity);

            frameLayout.addView(view);
        }

        @Override
        public void onClick(View v) {
            // Case numbers follow the order of the ids listed in the call.
            switch (ResIds.indexOf(v.getId(), R.id.search_content, R.id.search_g, R.id.search_no_bg_logo, R.id.voice_button, R.id.search_no_bg_voice, R.id.search_date, R.id.digital_click_container, R.id.search_no_bg_box)) {
                case 0: // search_content
                case 1: // search_g
                case 2: // search_no_bg_logo
                    // All three open search with an empty initial query.
                    Launcher.getLauncher(v.getContext()).startSearch("", false, null, true);
                    break;

                case 3: // voice_button
                case 4: // search_no_bg_voice
                    Launcher.getLauncher(v.getContext()).startVoice();
                    break;

                case 5: // search_date
                case 6: // digital_click_container
                    // Opens the calendar content URI with the time/epoch type; startActivity
                    // throws when nothing handles the intent, so the catch keeps a tap from
                    // crashing the launcher.
                    try {
                          Intent intent = new Intent(Intent.ACTION_VIEW);
                          intent.addCategory(Intent.CATEGORY_DEFAULT);
                          // The new-task flag starts the calendar in its own task.
                          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          Uri uri = Uri.parse("content://com.android.calendar/");
                          intent.setDataAndType(uri, "time/epoch");
                          startActivity(intent);

                    } catch (Exception e) {
                          e.printStackTrace();
                    }
                    break;

                case 7: // search_no_bg_box
                    Launcher launcher = Launcher.getLauncher(v.getContext());
                    launcher.showAppsView(true, false);
                    break;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only request 1 is handled. On success, the widget id from the result, or -1 if the
            // extra is missing, is saved under qsb_widget_id and the bar is rebuilt; on any other
            // result the host is deleted.
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    int id = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    PrefsManager.getInstance(getActivity()).saveInt("com.welrovan.oreo_preferences", "qsb_widget_id", id);
                    rebindFragment();
                } else {
                    mQsbWidgetHost.deleteHost();
                }
            }
        }

        /**
         * Collects each entry's resource id in array order; an entry that is not a resource
         * reference yields 0.
         */
        private int[] getIds(int resId) {
            TypedArray ta = getResources().obtainTypedArray(resId);
            int count = ta.length();
            int ids[] = new int[count];
            for (int i = 0; i < count; i++) {
                ids[i] = ta.getResourceId(i, 0);
            }
            return ids;
        }

        private void setSearchStyle(Context context) {
            // Returns before rebindFragment has bound the views, as when the style broadcast
            // arrives early.
            if (mSearchContent == null) {
                return;
            }

            // An unset shape defaults to 1, one of the search-bar shapes.
            mShape
                    = ThemePrefs.getIntCustomDefault(context, "ui_desktop_search_bar_background", 1);

            // In color mode the color comes from the dark-mode helper and also colors the date
            // text; otherwise the stored bar color is used, defaulting to a color resource.
            boolean isColorMode = ThemePrefs.getBooleanCustomDefault(context, "pref_enable_color_mode", false);
            if (isColorMode) {
                mColor = ThemePrefs.getDarkModeColor(context,1);
                if (mDay != null){
                    mDay.setTextColor(mColor);
                    mYear.setTextColor(mColor);
                }

            } else {
                mColor
                        = ThemePrefs.getIntCustomDefault(context, "ui_desktop_search_bar_color",
                        getResources().getColor(R.color.search_bar_default_color));
            }

            mLogo
                    = ThemePrefs.getIntCustomDefault(context, "ui_desktop_search_bar_logo", 0);

            // One drawable built from shape, color and logo serves as the background of whichever
            // group is shown.
            mDrawable = new SearchDrawable(context, mShape, mColor, mLogo);

            // All groups are hidden first so only the chosen one stays visible; a shape outside 0
            // to 5 leaves none visible.
            mSearchContent.setVisibility(View.GONE);
            mPixelContent.setVisibility(View.GONE);
            mSearchNoBgContent.setVisibility(View.GONE);

            switch (mShape) {
                case 0:
                case 1:
                case 2:
                    mSearchContent.setVisibility(View.VISIBLE);
                    mSearchContent.setBackgroundDrawable(mDrawable);
                    // Logo 6 uses a small logo resource instead of its array entry.
                    if (mLogo == 6) {
                        mSearchLogo.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.search_logo_small));
                    } else {
                        mSearchLogo.setBackgroundDrawable(ContextCompat.getDrawable(context, mLogoIds[mLogo]));
                    }
                    mSearchVoice.setImageResource(mVoiceIds[mLogo]);
                    // For logos other than 0, 2 and 4, resetDrawable then replaces the logo and
                    // voice images just set with tinted ones.
                    resetDrawable(context);
                    break;

                case 3:
                case 4:
                    // Shape 3 resizes the date panel background to 50 dp high, and to 100 dp wide
                    // for logos 2 to 5 or 80 dp otherwise; for example, logo 3 gives 100 dp and
                    // logo 6 gives 80 dp.
                    if (mShape == 3) {
                        ViewGroup.LayoutParams params = mPixelBg.getLayoutParams();
                        float w = mLogo >= 2 && mLogo <= 5 ? 100 : 80;
                        params.width = Utilities.pxFromDp(w, getResources().getDisplayMetrics());
                        params.height = Utilities.pxFromDp(50, getResources().getDisplayMetrics());
                        mPixelBg.setLayoutParams(params);
                    }
                    resetDrawable(context);
                    mPixelContent.setVisibility(View.VISIBLE);
                    mPixelBg.setBackgroundDrawable(mDrawable);
                    // updateTime builds the date text for the shape just stored in mShape.
                    updateTime();
                    break;

                case 5:
                    // The bounds check guards only the icon lookups; for an out-of-range logo the
                    // icons keep their previous backgrounds while the group is still shown.
                    if (mLogo < mLogoIds.length && mLogo < mVoiceIds.length) {
                        Drawable logoDrawable = ContextCompat.getDrawable(context, mLogoIds[mLogo]);
                        Drawable voiceDrawable = ContextCompat.getDrawable(context, mVoiceIds[mLogo]);
                        Drawable boxDrawable;

                        // Logos 0, 2 and 4 use the colored box with untinted icons; every other
                        // logo uses the plain box with all three images tinted to mColor.
                        if (mLogo == 0 || mLogo == 2 || mLogo == 4) {
                            boxDrawable = ContextCompat.getDrawable(context, R.drawable.search_no_bg_color_box);
                            mSearchNoBgLogo.setBackground(logoDrawable);
                            mSearchNoBgVoice.setBackground(voiceDrawable);
                            mSearchNoBgBox.setBackground(boxDrawable);
                        } else {
                            boxDrawable = ContextCompat.getDrawable(context, R.drawable.search_no_bg_box);
                            mSearchNoBgLogo.setBackground(tintDrawable(logoDrawable, mColor));
                            mSearchNoBgVoice.setBackground(tintDrawable(voiceDrawable, mColor));
                            mSearchNoBgBox.setBackground(tintDrawable(boxDrawable, mColor));
                        }
                    }
                    mSearchNoBgContent.setVisibility(View.VISIBLE);
                    break;

            }

        }

        /**
         * Tints the search bar's logo and voice images with a fixed color. Logos 0, 2 and 4 return
         * early and keep whatever setSearchStyle set; logo 6 uses the small logo unless the shape
         * is 3 or 4; other logos use their array entries.
         */
        private void resetDrawable(Context context) {
            Drawable logoDrawable;
            Drawable voiceDrawable;
            if (mLogo == 0 || mLogo == 2 || mLogo == 4) {
                return;

            } else if ((mLogo == 6) && (mShape != 3) && (mShape != 4)) {
                logoDrawable = ContextCompat.getDrawable(context, R.drawable.search_logo_small);
                voiceDrawable = ContextCompat.getDrawable(context, mVoiceIds[mLogo]);
            } else {
                logoDrawable = ContextCompat.getDrawable(context, mLogoIds[mLogo]);
                voiceDrawable = ContextCompat.getDrawable(context, mVoiceIds[mLogo]);
            }

            mSearchLogo.setBackground(tintDrawable(logoDrawable, 0xFFBDBDBD));
            // The voice drawable is set as the image and the logo as the background, matching how
            // setSearchStyle set them.
            mSearchVoice.setImageDrawable(tintDrawable(voiceDrawable, 0xFFBDBDBD));
        }

        private Drawable tintDrawable(Drawable drawable, int tint) {
            // Wrapping lets setTint work on older API levels; the wrapped drawable may be a new
            // object, so callers must use the returned one.
            Drawable wrap = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrap, tint);
            return wrap;
        }

        /**
         * With the desktop locked, the lock dialog is shown and false is returned, so the long
         * press is not consumed. Otherwise a two-item menu opens, anchored at the pressed view's
         * on-screen rectangle.
         */
        @Override
        public boolean onLongClick(View v) {
            final Launcher launcher = Launcher.getLauncher(v.getContext());
            if (ThemePrefs.getBooleanCustomDefault(launcher,
                    "ui_desktop_lock_desktop", false)) {
                UIUtils.showDesktopLockDialog(launcher, launcher.isAlreadyOpenLockDialog);
                return false;
            }

            Rect r = new Rect();
            v.getGlobalVisibleRect(r);

            mQuickAction
                    = new QuickAction(getActivity(), v, r, v, new QuickAction.onActionListener() {
                @Override
                public void onActionClick(QuickAction source, int action, View anchor, Object obj) {
                    switch (action) {
                        // Action codes match the addItem calls below: 105 opens the style editor
                        // and 102 removes the bar.
                        case 105: {
                            try {
                                Intent intent = new Intent(getActivity(), SearchStyleActivity.class);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }

                        case 102:
                            // Removal clears this fragment's content, then removes from the
                            // current workspace page the first child that is a QsbBlockerView or,
                            // in vertical-bar layout, a QsbContainerView.
                            mWrapper.removeAllViews();
                            Launcher launcher = Launcher.getLauncher(v.getContext());
                            if (launcher == null) {
                                throw new NullPointerException();
                            }
                            Workspace workspace = launcher.mWorkspace;
                            if (workspace == null) {
                                return;
                            }
                            ViewGroup contains = workspace.getScreenWithId(
                                    workspace.getScreenIdForPageIndex(workspace.getCurrentPage()))
                                    .getShortcutsAndWidgets();
                            int count = contains.getChildCount();
                            for (int i = 0; i < count; i++) {
                                View child = contains.getChildAt(i);
                                if (child instanceof QsbBlockerView ||
                                        ( launcher.getDeviceProfile().isVerticalBarLayout() &&
                                                child instanceof QsbContainerView)) {
                                    contains.removeView(child);
                                    // Stopping after one removal keeps the loop from reading past
                                    // the shrunken child list with the old count.
                                    break;
                                }
                            }
                            break;
                    }
                }
            });

            // The item count matches the two addItem calls that follow.
            mQuickAction.setItemNum(2);
            mQuickAction.addItem(105, R.drawable.qm_edit, R.string.quickmenu_edit);
            mQuickAction.addItem(102, R.drawable.qm_remove, R.string.quickmenu_remove);
            mQuickAction.show();

            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        @Override
        public void onResume() {
            super.onResume();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("search_style_action");
            // The receiver lets a style change made elsewhere restyle this bar; it is unregistered
            // in onDestroy.
            getActivity().registerReceiver(mSearchStyleReceiver, intentFilter);

            // Register Listener for Time
            int style
                    = ThemePrefs.getIntCustomDefault(getActivity(), "ui_desktop_search_bar_background", 1);
            // Only shapes 3 and 4 show a date, so only they need time callbacks; the shape is read
            // fresh from preferences.
            if (style == 3 || style == 4) {
                TimeChangeNotifier.addTimeListener(getActivity(), this);
            }
        }

        /**
         * setSearchStyle's null guard covers a broadcast that arrives before the views are bound.
         */
        private final BroadcastReceiver mSearchStyleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("search_style_action".equals(intent.getAction())) {
                    setSearchStyle(context);
                }
            }
        };

        @Override
        public void onDestroy() {
            mQsbWidgetHost.stopListening();

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is wrapped.
            try {
                getActivity().unregisterReceiver(mSearchStyleReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // unregister Listener for Time
            TimeChangeNotifier.removeTimeListener(this);
            super.onDestroy();
        }



        /**
         * Calendar.MONTH counts from 0, hence the +1 here and the -1 when indexing; DAY_OF_WEEK
         * runs from 1 to 7. If MONTH is 2, month becomes 3 and mMonths[2] is used. Shapes other
         * than 3 and 4 leave both texts null.
         */
        private void updateTime() {
            if (mDay == null) return;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int week = calendar.get(Calendar.DAY_OF_WEEK);

            String date1 = null;
            String date2 = null;

            if (mShape == 3) {
                String[] mWeeks = getResources().getStringArray(R.array.weeks);
                String[] mMonths = getResources().getStringArray(R.array.months);
                date1 = String.format(getResources().getString(R.string.month_and_day), mMonths[month - 1], day);
                date2 = String.format(getResources().getString(R.string.week_and_year), mWeeks[week - 1], year);

            } else if (mShape == 4) {
                String[] mWeeks = getResources().getStringArray(R.array.first_weeks);
                String[] mMonths = getResources().getStringArray(R.array.short_months);
                date1 = String.format(getResources().getString(R.string.week_and_day), mWeeks[week - 1], day);
                date2 = String.format(getResources().getString(R.string.year_and_month), year, mMonths[month - 1]);
            }

            mDay.setText(date1);
            mYear.setText(date2);
        }

        @Override
        public void onTimeTick() {
        }

        @Override
        public void onTimeSet() {
            // A time-set event registers with TimeListenerHelper rather than refreshing the text
            // itself.
            TimeListenerHelper.addTimeListener(this);
        }

        @Override
        public void onTimeChange() {
            // The stored shape preference, not mShape, decides whether the text is refreshed.
            int style = ThemePrefs.getIntCustomDefault(getActivity(), "ui_desktop_search_bar_background", 1);
            if (style == 3 || style == 4) {
                updateTime();
            }
        }

    }
}
