/*
 * Draws the home-screen search bar in one of several layouts, chosen by the integer preference
 * "ui_desktop_search_bar_background". Shapes 0 to 2 show a bar with a logo and mic, 3 and 4 show
 * the mPixel views with the date, and 5 shows a logo, mic and box without a background.
 * onFinishInflate swaps in the view from QsbWidgetHostView, caches its subviews and logo id
 * arrays, then applies the style. A receiver for "search_style_action" applies the style again
 * later. The receiver and the TimeChangeNotifier listener are registered on attach and removed on
 * detach.
 */
package com.torrovex.launcher.widget.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.system.ThemePrefs;
import app.system.TimeChangeNotifier;
import app.system.TimeListenerHelper;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.qsb.QsbWidgetHostView;
import com.torrovex.launcher.setting.SearchDrawable;
import com.torrovex.launcher.util.UIUtils;

import java.util.Calendar;

public class SearchWidgetView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, TimeChangeNotifier.TimeListener {

    /**
     * Rebuilt on every setSearchStyle from the shape, color and logo, then used as the background
     * of the bar or of mPixelBg.
     */
    private SearchDrawable mDrawable;
    /**
     * Shapes 0 to 5 each select one layout. Any other value leaves all three containers hidden.
     */
    private int mShape;
    private int mColor;
    /**
     * Used as an index into both mLogoIds and mVoiceIds, so shapes 0 to 4 need a valid index. Only
     * shape 5 checks the bounds first.
     */
    private int mLogo;
    /**
     * Parallel to mVoiceIds. Both hold resource ids per logo index, read from typed arrays in
     * onFinishInflate.
     */
    private int[] mLogoIds;
    private int[] mVoiceIds;
    /**
     * Guards registration so that the receiver is never registered twice and is only unregistered
     * when it is actually registered.
     */
    private boolean isRegisterSearchBR;

    private TextView mDay;
    private TextView mYear;

    private View mSearchContent;
    private View mSearchLogo;
    private ImageView mSearchVoice;

    private View mPixelContent;
    private View mPixelBg;
    private View mPixelDate;

