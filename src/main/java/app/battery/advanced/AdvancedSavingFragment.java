/*
 * Shows a checkable list of apps with a header icon and title that shrink or grow as the user
 * drags the list at its top, and a time total that follows the checked items. openAppSettings
 * opens the system app-details screen for every checked app, and the first result with request
 * code 2 adds the time to a stored total and swaps the list for a completion view with a fade-in.
 * The list arrives on UpdateHandler as message 1 after onResume starts a loader thread. Positions
 * in apps are the keys of checkedItems and timeByItem. onCreateView must run first because it
 * binds every view and measures the icon that the drag code scales against.
 */
package app.battery.advanced;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.view.CirCleView;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cleaner.adapter.AppListAdapter;
import app.cleaner.model.AppInfo2;
import app.common.AlphaBlend;
import com.battery.battery.BatteryPrefs;
import com.battery.util.AppUtils;
import com.battery.util.ColorDividerDecoration;

@Deprecated
public class AdvancedSavingFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, AppListAdapter.SelectionCallback {

    private RecyclerView appList;
    private AppListAdapter appAdapter;
    /**
     * Positions in this list are the keys used by checkedItems and timeByItem, and the adapter
     * receives this same list on each message-1 refresh.
     */
    List<AppInfo2> apps = new ArrayList<>();
    /**
     * Both split lists are rebuilt from checkedItems on every openAppSettings call.
     */
    private List<AppInfo2> selectedApps = new ArrayList<>();
    private List<AppInfo2> unselectedApps = new ArrayList<>();
    Activity activity;
    private FrameLayout completeView;
    private LinearLayout completeIcon;
    CirCleView circleView;
    TextView topTitle;
    PulseTicker pulseTicker;
    private LinearLayout topContent;
    private ImageView topIcon;
    private FrameLayout advancedContent;
    private TextView bottomText;
    TextView extendedTimeText;
    private TextView backHomeText;
    private LinearLayoutManager layoutManager;
    private LinearLayout.LayoutParams topIconParams;
    private LinearLayout.LayoutParams topTitleParams;
    /**
     * Full-size top margin of the icon and bottom margin of the title; during a drag it is scaled
     * by the same ratio as the icon height.
     */
    private int basePadding = 0;
    private float touchStartY = 0.0f;
    /**
     * Holds the largest upward pull of the gesture; it becomes iconFullHeight once a collapse
     * finishes, 0 after an expand, and iconFullHeight minus the drag while pulling down.
     */
    private float dragOffset = 0.0f;
    /**
     * Holds the header height left after a pull-up, or the largest downward drag so far; a
     * downward drag must pass it before the header grows.
     */
    private float lastDelta = 0.0f;
    /**
     * Natural icon size measured in onCreateView; it is the upper bound for every scaled size.
     */
    private float iconFullHeight = 0.0f;
    private float iconFullWidth = 0.0f;
    /**
     * Title size in pixels, taken from the paint; applySize converts it back to sp.
     */
    private float titleTextSize = 0.0f;
    private float density;
    private boolean pullingDown = false;
    private boolean pullingUp = false;
    /**
     * Running total shown in extendedTimeText; each checked item adds its timeByItem amount, and
     * the total is added to the stored preference when app settings return.
     */
    int extraTime = 0;
    int batteryLevel = 0;
    Map<Integer, Integer> timeByItem = new HashMap<>();
    private float widthDelta = 0.0f;
    private float heightDelta = 0.0f;
    private float currentWidth = 0.0f;
    private float currentHeight = 0.0f;
    private float currentTextSize = 0.0f;
    private int currentPadding = 0;
    /**
     * Animation step counters; the runnables apply steps 1 through 10 and finish on the next run.
     */
    private int expandStep = 0;
    private int expandSteps = 10;
    private float collapseSteps = 10.0f;
    private float collapseStep = 0.0f;
    UpdateHandler updateHandler;
    /**
     * Set by openAppSettings so that only one result with request code 2 is handled.
     */
    private boolean awaitingResult = false;
    Map<Integer, Boolean> checkedItems = new HashMap<>();
    int pulseCount = 0;

