/*
 * Lets the user style the launcher's desktop search bar and preview the choice live. Two radio
 * groups set a shape code (mShape, 0 to 5) and a logo code (mLogo, 0 to 6), and a color picker
 * sets mColor. Each change is sent through setPreviewLogo and setPreSearchBg, which show one of
 * three preview layouts: shapes 3 and 4 use the framed "G" preview, shape 5 the no-background
 * preview, and the rest the plain bar. onCreate loads the saved values and checks the matching
 * radio buttons. onPause saves all three values and broadcasts that the style changed.
 */
package com.torrovex.launcher.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.system.ThemePrefs;

import com.welrovan.oreo.R;
import com.torrovex.launcher.util.ResIds;
import com.torrovex.launcher.Utilities;
import com.alrodex.preferences.colorpicker.ColorPickerPreference;
import com.torrovex.launcher.colorpicker.ui.TestStateDrawable;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class SearchStyleActivity extends AppCompatActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Swatch on the color row; its drawable is tinted with each new color from the picker.
     */
    ImageView mBgColorIcon;
    int mColor;
    private Context mContext;
    private FrameLayout mPreGColor;
    /**
     * The same object as mPreGColor's layout params, so editing it and calling setLayoutParams
     * resizes that frame in place.
     */
    private FrameLayout.LayoutParams mRectGParams;
    private RelativeLayout mPreSearchLayout;
    private ImageView mPreViewLogo, mPreViewVoice;
    private FrameLayout mBgColorLayout, mPreGLayout;
    private RadioGroup mBgGroup, mLogoGroup;
    /**
     * mShape selects the preview layout and the background drawing; mLogo indexes mLogoIds and
     * mVoiceIds.
     */
    private int mShape, mLogo;
    private Toolbar toolbar;
    /**
     * Separate instances for the plain bar and the framed preview, so each view keeps its own
     * background state.
     */
    private SearchDrawable mSearchDrawable, mGDrawable;
    private TextView mPreDay, mPreYear;
    /**
     * Drawable resource ids read from typed arrays, indexed by logo code.
     */
    private int[] mLogoIds, mVoiceIds;
    private RelativeLayout mPreNoBgLayout;
    private ImageView mPreGLogo, mPreNoBgLogo, mPreNoBgBox, mPreNoBgVoice;

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // One listener serves both radio groups, so the group's id decides which setting changed.
        int groupId = group.getId();
        if (groupId == R.id.search_bg_group) {
            // Maps the radio position to a shape code; the codes do not follow button order (the
            // first button gives 5, the last gives 2). Any other index leaves mShape unchanged.
            switch (ResIds.indexOf(id, R.id.search_no_bg, R.id.search_round_bg, R.id.search_rectangle_bg, R.id.search_round_g_bg, R.id.search_rectangle_g_bg, R.id.search_rectangular_box_bg)) {
                case 0: // search_no_bg
                    mShape = 5;
                    break;
                case 1: // search_round_bg
                    mShape = 1;
                    break;
                case 2: // search_rectangle_bg
                    mShape = 0;
                    break;
                case 3: // search_round_g_bg
                    mShape = 4;
                    break;
                case 4: // search_rectangle_g_bg
                    mShape = 3;
                    break;
                case 5: // search_rectangular_box_bg
                    mShape = 2;
                    break;
            }
            // Exactly one of the three preview layouts stays visible.
            if (mShape == 3
                    || mShape == 4) {
                mPreNoBgLayout.setVisibility(View.GONE);
                mPreSearchLayout.setVisibility(View.GONE);
                mPreGLayout.setVisibility(View.VISIBLE);
            } else if (mShape == 5) {
                mPreSearchLayout.setVisibility(View.GONE);
                mPreGLayout.setVisibility(View.GONE);
                mPreNoBgLayout.setVisibility(View.VISIBLE);
            } else {
                mPreSearchLayout.setVisibility(View.VISIBLE);
                mPreGLayout.setVisibility(View.GONE);
                mPreNoBgLayout.setVisibility(View.GONE);
            }
            // The logo is reapplied because its size and tint depend on the shape; for example
            // shape 3 widens the frame for logos 2 to 5.
            setPreviewLogo(mLogo);
            setPreSearchBg();
        } else if (groupId == R.id.search_logo_group) {
            // Here the radio position equals the logo code, from 0 to 6.
            switch (ResIds.indexOf(id, R.id.search_color_g_logo, R.id.search_g_logo, R.id.search_color_google_logo, R.id.search_google_logo, R.id.search_color_italic_google_logo, R.id.search_italic_google_logo, R.id.search_logo)) {
                case 0: // search_color_g_logo
                    mLogo = 0;
                    break;
                case 1: // search_g_logo
                    mLogo = 1;
                    break;
                case 2: // search_color_google_logo
                    mLogo = 2;
                    break;
                case 3: // search_google_logo
                    mLogo = 3;
                    break;
                case 4: // search_color_italic_google_logo
                    mLogo = 4;
                    break;
                case 5: // search_italic_google_logo
                    mLogo = 5;
                    break;
                case 6: // search_logo
                    mLogo = 6;
                    break;
            }
            setPreviewLogo(mLogo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A ColorPickerPreference is built for each click and used only for its dialog; its key
        // matches the stored color preference.
        if (id == R.id.search_bg_color_content) {
            ColorPickerPreference colorPreference = new ColorPickerPreference(this);
            colorPreference.setKey("ui_desktop_search_bar_color");
            colorPreference.setHexValueEnabled(false);
            colorPreference.setAlphaSliderEnabled(true);
            // Seeds the dialog with the saved color so it opens on the current value.
            int color = ThemePrefs.getIntCustomDefault(this, "ui_desktop_search_bar_color",
                    getResources().getInteger(R.color.hotseat_bg));
            colorPreference.onColorChanged(color);
            colorPreference.showDialog();
            // Runs when the user confirms a color. It saves the color at once, not only in
            // onPause, then tints the swatch and redraws the preview.
            colorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SearchStyleActivity.this.mColor = (int) newValue;
                    resetDrawable();
                    LauncherPrefs.putInt(SearchStyleActivity.this, "ui_desktop_search_bar_color", (int) newValue);
                    DrawableCompat.setTint(mBgColorIcon.getDrawable().getCurrent(), mColor);
                    setPreSearchBg();
                    return true;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_bar_style);
        mContext = this;
        // Stays 0 if the stored code matches no case below.
        int checkedId = 0;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setTitle(R.string.search_title);

        Utilities.setStatusColor(this, 0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPreSearchLayout = (RelativeLayout) findViewById(R.id.preview_search);
        mPreViewLogo = (ImageView) findViewById(R.id.search_icon);
        mPreViewVoice = (ImageView) findViewById(R.id.search_voice);
        mPreGLayout = (FrameLayout) findViewById(R.id.preview_search_g);
        mPreGLogo = (ImageView) findViewById(R.id.preview_g_logo);
        mPreGColor = (FrameLayout) findViewById(R.id.preview_g_color);
        mPreDay = (TextView) findViewById(R.id.preview_day);
        mPreYear = (TextView) findViewById(R.id.preview_year);
        mPreNoBgLayout = (RelativeLayout) findViewById(R.id.preview_no_bg);
        mPreNoBgLogo = (ImageView) findViewById(R.id.preview_no_bg_logo);
        mPreNoBgVoice = (ImageView) findViewById(R.id.preview_no_bg_voice);
        mPreNoBgBox = (ImageView) findViewById(R.id.preview_no_bg_box);

        mBgGroup = (RadioGroup) findViewById(R.id.search_bg_group);
        mBgGroup.setOnCheckedChangeListener(this);
        mBgColorLayout = (FrameLayout) findViewById(R.id.search_bg_color_content);
        mBgColorLayout.setOnClickListener(this);
        mBgColorIcon = (ImageView) findViewById(R.id.search_bg_color);

        mLogoGroup = (RadioGroup) findViewById(R.id.search_logo_group);
        mLogoGroup.setOnCheckedChangeListener(this);
        // Must be read before the check calls below, because they can fire onCheckedChanged, which
        // resizes through these params.
        mRectGParams = (FrameLayout.LayoutParams) mPreGColor.getLayoutParams();
        // The id arrays and drawables must exist before mLogoGroup.check and mBgGroup.check, since
        // the listener registered above can run setPreviewLogo and setPreSearchBg during onCreate.
        mLogoIds = getIds(R.array.pref_search_logo);
        mVoiceIds = getIds(R.array.pref_mic_logo);
        //init data
        mShape = ThemePrefs.getIntCustomDefault(this, "ui_desktop_search_bar_background",
                1);
        mColor = ThemePrefs.getIntCustomDefault(this, "ui_desktop_search_bar_color",
                getResources().getColor(R.color.search_bar_default_color));
        mLogo = ThemePrefs.getIntCustomDefault(this, "ui_desktop_search_bar_logo", 0);

        // Both drawables start from the saved shape, color and logo; upDate and setLogo change
        // them later.
        mSearchDrawable = new SearchDrawable(this, mShape, mColor, mLogo);
        mGDrawable = new SearchDrawable(this, mShape, mColor, mLogo);

        switch (mLogo) {
            case 0:
                checkedId = R.id.search_color_g_logo;
                break;
            case 1:
                checkedId = R.id.search_g_logo;
                break;
            case 2:
                checkedId = R.id.search_color_google_logo;
                break;
            case 3:
                checkedId = R.id.search_google_logo;
                break;
            case 4:
                checkedId = R.id.search_color_italic_google_logo;
                break;
            case 5:
                checkedId = R.id.search_italic_google_logo;
                break;
            case 6:
                checkedId = R.id.search_logo;
                break;
        }

        // Checking the saved button can already redraw the preview through the listener; the
        // explicit calls at the end still cover the case where no event fires.
        mLogoGroup.check(checkedId);
        // Reset so an unmatched shape code does not reuse the logo button id.
        checkedId = 0;
        switch (mShape) {
            case 0:
                checkedId = R.id.search_rectangle_bg;
                break;
            case 1:
                checkedId = R.id.search_round_bg;
                break;
            case 2:
                checkedId = R.id.search_rectangular_box_bg;
                break;
            case 3:
                checkedId = R.id.search_rectangle_g_bg;
                break;
            case 4:
                checkedId = R.id.search_round_g_bg;
                break;
            case 5:
                checkedId = R.id.search_no_bg;
                break;
        }
        mBgGroup.check(checkedId);

        // The swatch gets a state drawable built from the saved color.
        mBgColorIcon.setImageDrawable(new TestStateDrawable(getResources(), mColor));

        //preview
        setPreviewLogo(mLogo);
        setPreSearchBg();
        setDate();
    }

    @Override
    protected void onPause() {
        // Saves the working values, including any color chosen in the picker.
        LauncherPrefs.putInt(this, "ui_desktop_search_bar_background", mShape);
        LauncherPrefs.putInt(this, "ui_desktop_search_bar_color", mColor);
        LauncherPrefs.putInt(this, "ui_desktop_search_bar_logo", mLogo);
        // the desktop's search bar takes the new style
        sendBroadcast(new Intent("search_style_action").setPackage(getPackageName()));
        super.onPause();
        // Pairs with the analytics onResume call to record the session.
        MobclickAgent.onPause(this);
    }

    /**
     * Reads each entry of a typed-array resource as a resource id; an entry that is not a resource
     * gives 0.
     */
    private int[] getIds(int id) {
        TypedArray array = getResources().obtainTypedArray(id);
        int length = array.length();
        int[] ids = new int[length];
        for (int i = 0; i < length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        return ids;
    }

    /**
     * Logos 0, 2 and 4 return early. For the other logos it loads the icon and voice drawables and
     * tints them with the fixed color 0xffbdbdbd. Logo 6 loads the small logo, except on shapes 3
     * and 4.
     */
    private void resetDrawable() {
        if (mLogo == 0 || mLogo == 2 || mLogo == 4) {
            return;
        } else {
            Drawable icon, voice;
            if (mLogo == 6 && mShape != 3
                    && mShape != 4) {
                icon = ContextCompat.getDrawable(mContext, R.drawable.search_logo_small);
            } else {
                icon = ContextCompat.getDrawable(mContext, mLogoIds[mLogo]);
            }
            voice = ContextCompat.getDrawable(mContext, mVoiceIds[mLogo]);
            tintDrawable(icon, 0xffbdbdbd);
            tintDrawable(voice, 0xffbdbdbd);
        }
    }

    private void setDate() {
        // Uses the device's current date and default time zone.
        Calendar calendar = Calendar.getInstance();
        String day, year;
        int iyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added here and taken back off when indexing. For
        // example, March gives 2, then imonth 3, then months[2].
        int imonth = calendar.get(Calendar.MONTH) + 1;
        int iday = calendar.get(Calendar.DATE);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so weeks[iweek - 1] covers 0 to 6.
        int iweek = calendar.get(Calendar.DAY_OF_WEEK);
        // Shape 3 uses the full day and month names; every other shape uses the short arrays and a
        // different format order.
        if (mShape == 3) {
            String[] weeks = getResources().getStringArray(R.array.weeks);
            String[] months = getResources().getStringArray(R.array.months);
            day = String.format(getResources().getString(R.string.month_and_day), months[imonth - 1], iday);
            year = String.format(getResources().getString(R.string.week_and_year), weeks[iweek - 1], iyear);
        } else {
            String[] weeks = getResources().getStringArray(R.array.first_weeks);
            String[] months = getResources().getStringArray(R.array.short_months);
            day = String.format(getResources().getString(R.string.week_and_day), weeks[iweek - 1], iday);
            year = String.format(getResources().getString(R.string.year_and_month), iyear, months[imonth - 1]);
        }
        mPreDay.setText(day);
        mPreYear.setText(year);
    }

    /**
     * logo must be a valid index into both mLogoIds and mVoiceIds. Logos 0, 2 and 4 keep their own
     * colors and use the color box; the others are tinted with mColor, along with a plain box.
     */
    private void setPreNobg(int logo) {
        Drawable icon = ContextCompat.getDrawable(mContext, mLogoIds[logo]);
        Drawable voice = ContextCompat.getDrawable(mContext, mVoiceIds[logo]);
        Drawable box;
        if (logo == 0 || logo == 2 || logo == 4) {
            box = ContextCompat.getDrawable(mContext, R.drawable.search_no_bg_color_box);
            mPreNoBgLogo.setBackgroundDrawable(icon);
            mPreNoBgVoice.setBackgroundDrawable(voice);
        } else {
            box = ContextCompat.getDrawable(mContext, R.drawable.search_no_bg_box);
            mPreNoBgLogo.setBackgroundDrawable(tintDrawable(icon, mColor));
            mPreNoBgVoice.setBackgroundDrawable(tintDrawable(voice, mColor));
            box = tintDrawable(box, mColor);
        }
        mPreNoBgBox.setBackgroundDrawable(box);
    }

    /**
     * Also called after color changes. Shapes 3 and 4 refresh the date because its text format
     * depends on the shape.
     */
    final void setPreSearchBg() {
        if (mShape == 3
                || mShape == 4) {
            // upDate runs before setBackgroundDrawable, so the view gets the drawable already set
            // to the current shape and color.
            mGDrawable.upDate(mShape, mColor);
            mPreGColor.setBackgroundDrawable(mGDrawable);
            setDate();
        } else if (mShape == 5) {
            setPreNobg(mLogo);
        } else {
            mSearchDrawable.upDate(mShape, mColor);
            mPreSearchLayout.setBackgroundDrawable(mSearchDrawable);
        }
    }

    /**
     * An out-of-range logo is ignored and mLogo is left as it was; otherwise mLogo is set first,
     * because resetDrawable and setPreNobg read it.
     */
    private void setPreviewLogo(int logo) {
        if (logo >= mLogoIds.length)
            return;
        mLogo = logo;
        // For shape 3, logos 2 to 5 get a 100x50 dp frame and the others 80x50 dp.
        if (mShape == 3) {
            if (logo >= 2 && logo <= 5) {
                mRectGParams.width = Utilities.pxFromDp(100, getResources().getDisplayMetrics());
            } else {
                mRectGParams.width = Utilities.pxFromDp(80, getResources().getDisplayMetrics());
            }
            mRectGParams.height = Utilities.pxFromDp(50, getResources().getDisplayMetrics());
            mPreGColor.setLayoutParams(mRectGParams);
            resetDrawable();
            mGDrawable.setLogo(mLogo);
        } else if (mShape == 4) {
            mRectGParams.height = Utilities.pxFromDp(50, getResources().getDisplayMetrics());
            mRectGParams.width = Utilities.pxFromDp(80, getResources().getDisplayMetrics());
            mPreGColor.setLayoutParams(mRectGParams);
            resetDrawable();
            if (logo >= 2 && logo <= 5) {
                mGDrawable.setScaleLogo(logo);
            } else {
                mGDrawable.setLogo(mLogo);
            }
        } else if (mShape == 5) {
            setPreNobg(logo);
        } else {
            resetDrawable();
            // Logo 6 uses the small logo on the plain bar instead of its array entry; the voice
            // icon still comes from mVoiceIds.
            if (mLogo == 6) {
                mPreViewLogo.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.search_logo_small));
            } else {
                mPreViewLogo.setBackgroundDrawable(ContextCompat.getDrawable(mContext, mLogoIds[logo]));
            }
            mPreViewVoice.setBackgroundDrawable(ContextCompat.getDrawable(mContext, mVoiceIds[logo]));
        }
    }

    /**
     * Tints the wrapper returned by DrawableCompat.wrap, so callers must use the return value
     * rather than the argument.
     */
    private Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item closes the screen, and the event is still passed to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session that onPause closes.
        MobclickAgent.onResume(this);
    }
}