    private View mSearchNoBgContent;
    private ImageView mSearchNoBgLogo;
    private ImageView mSearchNoBgVoice;
    private ImageView mSearchNoBgBox;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isRegisterSearchBR && mSearchStyleReceiver != null) {
            try {
                getContext().unregisterReceiver(mSearchStyleReceiver);
                // The flag is cleared only when unregistering succeeds. After a failure it stays
                // true, and onAttachedToWindow will not register again.
                isRegisterSearchBR = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TimeChangeNotifier.removeTimeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the receiver is gone, and the style may have changed meanwhile.
        if (!isRegisterSearchBR) {
            registerSearchStyleReceiver();
            setSearchStyle(getContext());
        }
        // onTimeChange checks the current style itself, so the listener is kept for every style.
        TimeChangeNotifier.removeTimeListener(this);
        TimeChangeNotifier.addTimeListener(getContext(), this);
    }

    private void registerSearchStyleReceiver() {
        IntentFilter searchIntentFilter = new IntentFilter();
        searchIntentFilter.addAction("search_style_action");
        try {
            // This check repeats the one in onAttachedToWindow because onFinishInflate calls this
            // method without checking the flag.
            if (!isRegisterSearchBR) {
                getContext().registerReceiver(mSearchStyleReceiver, searchIntentFilter);
                isRegisterSearchBR = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clears the inflated children, so the default view added below is the only child.
        removeAllViews();
        // All subviews are looked up inside this returned view, not inside this layout, because it
        // is added only after setup.
        View search = QsbWidgetHostView.getDefaultView(this);
        mLogoIds = getIds(R.array.pref_search_logo);
        mVoiceIds = getIds(R.array.pref_mic_logo);

        mSearchContent = search.findViewById(R.id.search_content);
        mSearchLogo = search.findViewById(R.id.search_button);
        mSearchVoice = search.findViewById(R.id.voice_button);

        mPixelContent = search.findViewById(R.id.search_g_content);
        mPixelBg = search.findViewById(R.id.search_g);
        mPixelDate = search.findViewById(R.id.search_date);
        mDay = search.findViewById(R.id.month_day);
        mYear = search.findViewById(R.id.year_week);

        mSearchNoBgContent = search.findViewById(R.id.search_no_bg_content);
        mSearchNoBgLogo = search.findViewById(R.id.search_no_bg_logo);
        mSearchNoBgVoice = search.findViewById(R.id.search_no_bg_voice);
        mSearchNoBgBox = search.findViewById(R.id.search_no_bg_box);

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

        // setSearchStyle needs the subviews found above. Without them it returns at its null check
        // and styles nothing.
        setSearchStyle(getContext());

        addView(search);
        registerSearchStyleReceiver();

        // The preference is read once here. Later style changes arrive by broadcast, and
        // onTimeChange reads the preference again for itself.
        int searchBarBackground = ThemePrefs.getIntCustomDefault(getContext(),
                "ui_desktop_search_bar_background", 1);

        // Only the date-showing styles need time updates
        if (searchBarBackground == 3 || searchBarBackground == 4) {
            TimeChangeNotifier.addTimeListener(getContext(), this);
        }
    }

    public SearchWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setSearchStyle(Context context) {

        // Broadcasts or attach calls that come before inflation has cached the subviews are
        // ignored.
        if (mSearchContent == null) {
            return;
        }

        mShape = ThemePrefs.getIntCustomDefault(context,
        "ui_desktop_search_bar_background", 1);
        mColor = ThemePrefs.getIntCustomDefault(context,
                "ui_desktop_search_bar_color", getResources().getColor(R.color.search_bar_default_color));
        mLogo = ThemePrefs.getIntCustomDefault(context,
                "ui_desktop_search_bar_logo", 0);
        mDrawable = new SearchDrawable(context, mShape, mColor, mLogo);

        // All containers are hidden first so that only the one matching the shape becomes visible.
        mSearchContent.setVisibility(GONE);
        mPixelContent.setVisibility(GONE);
        mSearchNoBgContent.setVisibility(GONE);

        if (mShape == 0 || mShape == 1 || mShape == 2) {
            mSearchContent.setVisibility(VISIBLE);
            mSearchContent.setBackground(mDrawable);

            // Logo 6 uses a small logo in the box layout, and resetDrawable (which then tints
            // the icons) makes the same exception.
            if (mLogo == 6) {
                mSearchLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.search_logo_small));
            } else {
                mSearchLogo.setBackground(ContextCompat.getDrawable(context, mLogoIds[mLogo]));
            }
            // The mic icon comes from the same index in mVoiceIds, so the logo and mic stay a
            // matched pair.
            mSearchVoice.setImageResource(mVoiceIds[mLogo]);
            // For logos other than 0, 2 and 4, this replaces the logo and mic just set with
            // grey-tinted copies.
            resetDrawable(context);
        } else if (mShape == 3 || mShape == 4) {
            if (mShape == 3) {
                ViewGroup.LayoutParams params = mPixelBg.getLayoutParams();
                // For example, logo 3 gives a width of 100dp and logo 1 gives 80dp, with the
                // height always 50dp. Shape 4 skips this step and keeps whatever size was set
                // last.
                params.width = Utilities.pxFromDp((mLogo >= 2 && mLogo <= 5) ? 100f : 80f, getResources().getDisplayMetrics());
                params.height = Utilities.pxFromDp(50f, getResources().getDisplayMetrics());
                mPixelBg.setLayoutParams(params);
            }
            resetDrawable(context);
            mPixelContent.setVisibility(VISIBLE);
            mPixelBg.setBackground(mDrawable);
            // updateTime chooses its text format from mShape, so mShape must already be assigned,
            // as it is above.
            updateTime();
        } else if (mShape == 5) {
            // If the index is out of range, the three images keep their earlier drawables, but the
            // container is still shown.
            if (mLogo < mLogoIds.length && mLogo < mVoiceIds.length) {
                Drawable logo = ContextCompat.getDrawable(context, mLogoIds[mLogo]);
                Drawable voice = ContextCompat.getDrawable(context, mVoiceIds[mLogo]);
                Drawable box;
                // Logos 0, 2 and 4 keep their own colors and get the colored box. Every other logo
                // has its logo, mic and plain box tinted with mColor.
                if (mLogo == 0  || mLogo == 2 || mLogo == 4) {
                    box = ContextCompat.getDrawable(context, R.drawable.search_no_bg_color_box);
                    mSearchNoBgLogo.setImageDrawable(logo);
                    mSearchNoBgVoice.setImageDrawable(voice);
                } else {
                    box = ContextCompat.getDrawable(context, R.drawable.search_no_bg_box);
                    mSearchNoBgLogo.setImageDrawable(tintDrawable(logo, mColor));
                    mSearchNoBgVoice.setImageDrawable(tintDrawable(voice, mColor));
                    box = tintDrawable(box, mColor);
                }
                mSearchNoBgBox.setImageDrawable(box);
            }
            mSearchNoBgContent.setVisibility(VISIBLE);
        }
    }

    /**
     * Resolves each entry of a typed array resource to its resource id. An entry that is not a
     * resource gives 0. The array is recycled before returning.
     */
    private int[] getIds(int resId) {
        TypedArray typedArray = getResources().obtainTypedArray(resId);
        int len = typedArray.length();
        int[] ids = new int[len];
        for (int i = 0; i < len; i++) {
            ids[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return ids;
    }

    private void resetDrawable(Context context) {
        // Logos 0, 2 and 4 keep their original colors. Every other logo gets a grey tint on the
        // bar's logo and mic.
        if (mLogo != 0 && mLogo != 2 && mLogo != 4) {
            Drawable logo, voice;
            // Mirrors setSearchStyle, where logo 6 uses the small logo only in the bar layouts. In
            // shapes 3 and 4 it uses the regular entry.
            int id = (mLogo == 6 && mShape != 3 && mShape != 4) ?
                    R.drawable.search_logo_small : mLogoIds[mLogo];
            logo = ContextCompat.getDrawable(context, id);
            voice = ContextCompat.getDrawable(context, mVoiceIds[mLogo]);
            mSearchLogo.setBackground(tintDrawable(logo, 0xFFBDBDBD));
            mSearchVoice.setImageDrawable(tintDrawable(voice, 0xFFBDBDBD));
        }
    }

    private Drawable tintDrawable(Drawable drawable, int color) {
        // The tint is applied to the wrapped drawable, so callers must use the returned object and
        // not the one passed in.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }

    private BroadcastReceiver mSearchStyleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again before restyling, using the context the broadcast was
            // delivered with.
            if (TextUtils.equals(intent.getAction(), "search_style_action")) {
                setSearchStyle(context);
            }
        }
    };

    private void updateTime() {
        if (mDay == null) return;
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar months start at zero, so 1 is added here and removed again when indexing. For 5
        // March, MONTH is 2, currentMonth is 3 and months[2] is used.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so each weekday array must start
        // with Sunday. A Wednesday gives 4, which reads weeks[3].
        int currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String day = null;
        String desc = null;
        if (mShape == 3) {
            String[] weeks = getResources().getStringArray(R.array.weeks);
            String months[] = getResources().getStringArray(R.array.months);
            day = String.format(getResources().getString(R.string.month_and_day), months[currentMonth- 1], currentDay);
            desc = String.format(getResources().getString(R.string.week_and_year),weeks[currentWeek - 1], currentYear);
        } else if (mShape == 4) {
            String[] weeks = getResources().getStringArray(R.array.first_weeks);
            String months[] = getResources().getStringArray(R.array.short_months);
            day = String.format(getResources().getString(R.string.week_and_day), weeks[currentWeek - 1], currentDay);
            desc = String.format(getResources().getString(R.string.year_and_month), currentYear, months[currentMonth- 1]);
        }

        // For shapes other than 3 and 4, both strings are still null and the two text views are
        // emptied.
        mDay.setText(day);
        mYear.setText(desc);
    }

    @Override
    public void onTimeSet() {
        TimeListenerHelper.addTimeListener(this);
    }

    @Override
    public void onClick(View v) {
        String search = "SearchWidgetView " + v;
        // The bar, mPixelBg and the no-background logo start a search. The mic views start voice
        // input. The date opens the calendar, and the box opens the apps view.
        if (v.getId() == R.id.search_content || v.getId() == R.id.search_g || v.getId() == R.id.search_no_bg_logo) {
            Launcher.getLauncher(v.getContext()).startSearch("", false, null, true);
        } else if (v.getId() == R.id.voice_button || v.getId() == R.id.search_no_bg_voice || v.getId() == R.id.search_no_bg_voice) {
            Launcher.getLauncher(v.getContext()).startVoice();
        } else if ((v.getId() == R.id.search_date)) {
            try {
                Intent  intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse("content://com.android.calendar/");
                intent.setDataAndType(uri, "time/epoch");
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((v.getId() == R.id.search_no_bg_box)) {
            Launcher.getLauncher(v.getContext()).showAppsView(true, false);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        Launcher launcher = Launcher.getLauncher(v.getContext());
        boolean lock = ThemePrefs.getBooleanCustomDefault(launcher, "ui_desktop_lock_desktop", false);
        // When the desktop is locked, the dialog is shown and false is returned, so the long press
        // is not consumed. Otherwise true consumes it.
        if (lock) {
            UIUtils.showDesktopLockDialog(launcher, launcher.isAlreadyOpenLockDialog);
            return false;
        } else {
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
        }
        return true;
    }

    @Override
    public void onTimeChange() {
        // The saved preference is read here, not mShape, so the date text is refreshed only while
        // the stored style is 3 or 4.
        int searchBarBackground = ThemePrefs.getIntCustomDefault(getContext(),
                "ui_desktop_search_bar_background", 1);

        if (searchBarBackground == 3 || searchBarBackground == 4) {
            updateTime();
        }
    }

    @Override
    public void onTimeTick() {

    }
}