    /**
     * Splits the list into checked and unchecked apps and opens the system details screen for each checked one.
     */
    static void openAppSettings(AdvancedSavingFragment advancedSavingFragment) {
        // Cleared first so repeated calls don't build on the previous split.
        advancedSavingFragment.selectedApps.clear();
        advancedSavingFragment.unselectedApps.clear();
        // Only positions with an explicit true entry count; positions without an entry go into
        // neither list.
        for (int sel = 0; sel < advancedSavingFragment.apps.size(); sel++) {
            if (advancedSavingFragment.checkedItems.containsKey(sel) && advancedSavingFragment.checkedItems.get(sel)) {
                advancedSavingFragment.selectedApps.add(advancedSavingFragment.apps.get(sel));
            }
        }
        for (int i = 0; i < advancedSavingFragment.apps.size(); i++) {
            if (advancedSavingFragment.checkedItems.containsKey(i) && !advancedSavingFragment.checkedItems.get(i)) {
                advancedSavingFragment.unselectedApps.add(advancedSavingFragment.apps.get(i));
            }
        }
        if (advancedSavingFragment.selectedApps.size() <= 0) {
            Toast.makeText(advancedSavingFragment.activity, advancedSavingFragment.getResources().getString(R.string.choose_non), 0).show();
        } else {
            try {
                // Set before the launches so onActivityResult accepts the next request-2 result.
                advancedSavingFragment.awaitingResult = true;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // A single Intent is reused with its data swapped for each app, and each app gets
                // its own start with request code 2.
                for (int ss = 0; ss < advancedSavingFragment.selectedApps.size(); ss++) {
                    intent.setData(Uri.fromParts("package", advancedSavingFragment.selectedApps.get(ss).packageName, null));
                    try {
                        advancedSavingFragment.startActivityForResult(intent, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            Dialog dialog = new Dialog(activity, R.style.mydialog);
            View view = View.inflate(activity, R.layout.not_enabled_assist_dialog, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            // Width -1 is MATCH_PARENT and gravity 80 is BOTTOM, so the dialog spans the width at
            // the bottom of the screen.
            wl.width = -1;
            wl.height = activity.getResources().getDimensionPixelOffset(R.dimen.assist_feature_dialog_height);
            wl.gravity = 80;
            window.setAttributes(wl);
            dialog.show();
            FrameLayout enableNowView = (FrameLayout) view.findViewById(R.id.enable_now);
            RelativeLayout cancelView = (RelativeLayout) view.findViewById(R.id.cancel);
            enableNowView.setOnClickListener(new EnableNowListener(this, dialog));
            cancelView.setOnClickListener(new CancelDialogListener(this, dialog));
        } else if (requestCode == 2 && awaitingResult) {
            awaitingResult = false;
            advancedContent.setVisibility(View.GONE);
            completeView.setVisibility(View.VISIBLE);
            // Example: a stored 30 plus an extraTime of 15 stores 45; "advanced_time" is reset
            // only when the sum is nonzero.
            int addTime = BatteryPrefs.getInt(activity, "add_advanced_time", 0) + extraTime;
            if (addTime != 0) {
                AppUtils.resetTime(activity, "advanced_time");
            }
            BatteryPrefs.putInt(activity, "add_advanced_time", addTime);
            // circleView is hidden too, but only completeIcon is faded in here.
            completeIcon.setAlpha(0.0f);
            circleView.setAlpha(0.0f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(completeIcon, View.ALPHA, completeIcon.getAlpha(), 1.0f);
            objectAnimator.setDuration(800);
            objectAnimator.start();
            objectAnimator.addListener(new AnimationEndListener(this));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Tapping the time text opens a bottom dialog built the same way as the request-1 dialog,
        // with its own button listeners.
        if (v.getId() == R.id.extended_time) {
            Dialog dialog = new Dialog(activity, R.style.mydialog);
            View view = View.inflate(activity, R.layout.enable_assist_dialog, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = -1;
            wl.height = activity.getResources().getDimensionPixelOffset(R.dimen.assist_feature_dialog_height);
            wl.gravity = 80;
            window.setAttributes(wl);
            dialog.show();
            FrameLayout enableNowView = (FrameLayout) view.findViewById(R.id.enable_now);
            RelativeLayout cancelView = (RelativeLayout) view.findViewById(R.id.cancel);
            enableNowView.setOnClickListener(new ExtendEnableListener(this, dialog));
            cancelView.setOnClickListener(new ExtendCancelListener(this, dialog));
        } else if (v.getId() == R.id.back_home) {
            activity.onBackPressed();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity)getActivity();
        View view = inflater.inflate(R.layout.advanced_saving_layout, container, false);
        advancedContent = (FrameLayout) view.findViewById(R.id.advanced_content);
        completeView = (FrameLayout) view.findViewById(R.id.complete);
        backHomeText = (TextView) view.findViewById(R.id.back_home);
        backHomeText.setOnClickListener(this);
        completeIcon = (LinearLayout) view.findViewById(R.id.complete_icon);
        circleView = (CirCleView) view.findViewById(R.id.circle);
        topContent = (LinearLayout) view.findViewById(R.id.ll_scale_top_content);
        topTitle = (TextView) view.findViewById(R.id.tv_top_titile);
        bottomText = (TextView) view.findViewById(R.id.tv_bottom);
        bottomText.setText(AlphaBlend.newBuilder("0").append(this.activity.getResources().getString(R.string.advanced_app_size)).toString());
        // Pixel size; applySize divides by density to get sp.
        titleTextSize = topTitle.getPaint().getTextSize();
        topIcon = (ImageView) view.findViewById(R.id.iv_top_pc);
        appList = (RecyclerView) view.findViewById(R.id.background_app);
        layoutManager = new LinearLayoutManager(activity);
        appList.setLayoutManager(layoutManager);
        appList.addItemDecoration(new ColorDividerDecoration(0x1AFFFFFF));
        appList.setOnTouchListener(this);
        appList.setItemAnimator(new DefaultItemAnimator());
        appAdapter = new AppListAdapter(activity);
        appAdapter.setListener(this);
        appList.setAdapter(appAdapter);
        extendedTimeText = (TextView) view.findViewById(R.id.extended_time);
        extendedTimeText.setOnClickListener(this);
        // Defaults to 15 when the preference is absent; the long is narrowed to int.
        extraTime = (int) BatteryPrefs.getLong(activity, "battery_lifetime", 15L);
        batteryLevel = BatteryPrefs.getInt(activity, "battery_level", 0);
        topIconParams = (LinearLayout.LayoutParams) topIcon.getLayoutParams();
        topTitleParams = (LinearLayout.LayoutParams) topTitle.getLayoutParams();
        // scaledDensity turns a pixel text size into sp for TextView.setTextSize.
        density = getResources().getDisplayMetrics().scaledDensity;
        // A Handler with no arguments binds to the looper of the thread that runs onCreateView, so
        // its messages run where the views can be touched.
        updateHandler = new UpdateHandler();
        pulseTicker = new PulseTicker();
        // Mode 0 is UNSPECIFIED, which lets the icon report its natural size before layout.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        topIcon.measure(widthMeasureSpec, heightMeasureSpec);
        iconFullHeight = topIcon.getMeasuredHeight();
        iconFullWidth = topIcon.getMeasuredWidth();
        topContent.measure(widthMeasureSpec, heightMeasureSpec);
        topContent.getMeasuredHeight();
        // Cleared so entries from an earlier view don't apply to the new list.
        checkedItems.clear();
        basePadding = (int) getResources().getDimension(R.dimen.advanced_saving_padding);
        return view;
    }

    class UpdateHandler extends Handler {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // With no apps the time total is zeroed and the title falls back to the normal
                // alert text.
                if (apps.size() <= 0) {
                    extraTime = 0;
                    topTitle.setText(activity.getResources().getString(R.string.battery_alert_normal));
                }
                extendedTimeText.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.add_time))).append(" ").toString() + extraTime + " " + activity.getResources().getString(R.string.time));
                bottomText.setText(new StringBuilder(String.valueOf(apps.size())).append(activity.getResources().getString(R.string.advanced_app_size)).toString());
                appAdapter.setApps(apps);
                appAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    }

    public void onResume() {
        // Each resume starts a new loader thread; the results are applied only through
        // UpdateHandler.
        new Thread(new BackgroundLoader(this)).start();
        super.onResume();
    }

    private void applySize(float f, float f1, float f2, int i) {
        // Gravity 49 is TOP with CENTER_HORIZONTAL; the same int i sets the icon's top margin and
        // the title's bottom margin.
        topIconParams.width = (int)f;
        topIconParams.height = (int)f1;
        topIconParams.gravity = 49;
        topIconParams.topMargin = i;

        topIcon.setLayoutParams(topIconParams);

        topTitleParams.gravity = 1;
        topTitleParams.bottomMargin = i;
        topTitle.setLayoutParams(topTitleParams);
        // Example: a 45 px size with scaledDensity 3.0 is set as 15 sp.
        topTitle.setTextSize(f2 / density);
    }

    public void onItemChecked(View v, int position, boolean isChecked) {
        // Only positions that already have an entry are updated; unknown positions aren't added,
        // so openAppSettings skips them.
        if (checkedItems.containsKey(position)) {
            checkedItems.put(position, isChecked);
        }
        // Example: with extraTime 15 and position 3 mapped to 5, checking gives 20 and unchecking
        // gives 15 again.
        if (timeByItem.containsKey(position)) {
            if (isChecked) {
                extraTime += timeByItem.get(position);
            } else {
                extraTime -= timeByItem.get(position);
            }
        }
        extendedTimeText.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.add_time))).append(extraTime).append(activity.getResources().getString(R.string.time))
                .toString());
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shrinks or grows the header icon and title while the list is dragged at its top.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // While the first item isn't fully visible, returning false leaves the touch to the
        // RecyclerView's own scrolling.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN /*0*/:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE /*2*/:
                // Finger above the start point means an upward pull, which shrinks the header.
                if (event.getY() < touchStartY) {
                    pullingDown = false;
                    pullingUp = true;
                    float pullUpDelta = touchStartY - event.getY();
                    // The first move of a gesture seeds dragOffset, so the check below lets it
                    // through.
                    if (dragOffset == 0.0f) {
                        dragOffset = pullUpDelta;
                    }
                    // A pull that goes no further than before changes nothing; it is consumed
                    // while the header still shows, and returns false once the header is fully
                    // collapsed so the list can scroll.
                    if (pullUpDelta <= 0.0f || dragOffset > pullUpDelta) {
                        if (dragOffset >= iconFullHeight) {
                            return false;
                        }
                        return true;
                    }
                    dragOffset = pullUpDelta;
                    // The width formula reduces to widthDelta, the icon width minus the pull,
                    // truncated to whole pixels; it is applied only together with the height
                    // below.
                    float tmpW = iconFullWidth - pullUpDelta;
                    if (tmpW > 0.0f && tmpW < iconFullWidth) {
                        widthDelta = (float)((int)tmpW);
                        currentWidth = iconFullWidth * widthDelta / iconFullWidth;
                    }
                    float tmpH = iconFullHeight - pullUpDelta;
                    if (tmpH > 0.0f && tmpH < iconFullHeight) {
                        heightDelta = (float)((int)tmpH);
                        currentHeight = iconFullHeight * heightDelta / iconFullHeight;
                        // Example: height 200, basePadding 40, title 60 px and a 50 px pull give
                        // height 150, padding 30 and text 45 px.
                        currentPadding = (int)((heightDelta * ((float)basePadding)) / iconFullHeight);
                        currentTextSize = (titleTextSize * heightDelta) / iconFullHeight;
                        applySize(currentWidth, currentHeight, currentTextSize, currentPadding);
                    }
                    // While the header is partly shown, lastDelta records the height left (150 in
                    // the example above).
                    if ((iconFullWidth - pullUpDelta >= 0.0f)
                            && (iconFullWidth - pullUpDelta < iconFullWidth) &&
                        (iconFullHeight - pullUpDelta > 0.0f)
                            && (iconFullHeight - pullUpDelta < iconFullHeight)) {
                        lastDelta = this.iconFullHeight - dragOffset;
                        return true;
                    }
                    // The pull has reached the icon height, so everything drops to zero and the
                    // list takes the gesture.
                    currentWidth = 0.0f;
                    currentHeight = 0.0f;
                    currentPadding = 0;
                    currentTextSize = 0.0f;
                    applySize(currentWidth, currentHeight, currentTextSize, currentPadding);
                    return false;
                }
                // A drag downward, or no vertical movement at all, takes the growing branch.
                pullingDown = true;
                pullingUp = false;
                float delta = event.getY() - touchStartY;
                if (lastDelta == 0.0f) {
                    lastDelta = delta;
                }
                // Growth starts only once the drag passes lastDelta. Example: with 150 px of
                // header left, a new downward drag does nothing until 150, then the height tracks
                // the drag up to 200.
                if (lastDelta > 0.0f && lastDelta < delta) {
                    lastDelta = delta;
                    float tmpW2 = iconFullWidth - delta;
                    if (tmpW2 > 0.0f && tmpW2 < iconFullWidth) {
                        currentWidth = (iconFullWidth * delta) / iconFullWidth;
                    }
                    float tmpH2 = iconFullHeight - delta;
                    if (tmpH2 > 0.0f && tmpH2 < iconFullHeight) {
                        currentHeight = (iconFullHeight * delta) / iconFullHeight;
                        currentPadding = (int) ((basePadding * delta) / iconFullHeight);
                        currentTextSize = (titleTextSize * delta) / iconFullHeight;
                        applySize(currentWidth, currentHeight, currentTextSize, currentPadding);
                    }
                    // Once the drag reaches the full height, the header is restored to its full
                    // measured size.
                    if (!((iconFullWidth - delta >= 0.0f)
                            && (iconFullWidth - delta < iconFullWidth) &&
                            (iconFullHeight - delta > 0.0f)
                            && (iconFullHeight - delta < iconFullHeight))) {
                        currentWidth = iconFullWidth;
                        currentHeight = iconFullHeight;
                        currentPadding = (int) getResources().getDimension(R.dimen.advanced_saving_padding);
                        currentTextSize = this.titleTextSize;
                        applySize(currentWidth, currentHeight, currentTextSize, currentPadding);
                    }
                    // This goes negative when the drag passes the full icon height.
                    dragOffset = this.iconFullHeight - delta;
                }
                return true;
            case MotionEvent.ACTION_UP /*1*/:
                // On release the header finishes the gesture's direction: expand after pulling
                // down, collapse after pulling up.
                if (pullingDown && currentTextSize <= titleTextSize) {
                    expandStep = 1;
                    topIcon.post(new ExpandRunnable());
                    return false;
                } else if (pullingUp && currentTextSize >= 0.0f) {
                    collapseStep = 1.0f;
                    topIcon.post(new CollapseRunnable());
                    return false;
                }
        }
        // Any other action, including a release that matches neither direction, is consumed.
        return true;
    }

    class CollapseRunnable implements Runnable {
        public void run() {
            // After step 10 the runnable records the fully collapsed state instead of drawing;
            // lastDelta 0 lets the next pull-down start fresh.
            if (collapseStep <= 0.0f || collapseStep > 10.0f) {
                currentWidth = 0.0f;
                currentHeight = 0.0f;
                currentPadding = 0;
                currentTextSize = 0.0f;
                dragOffset = iconFullHeight;
                lastDelta = 0.0f;
                return;
            }
            // The current* fields stay fixed during the animation, so step k draws (1 - k/10) of
            // the sizes at release. Example: a height of 150 goes 135, 120, down to 0.
            applySize(currentWidth - (collapseStep * currentWidth) / collapseSteps, currentHeight - (collapseStep * currentHeight) / collapseSteps, currentTextSize - (collapseStep * currentTextSize) / collapseSteps,
                    (int) (((float) currentPadding) - ((collapseStep * ((float) currentPadding)) / collapseSteps)));
            // The next step runs 5 ms later on the UI thread, after the increment below has run.
            topIcon.postDelayed(new CollapseRunnable(), 5);
            collapseStep += 1.0f;
        }
    }

    class ExpandRunnable implements Runnable {
        public void run() {
            // After step 10 the runnable records the full-size state; lastDelta becomes the full
            // height, so a later pull-down must pass it.
            if (expandStep > 10 || expandStep <= 0) {
                currentWidth = iconFullWidth;
                currentHeight = iconFullHeight;
                currentPadding = (int) getResources().getDimension(R.dimen.advanced_saving_padding);
                currentTextSize = titleTextSize;
                lastDelta = iconFullHeight;
                dragOffset = 0.0f;
                return;
            }
            // Step k moves k/10 of the way from the release size to full size. Example: height 80
            // of 200 gives 92 at step 1, 140 at step 5 and 200 at step 10; padding uses integer
            // division.
            applySize(currentWidth + (((iconFullWidth - currentWidth) * ((float) expandStep)) / ((float) expandSteps)), currentHeight + (((iconFullHeight - currentHeight) * ((float) expandStep)) / ((float) expandSteps)),
                    currentTextSize + (((titleTextSize - currentTextSize) * ((float) expandStep)) / ((float) expandSteps)), (basePadding - currentPadding) * expandStep / expandSteps + currentPadding);
            topIcon.postDelayed(new ExpandRunnable(), 5);
            expandStep++;
        }
    }

    class PulseTicker implements Runnable {
        public void run() {
            // Advances the circle 51 times, once per UI message-loop turn, then resets it and
            // waits one second before the next cycle.
            if (pulseCount < 51) {
                circleView.advance();
                circleView.post(pulseTicker);
                pulseCount++;
                return;
            }
            pulseCount = 0;
            circleView.reset();
            circleView.postDelayed(pulseTicker, 1000);
        }
    }
}
