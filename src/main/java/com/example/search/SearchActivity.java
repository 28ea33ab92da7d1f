/*
 * Hosts a search screen that shows a column of configurable cards (recent apps, trending words,
 * top sites) above a news footer, filters installed apps as the user types, and opens web searches
 * with a chosen engine. onCreate wires the views and listeners, builds the cards from a saved
 * ";"-separated list, and loads remote data once the permission check passes. Connectivity
 * broadcasts can trigger the same load again. The int field searchMode (1 home, 2 engine picker, 3
 * typing) is set by clicks, typing and back presses, and updateSearchMode turns it into view
 * visibility. The activity holds the hot-word list, its rotation offset and the app list, and its
 * static helpers read and write them.
 */
package com.example.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.launcher.PinyinHelper;
import app.system.DrawableUtils;
import app.system.TaskExecutor;
import app.theme.icon.PermissionUtils;
import com.example.search.adapter.HotWordAdapter;
import com.example.search.adapter.RecentAppsAdapter;
import com.example.search.adapter.SearchTipsAdapter;
import com.example.search.adapter.TopSitesAdapter;
import com.example.search.databinding.HotWordBinding;
import com.example.search.databinding.RecentAppsBinding;
import com.example.search.databinding.TaboolaNewsBinding;
import com.example.search.databinding.TopSitesBinding;
import com.example.search.model.AppInfo2;
import com.example.search.model.HotWordInfo;
import com.example.search.model.SiteInfo;
import com.example.search.utils.CubicBezierInterpolator;
import com.example.search.utils.FullyGridLayoutManager;
import com.example.search.utils.SearchUtils;
import com.example.search.view.ObservableNestedScrollView;
import com.example.search.view.OverScrollRecyclerView;
import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener, its own text watcher on the search field, and the receiver of
 * permission results for request code 1.
 */
public class SearchActivity extends AppCompatActivity implements
        View.OnClickListener, TextWatcher, ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * The character class holds whitespace, Java space characters and a literal '|', so a query
     * such as "map|mail" splits into two words just as "map mail" does.
     */
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");

    private SearchViews views;
    TopSitesBinding hotSitesBinding;
    HotWordBinding hotWordBinding;
    private RecentAppsBinding recentAppsBinding;
    private TaboolaNewsBinding footerBinding;
    private LinearLayout searchLayout;
    private OverScrollRecyclerView resultList;

    private View searchEngineView;
    private LinearLayout resultContainer;
    private ImageView searchButton;
    private CheckBox notifyCheckBox;
    ImageView searchStyleButton;
    EditText searchInput;
    private RadioGroup engineRadioGroup;
    private boolean nightMode = false;
    private boolean recentExpanded;
    /**
     * Card ids in display order, either taken from the card preference string or returned by the
     * card manager, and passed to renderCards.
     */
    private ArrayList<String> cardList = new ArrayList<>();
    Context context = this;
    private static final String DOMAIN = "http://203.0.113.10:8002/";
    private static final String HOTWORD_ENDPOINT = DOMAIN + "hotword/hotword.php";
    private static final String HOTSITES_ENDPOINT = DOMAIN + "hotsites/get_hotsites.php";

    /**
     * Set in onCreate so that the first connectivity broadcast after registration does not load a
     * second time; the receiver clears it after every broadcast.
     */
    private boolean networkChecked = false;
    /**
     * Backs the hot-word adapter directly, so refreshHotWords changes this list in place and then
     * notifies the adapter.
     */
    private final List<HotWordInfo> displayedHotWords = new ArrayList<>();
    /**
     * Full hot-word list, replaced whenever cached text is parsed and reordered in place when the
     * rotation wraps.
     */
    List<HotWordInfo> hotWords = new ArrayList<>();
    List<SiteInfo> sites = new ArrayList<>();
    private ConnectivityReceiver connectivityReceiver = null;
    private boolean isLauncherApp = false;
    private HotWordAdapter hotWordAdapter;

    TopSitesAdapter siteAdapter;
    /**
     * Shared field: it starts as the "card" preferences, but restoreEngineSelection and
     * performSearch replace it with the "engine_style" preferences.
     */
    SharedPreferences prefs;
    private String cardListString = "";
    /**
     * 1 shows the home cards, 2 shows the engine picker and 3 means the user is typing or sees
     * results; updateSearchMode reads only these three values.
     */
    private int searchMode = 1;
    private ArrayList<AppInfo2> apps = new ArrayList<>();

    ObjectAnimator spinAnimator;
    private ObjectAnimator refreshAnimator;
    private Bundle requestParams;
    /**
     * Index of the first hot word shown in the next batch of six. It is saved in onStop and read
     * back in onCreate, so the rotation continues between visits.
     */
    private int hotWordOffset;
    AllAppsProvider appProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        views = new SearchViews(findViewById(R.id.parent));

        // Compares the package name with two fixed ids; the result is passed to every apps adapter
        // and decides whether the night overlay is managed here.
        isLauncherApp = "com.welrovan.os.launcher".equals(getPackageName()) || "com.welrovan.os14.launcher".equals(getPackageName());
        // Draws the layout under a transparent status bar with dark status icons; the call is made
        // only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }

        Intent intent = getIntent();
        if (intent != null) {
            intent.getBooleanExtra("extra_with_news", true);
        }
        views.settingsButton.setOnClickListener(this::openCardManager);
        views.deleteButton.setOnClickListener(view -> {
            views.searchInputView.setText("");
            views.searchIconView.setVisibility(View.VISIBLE);
            views.settingsButton.setVisibility(View.VISIBLE);
            views.deleteButton.setVisibility(View.GONE);
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        nightMode = prefs.getBoolean("pref_night_mode_enable", false);
        this.prefs = getSharedPreferences("card", 0);
        // With no saved value, the screen shows the recent-apps card and then the hot-word card.
        this.cardListString = this.prefs.getString("search_card_list", "recent;hot_word");
        String[] splitCardList = this.cardListString.split(";");
        cardList.addAll(Arrays.asList(splitCardList));
        renderCards(cardList);

        if (!isLauncherApp) {
            if (nightMode) {
                views.darkOverlay.setVisibility(View.VISIBLE);
            } else {
                views.darkOverlay.setVisibility(View.GONE);
            }
        }

        views.helperView.setOnClickListener(this);
        requestParams = new Bundle();
        String country = getResources().getConfiguration().locale.getCountry();
        requestParams.putString("country", country.toLowerCase());
        // Read once here and shared by the page scroll listener and the result list's over-scroll
        // listener.
        float scrollRange = views.scrollView.getScrollRange();
        views.scrollView.setScrollCallback(new HomeScrollCallback(this));
        views.scrollView.setScrollListener(new SearchScrollListener(this, scrollRange));
        resultContainer = (LinearLayout) findViewById(R.id.search_result);
        resultList = (OverScrollRecyclerView) findViewById(R.id.search_result_list);
        resultList.addOnScrollListener(new ResultListScrollListener(this));
        resultList.setOverScrollListener(new OverScrollListener(this, scrollRange));
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);

        RelativeLayout notifyContent = (RelativeLayout) findViewById(R.id.notify_content);
        notifyContent.setVisibility(View.GONE);
        searchStyleButton = (ImageView) findViewById(R.id.top_search_style);
        searchStyleButton.setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.top_content);
        searchInput.addTextChangedListener(this);
        searchInput.setOnClickListener(this);
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        searchButton = (ImageView) findViewById(R.id.top_search);
        searchButton.setOnClickListener(this);
        searchEngineView = findViewById(R.id.search_engine);
        engineRadioGroup = (RadioGroup) searchEngineView.findViewById(R.id.radiogroup);
        notifyCheckBox = (CheckBox) findViewById(R.id.cb_open_notify);
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_set_notification", false)) {
            notifyCheckBox.setChecked(true);
        } else {
            notifyCheckBox.setChecked(false);
        }

        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_enable_notification_toolbar", false)) {
            notifyCheckBox.setChecked(true);
        } else {
            notifyCheckBox.setChecked(false);
        }

        notifyCheckBox.setOnClickListener(new ToolbarClickListener(this));
        engineRadioGroup.setOnCheckedChangeListener(new EngineCheckedChangeListener(this));
        // Checks the radio button for the saved engine before the picker is first shown.
        restoreEngineSelection();
        // The receiver registered next can deliver a broadcast at once; this flag makes it skip
        // that one, because the permission branch below already starts the first load.
        networkChecked = true;
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
        int hotWordsCount = getResources().getInteger(R.integer.hotword_count);
        // Falls back to the integer resource when no offset has been saved yet.
        hotWordOffset = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("count_hotwords", hotWordsCount);

        // Remote data loads right away only when the permission is already held; otherwise
        // onRequestPermissionsResult starts the load after the user grants it.
        if (PermissionUtils.hasPermission(this)) {
            loadRemoteData();
        } else {
            PermissionUtils.requestPermission(this, 1);
        }

        searchInput.requestFocus();
        // When started with this extra, the screen closes itself 1500 ms later through the
        // overridden finish, which also plays the close transition.
        if (getIntent() != null && getIntent().getBooleanExtra("GUIDE_TO_SHOW_SEARCH", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
    }

    /**
     * Reloads hot words and sites when connectivity comes back. It reads the legacy per-type
     * network info for mobile (type 0) and wifi (type 1).
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo mobile = connectivityManager.getNetworkInfo(0);
                    NetworkInfo wifi = connectivityManager.getNetworkInfo(1);
                    // A reload needs an active network, a connected mobile or wifi link, and a
                    // flag that has already been cleared, so the broadcast that arrives during
                    // onCreate is skipped.
                    if (connectivityManager.getActiveNetworkInfo() != null
                            && (mobile.isConnected() || wifi.isConnected()) && !networkChecked) {
                        loadRemoteData();
                    }

                    // Cleared after every broadcast, so only the first one after onCreate is
                    // skipped.
                    networkChecked = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts both loads 100 ms later on the calling thread's looper. Each loader returns at once if
     * its card binding does not exist, so only rendered cards get data.
     */
    private void loadRemoteData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHotWords(SearchActivity.this);
                loadHotSites(SearchActivity.this);
            }
        }, 100);
    }

    /**
     * Maps the saved engine name to one of six radio buttons; "google" is the default, and an
     * unknown name leaves the current check as it is.
     */
    private void restoreEngineSelection() {
        prefs = getSharedPreferences("engine_style", 0);
        if (prefs.getString("engine_style", "google").equals("google")) {
            engineRadioGroup.check(R.id.rb_1);
        } else if (prefs.getString("engine_style", "google").equals("bing")) {
            engineRadioGroup.check(R.id.rb_2);
        } else if (prefs.getString("engine_style", "google").equals("yahoo")) {
            engineRadioGroup.check(R.id.rb_3);
        } else if (prefs.getString("engine_style", "google").equals("yandex")) {
            engineRadioGroup.check(R.id.rb_4);
        } else if (prefs.getString("engine_style", "google").equals("duckduckgo")) {
            engineRadioGroup.check(R.id.rb_5);
        } else if (prefs.getString("engine_style", "google").equals("baidu")) {
            engineRadioGroup.check(R.id.rb_6);
        }
    }

    /**
     * The card manager gets the current list under "list" with request code 1, and
     * onActivityResult reads the edited list back.
     */
    public void openCardManager(View view) {
        Intent intent = new Intent(this, CardManager.class);
        intent.putStringArrayListExtra("list", this.cardList);
        startActivityForResult(intent, 1);

        MobclickAgent.onEvent(context, "search_homepage_cardmanage");
    }

    /**
     * Rebuilds the card column in the order given. Each card's binding is inflated only once and
     * then reused, so a view is never inflated twice. Unknown ids are ignored, and the news footer
     * is always added last.
     */
    public void renderCards(List<String> cards) {
        // Clearing first lets a reordered or shorter list fully replace the previous layout.
        views.cardContainer.removeAllViews();

        for (String card : cards) {
            switch (card) {
                case "recent":
                    // Recent apps
                    if (recentAppsBinding == null) {
						ArrayList<AppInfo2> recentApps = null;
                        // The app list used for typed search is filled only here, the first time
                        // the recent card is built. If that card is never rendered, or the
                        // application is not an AllAppsProvider, typing finds no apps.
                        if (getApplication() instanceof AllAppsProvider) {
                            if (!apps.isEmpty()) {
                                apps.clear();
                            }

                            appProvider = (AllAppsProvider) getApplication();
                            apps = appProvider.getAllApps();
							recentApps = appProvider.getRecentApps();
                        }

                        recentAppsBinding = RecentAppsBinding.inflate(
                                LayoutInflater.from(this), views.cardContainer, false);
                        recentAppsBinding.recentList.setLayoutManager(new FullyGridLayoutManager(context, 4));
                        recentAppsBinding.appList.setLayoutManager(new FullyGridLayoutManager(context, 4));
                        recentAppsBinding.icon.setOnClickListener(this);
                        recentExpanded = SearchUtils.getPreferences(this).getBoolean("recent_app_expand_enable", false);

						// An empty or null recent list gets one blank AppInfo2, so the grid always
						// has a cell and the size checks below never see null.
						if (PermissionUtils.isEmpty(recentApps)) {
							recentApps = recentApps == null ? new ArrayList<>() : recentApps;
                            recentApps.add(new AppInfo2());
                        }

                        ArrayList<AppInfo2> topApps = new ArrayList<>();
                        // The first eight recent apps stay in the four-column recent grid and the
                        // rest go to the expandable grid. For example, 11 apps give 8 visible plus
                        // 3 behind the toggle.
                        if (recentApps.size() > 8) {
                            for (int i = 8; i < recentApps.size(); i++) {
                                topApps.add(recentApps.get(i));
                            }
                            recentApps.removeAll(topApps);
                        }

                        RecentAppsAdapter adapter = new RecentAppsAdapter(this, recentApps, isLauncherApp);
                        recentAppsBinding.recentList.setAdapter(adapter);
                        if (topApps.size() > 0) {
                            RecentAppsAdapter adapter1 = new RecentAppsAdapter(this, topApps, isLauncherApp);
                            recentAppsBinding.appList.setAdapter(adapter1);
                            // The expand state is restored from preferences: rotation 90 means
                            // expanded and 0 means collapsed, the same values the more_icon click
                            // animates to.
                            if (recentExpanded) {
                                recentAppsBinding.appList.setVisibility(View.VISIBLE);
                                recentAppsBinding.icon.setRotation(90);
                            } else {
                                recentAppsBinding.appList.setVisibility(View.GONE);
                                recentAppsBinding.icon.setRotation(0);
                            }
                        } else {
                            recentAppsBinding.appList.setVisibility(View.GONE);
                            recentAppsBinding.icon.setVisibility(View.GONE);
                        }
                    }
                    // A reused binding may still belong to the container it was added to before;
                    // detaching it first avoids the error for a child that already has a parent.
                    if (recentAppsBinding.getRoot().getParent() != null) {
                        ((ViewGroup) recentAppsBinding.getRoot().getParent()).removeView(recentAppsBinding.getRoot());
                    }
                    views.cardContainer.addView(recentAppsBinding.getRoot());
                    break;
                case "hot_word":
                    // Hot words
                    if (hotWordBinding == null) {
                        hotWordBinding = HotWordBinding.inflate(LayoutInflater.from(this),
                                views.cardContainer, false);
                        hotWordBinding.main_container.setOnClickListener(this);
                        hotWordBinding.recyclerView.setNestedScrollingEnabled(false);
                        hotWordBinding.recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 2));
                        hotWordAdapter = new HotWordAdapter(this, displayedHotWords);
                        hotWordBinding.recyclerView.setAdapter(hotWordAdapter);
                        hotWordAdapter.setOnItemClickListener(new HotWordAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The stored link is placed after "http:", so it has to start with
                                // "//" to form a full URL.
                                String url = "http:" + displayedHotWords.get(position).getTitleLink();
                                SearchUtils.openUrl(SearchActivity.this, url);

                                MobclickAgent.onEvent(context, "search_homepage_hotwords");
                            }
                        });

                        // The reload icon turns once per refresh. The about_button spinner turns
                        // without end until refreshHotWords cancels it when the first hot words
                        // arrive.
                        refreshAnimator = ObjectAnimator.ofFloat(
                                hotWordBinding.reload, "rotation", 0, 360);
                        refreshAnimator.setDuration(400);

                        spinAnimator = ObjectAnimator.ofFloat(
                                hotWordBinding.about_button, "rotation", 0, 360);
                        spinAnimator.setDuration(500);
                        spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                        spinAnimator.setInterpolator(new LinearInterpolator());
                    }
                    if (hotWordBinding.getRoot().getParent() != null) {
                        ((ViewGroup) hotWordBinding.getRoot().getParent()).removeView(hotWordBinding.getRoot());
                    }
                    views.cardContainer.addView(hotWordBinding.getRoot());
                    break;
                case "hot_site":
                    // Top sites
                    if (hotSitesBinding == null) {
                        hotSitesBinding = TopSitesBinding.inflate(LayoutInflater.from(this),
                                views.cardContainer, false);
                        hotSitesBinding.topList.setLayoutManager(new FullyGridLayoutManager(this, 5));
                        hotSitesBinding.topList.setNestedScrollingEnabled(false);
                        siteAdapter = new TopSitesAdapter(this, sites);
                        hotSitesBinding.topList.setAdapter(siteAdapter);
                        siteAdapter.setOnItemClickListener(new TopSitesAdapter.OnTopSiteClickListener() {
                            @Override
                            public void onItemClick(View view, int poistion) {
                                String url = sites.get(poistion).getUrl();
                                SearchUtils.openUrl(SearchActivity.this, url);

                                MobclickAgent.onEvent(context, "search_homepage_websites");
                            }
                        });
                    }
                    if (hotSitesBinding.getRoot().getParent() != null) {
                        ((ViewGroup) hotSitesBinding.getRoot().getParent()).removeView(hotSitesBinding.getRoot());
                    }
                    views.cardContainer.addView(hotSitesBinding.getRoot());
                    break;
                default:
                    break;
            }
        }

        // The footer is inflated and bound once; refresh is called on every render before the
        // footer is added again at the bottom.
        if (footerBinding == null) {
            footerBinding = TaboolaNewsBinding.inflate(LayoutInflater.from(this), views.cardContainer, false);
            footerBinding.newsView.bind(footerBinding);
        }
        footerBinding.newsView.refresh();
        views.cardContainer.addView(footerBinding.getRoot());
    }

    /**
     * Restores the idle icons only when the field is empty, then hides the keyboard through the
     * focused view's window token; without a focused view, only the icons change.
     */
    static void hideKeyboardAndReset(SearchActivity activity) {
        if (TextUtils.isEmpty(activity.views.searchInputView.getText())) {
            activity.views.searchIconView.setVisibility(View.VISIBLE);
            activity.views.settingsButton.setVisibility(View.VISIBLE);
            activity.views.deleteButton.setVisibility(View.GONE);
        }

        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Moves focus to the search field first, because showSoftInput needs a focused target view.
     */
    static void showKeyboard(SearchActivity activity) {
        activity.searchInput.requestFocus();

        InputMethodManager mgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(activity.searchInput, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Uses cached hot words unless they are stale; otherwise it shows the loading state and
     * requests fresh words from the server. It returns early when the hot-word card has never been
     * built.
     */
    static void loadHotWords(final SearchActivity activity) {
        if (activity.hotWordBinding == null) {
            return;
        }
        // Runs only when the request has a non-empty country code, or when no request parameters
        // exist at all.
        if (activity.requestParams == null || !TextUtils.isEmpty(activity.requestParams.getString("country"))) {
            boolean overdue = true;
            String text = SearchUtils.readSearchFile(activity, "HotWord.txt");
            // With no cached text, overdue stays true and the code goes straight to the network
            // request.
            if (!TextUtils.isEmpty(text)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String nowTime = formatter.format(curDate);

                String oldTime = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("hotwords_time", "2017-01-01 00:00:00");
                try {
                    String[] nowTimes = nowTime.split(" ");
                    String[] oldTimes = oldTime.split(" ");

                    String[] nowDate = nowTimes[0].split("-");
                    String[] oldDate = oldTimes[0].split("-");
                    // Compares year, month and day field by field; any difference counts as a
                    // different day and leaves the cache overdue.
                    boolean sameDay = true;
                    int i = 0;
                    while (i < nowDate.length) {
                        if (Integer.parseInt(nowDate[i]) != Integer.parseInt(oldDate[i])) {
                            sameDay = false;
                            break;
                        } else {
                            i++;
                        }
                    }
                    // On the same day, the cache expires after more than 120 minutes. Example:
                    // saved 12:15 and now 14:30 gives 870 - 735 = 135 minutes, so it is overdue;
                    // at 14:10 the gap is 115 and the cache is used.
                    if (sameDay) {
                        String[] nowTimeHms = nowTimes[1].split(":");
                        String[] oldTimeHms = oldTimes[1].split(":");
                        // older than two hours
                        overdue = Integer.parseInt(nowTimeHms[0]) * 60 + Integer.parseInt(nowTimeHms[1])
                                - Integer.parseInt(oldTimeHms[0]) * 60 - Integer.parseInt(oldTimeHms[1]) > 120;
                    }
                } catch (Exception e) {
                    // If the saved time cannot be parsed, the cached text is used rather than
                    // fetched again.
                    overdue = false;
                }

                // The fresh cache is parsed into the full list, and the display update is posted
                // to the UI thread.
                if (!overdue) {
                    activity.hotWords = com.example.search.SearchUtils.parseHotWords(text);
                    activity.runOnUiThread(new HotWordsReadyRunnable(activity));
                    return;
                }
            }
            try {
                // The loading state is posted before the request, so the spinner shows while the
                // request runs.
                activity.runOnUiThread(new HotWordsLoadingRunnable(activity));
                TaskExecutor.runRequest(HOTWORD_ENDPOINT,
                        activity.requestParams, new HotWordCallback(activity, activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the cached top-sites file whenever it has text, with no expiry check, and requests the
     * list from the server only when the file is empty.
     */
    static void loadHotSites(final SearchActivity activity) {
        if (activity.hotSitesBinding == null) {
            return;
        }
        try {
            String text = SearchUtils.readSearchFile(activity, "TopSites.txt");
            if (!TextUtils.isEmpty(text)) {
                activity.sites = com.example.search.SearchUtils.parseSites(text);
                activity.runOnUiThread(new TopSitesReadyRunnable(activity));
            } else {
                TaskExecutor.runRequest(HOTSITES_ENDPOINT, new Bundle(), new TopSitesUpdater(activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the search URL for the saved engine and opens it. Nothing opens for empty input or an
     * unknown engine name, but both analytics events are still logged.
     */
    public void performSearch() {
        prefs = getSharedPreferences("engine_style", 0);
        if (!TextUtils.isEmpty(searchInput.getText())) {
            // Uri.encode escapes spaces and reserved characters, so "a&b c" cannot break the
            // single query parameter.
            String searchText = Uri.encode(searchInput.getText().toString());
            String engineStyle = prefs.getString("engine_style", "google");
            if (engineStyle != null && engineStyle.equals("google")) {
                SearchUtils.openUrl(this, "https://www.google.com/search?q=" + searchText);
            } else if (engineStyle != null && engineStyle.equals("bing")) {
                SearchUtils.openUrl(this, "https://bing.com/search?q=" + searchText);
            } else if (engineStyle != null && engineStyle.equals("yahoo")) {
                SearchUtils.openUrl(this, "https://search.yahoo.com/search?p=" + searchText);
            } else if (engineStyle != null && engineStyle.equals("yandex")) {
                SearchUtils.openUrl(this, "https://yandex.com/search/?text=" + searchText);
            } else if (engineStyle != null && engineStyle.equals("duckduckgo")) {
                SearchUtils.openUrl(this, "https://i.duckduckgo.com/?q=" + searchText);
            } else if (engineStyle != null && engineStyle.equals("baidu")) {
                SearchUtils.openUrl(this, "https://www.baidu.com/s?wd=" + searchText);
            }
        }

        MobclickAgent.onEvent(context, "new_click_search_go_search");
        MobclickAgent.onEvent(context, "search_click_searchpic");
    }

    /**
     * Ranks installed apps against the lowered query and shows them in a four-column result grid.
     * Each app gets a rank from 1 to 11, and the first query word that matches decides it. Ranks
     * are gathered in buckets and joined in rank order, so apps keep the list order within each
     * bucket. Apps with no match or an exception are left out. An empty query does nothing here;
     * onTextChanged resets the views instead.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String key = s.toString();
        if (!TextUtils.isEmpty(key)) {
            key = key.toLowerCase();
            // Example: "we chat" gives two words, and each one is tried in turn against every app.
            String[] searchWords = WHITESPACE_PATTERN.split(key);
            ArrayList<AppInfo2> finalSortInfos = new ArrayList<>();

            List<AppInfo2> firstInfos = new ArrayList<>();
            List<AppInfo2> twoInfos = new ArrayList<>();
            List<AppInfo2> threeInfos = new ArrayList<>();
            List<AppInfo2> forInfos = new ArrayList<>();
            List<AppInfo2> fisInfos = new ArrayList<>();
            List<AppInfo2> sixInfos = new ArrayList<>();
            List<AppInfo2> sevInfos = new ArrayList<>();
            List<AppInfo2> eitInfos = new ArrayList<>();
            List<AppInfo2> nigInfos = new ArrayList<>();
            List<AppInfo2> terInfos = new ArrayList<>();
            List<AppInfo2> eleInfos = new ArrayList<>();

            // Iterates the list loaded while the recent card was built; that list is empty if that
            // card never ran.
            for (AppInfo2 appInfo : apps) {
                int result = 0;
                if (!TextUtils.isEmpty(appInfo.title)) {
                    try {
                        String label = appInfo.title.toString().toLowerCase();
                        // The pinyin text from PinyinHelper is lowered and split on spaces below;
                        // tempPinyin is the same text with spaces removed.
                        String pinyin = PinyinHelper.getInstance().pinyinOf(label).toLowerCase();
                        label = label.trim().replaceAll(" ", "");
                        String tempPinyin = pinyin.trim().replaceAll(" ", "");

                        for (int i = 0; i < searchWords.length; i++) {
                            // Rank 1 is the best match: the label contains the word, or the pinyin
                            // starts with it with or without spaces.
                            if (label.contains(searchWords[i]) || pinyin.startsWith(searchWords[i]) || tempPinyin.startsWith(searchWords[i])) {
                                result = 1;
                                break;
                            } else {
                                String[] labelSp = label.split(" ");
                                String[] pinyinSp = pinyin.split(" ");
                                boolean isClip = false;
                                // Scans label words first and then pinyin words. A label word at
                                // index 0 to 3 gives rank 1 to 4, a later label word gives 5, a
                                // pinyin word at index 0 to 3 gives 5 to 8, and a later pinyin
                                // word gives 9. Example: pinyin "wei xin" and query "xin" match
                                // pinyin word 1, so the rank is 6.
                                for (int z = 0; z < labelSp.length + pinyinSp.length; z++) {
                                    if (z < labelSp.length) {
                                        if (labelSp[z].startsWith(searchWords[i])) {
                                            if (z < 4) {
                                                isClip = true;
                                                result = z + 1;
                                                break;
                                            } else {
                                                // a label word past the fourth still ranks with the first pinyin word
                                                isClip = false;
                                                result = 5;
                                                break;
                                            }
                                        }
                                    } else {
                                        if (pinyinSp[z - labelSp.length].startsWith(searchWords[i])) {
                                            isClip = true;
                                            if (z - labelSp.length < 4) {
                                                result = 5 + (z - labelSp.length);
                                            } else {
                                                result = 9;
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Rank 10 is a match against the first letters of the pinyin
                                // words. Example: "wei xin" gives "wx", which contains "wx". An
                                // empty pinyin word makes substring throw, and the catch below
                                // turns that into no match.
                                if (!isClip) {
                                    String str = "";
                                    for (String aPinyinSp : pinyinSp) {
                                        str = str + aPinyinSp.substring(0, 1);
                                    }
                                    if (str.contains(searchWords[i])) {
                                        isClip = true;
                                        result = 10;
                                    }
                                    // Rank 11 strips leading syllables one by one from the joined
                                    // pinyin and tests the rest as a prefix. Example: for "wei xin
                                    // ha", the query "xinha" fails every earlier test, but "xinha"
                                    // is left after "wei" is removed.
                                    if (!isClip) {
                                        String restPinyin = tempPinyin;
                                        for (int z = 0; z < pinyinSp.length - 1; z++) {
                                            if (pinyinSp[z].length() > 0) {
                                                restPinyin = restPinyin.substring(pinyinSp[z].length(), restPinyin.length());
                                                if (restPinyin.startsWith(searchWords[i])) {
                                                    isClip = true;
                                                    result = 11;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // A non-zero rank from this word ends the scan, so later query
                                // words cannot improve it.
                                if (result != 0) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        result = 0;
                    }
                }

                // Puts the app in the bucket for its rank; rank 0 is never stored.
                if (result != 0) {
                    switch (result) {
                        case 1:
                            firstInfos.add(appInfo);
                            break;
                        case 2:
                            twoInfos.add(appInfo);
                            break;
                        case 3:
                            threeInfos.add(appInfo);
                            break;
                        case 4:
                            forInfos.add(appInfo);
                            break;
                        case 5:
                            fisInfos.add(appInfo);
                            break;
                        case 6:
                            sixInfos.add(appInfo);
                            break;
                        case 7:
                            sevInfos.add(appInfo);
                            break;
                        case 8:
                            eitInfos.add(appInfo);
                            break;
                        case 9:
                            nigInfos.add(appInfo);
                            break;
                        case 10:
                            terInfos.add(appInfo);
                            break;
                        case 11:
                            eleInfos.add(appInfo);
                            break;
                    }
                }
            }

            // Joining the buckets from rank 1 to 11 gives the final order without a sort.
            finalSortInfos.addAll(firstInfos);
            finalSortInfos.addAll(twoInfos);
            finalSortInfos.addAll(threeInfos);
            finalSortInfos.addAll(forInfos);
            finalSortInfos.addAll(fisInfos);
            finalSortInfos.addAll(sixInfos);
            finalSortInfos.addAll(sevInfos);
            finalSortInfos.addAll(eitInfos);
            finalSortInfos.addAll(nigInfos);
            finalSortInfos.addAll(terInfos);
            finalSortInfos.addAll(eleInfos);

            if (finalSortInfos.size() > 0) {
                resultList.setLayoutManager(new FullyGridLayoutManager(context, 4));
                resultList.setAdapter(new SearchTipsAdapter(finalSortInfos, context, isLauncherApp));
                resultContainer.setVisibility(View.VISIBLE);
            } else {
                resultContainer.setVisibility(View.GONE);
            }
            // Typing always switches to mode 3, which hides the engine picker.
            searchMode = 3;
            updateSearchMode();
        }
    }

    /**
     * Shows the next six hot words and moves the offset forward. It does nothing before the card
     * exists or while the list is empty.
     */
    final void refreshHotWords() {
		if (hotWordBinding == null) {
			return;
		}

		if (hotWords.size() <= 0) {
			return;
		}

		// The first call after loading only swaps the spinner for the reload icon and adds to the
		// still-empty list. Later calls animate the icon and clear the six words shown before.
		if (hotWordBinding.about_button.getVisibility() == View.VISIBLE) {
			spinAnimator.cancel();
			hotWordBinding.about_button.setVisibility(View.GONE);
			hotWordBinding.reload.setVisibility(View.VISIBLE);
		} else {
			refreshAnimator.start();
			displayedHotWords.clear();
		}

		boolean shuffled = false;
		int lastIndex = 0;
		// Indices wrap around the list, and the first wrap shuffles it. Example: with 10 words and
		// offset 7, indices 7, 8, 9 and 0 are taken, then the list is shuffled and indices 1 and 2
		// come from the new order, so the next offset is 3.
		for (int i = 0; i < 6; i++) {
			if ((hotWordOffset + i) < hotWords.size()) {
				displayedHotWords.add(hotWords.get(hotWordOffset + i));
				lastIndex = hotWordOffset + i;
			} else {
				displayedHotWords.add(hotWords.get((hotWordOffset + i) % hotWords.size()));
				lastIndex = (hotWordOffset + i) % hotWords.size();
				if (!shuffled) {
					Collections.shuffle(hotWords);
					shuffled = true;
				}
			}
		}
		// The next batch starts right after the last index used; onStop saves this value.
		hotWordOffset = lastIndex + 1;
		hotWordAdapter.notifyDataSetChanged();
	}

    /**
     * Animates a view's height between 0 and its measured full height and fades its alpha with it.
     * On collapse it ends GONE with alpha 0; on expand it ends fully opaque.
     */
    public final void animateExpand(final View view, final boolean expand) {
        View parent = (View) view.getParent();
        // Measures at the parent's inner width with no height limit to get the full content
        // height, even while the view is GONE.
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();

        int start;
        int end;
        if (expand) {
            view.setVisibility(View.VISIBLE);
            start = 0;
            end = height;
        } else {
            start = height;
            end = 0;
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                // Alpha follows the height fraction, so the view is half transparent at half
                // height.
                view.setAlpha((float) value / height);
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                // Sets the final state explicitly, because the last update frame may not land
                // exactly on the end value.
                if (!expand) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(0.0f);
                } else {
                    view.setAlpha(1.0f);
                }
            }
        });
        // The duration grows with the height in dp. Example: 300 px at density 3 is 100 dp, which
        // gives 260 ms.
        int duration = (int) ((height * 2.6f) / getResources().getDisplayMetrics().density);
        animator.setDuration(duration);
        // Both branches use the same ease curve; the platform PathInterpolator exists only on
        // Lollipop and later.
        if (DrawableUtils.isAndroidLollipop) {
            animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        } else {
            animator.setInterpolator(new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        }
        animator.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_empty, R.anim.search_top_close);
    }

    /**
     * Only the card manager's OK result (request 1) replaces the card list and rebuilds the cards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            cardList = data.getStringArrayListExtra("list");
            renderCards(cardList);
        }
    }

    /**
     * From the engine picker or a visible result list, back clears the query and returns to the
     * home cards instead of closing. In typing mode with no results, it clears the text and then
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (searchMode == 2 || resultContainer.getVisibility() == View.VISIBLE) {
            searchInput.setText("");
            searchMode = 1;
            updateSearchMode();

            views.searchIconView.setVisibility(View.VISIBLE);
            views.settingsButton.setVisibility(View.VISIBLE);
            views.deleteButton.setVisibility(View.GONE);
        } else {
            if (searchMode == 3 && searchInput != null) {
                searchInput.setText("");
            }
            super.onBackPressed();
        }
    }

    /**
     * Unregisters the receiver registered in onCreate; the null check covers a create that failed
     * before registration.
     */
    @Override
    protected void onDestroy() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }

    /**
     * Starts the deferred remote load only when request 1 is granted and the permission check
     * still passes; a denial shows a toast and loads nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PermissionUtils.hasPermission(this)) {
                    loadRemoteData();
                }
            } else {
                Toast.makeText(this, "Please allow permission for search!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves the hot-word offset through TaskExecutor on every stop, so the next onCreate resumes
     * the rotation.
     */
    @Override
    protected void onStop() {
        TaskExecutor.runThenCallback(new Runnable() {
            @Override
            public void run() {
                PreferenceManager.getDefaultSharedPreferences(SearchActivity.this)
                        .edit().putInt("count_hotwords", (hotWordOffset)).commit();
            }
        }, null);
        super.onStop();
    }

    /**
     * Runs before afterTextChanged. An empty field shows the cards and hides the results, and any
     * text hides the cards so that afterTextChanged can fill the results.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            views.cardContainer.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.GONE);

            views.deleteButton.setVisibility(View.GONE);
            views.searchIconView.setVisibility(View.VISIBLE);
            views.settingsButton.setVisibility(View.VISIBLE);
        } else {
            views.cardContainer.setVisibility(View.GONE);

            views.searchIconView.setVisibility(View.GONE);
            views.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles every view that registered this activity as its click listener: engine picker,
     * search button, helper area, recent-apps toggle and hot-word refresh.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_search_style) {
                searchMode = 2;
                updateSearchMode();
                restoreEngineSelection();

                MobclickAgent.onEvent(context, "search_homepage_SE");
        } else if (id == R.id.top_search) {
                performSearch();
        } else if (id == R.id.helper_view) {
                searchInput.requestFocus();
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                searchMode = 3;
                updateSearchMode();

                MobclickAgent.onEvent(context, "search_homepage_search");
        } else if (id == R.id.more_icon) {
                // The toggle is saved at once, so renderCards restores the same expand state next
                // time; the icon rotation matches the values renderCards uses.
                recentExpanded = !recentExpanded;
                SearchUtils.getPreferences(this)
                        .edit()
                        .putBoolean("recent_app_expand_enable", recentExpanded)
                        .apply();

                boolean expand;
                if (recentExpanded) {
                    recentAppsBinding.icon.animate().rotation(90).setDuration(268).start();
                    expand = true;
                    animateExpand(recentAppsBinding.appList, expand);
                } else {
                    recentAppsBinding.icon.animate().rotation(0).setDuration(268).start();
                    expand = false;
                    animateExpand(recentAppsBinding.appList, expand);
                }
        } else if (id == R.id.hotword_refresh_content) {
                MobclickAgent.onEvent(context, "search_homepage_hwrefresh");

                refreshHotWords();
        }
    }

    /**
     * Converts searchMode into visibility; any value other than 1, 2 or 3 changes nothing.
     */
    public void updateSearchMode() {
        switch (searchMode) {
            case 1:
                searchLayout.setVisibility(View.VISIBLE);
                views.scrollView.setAlpha(0);
                searchEngineView.setVisibility(View.GONE);
                resultContainer.setVisibility(View.GONE);
                // The scroll view's alpha was just set to 0, so the home cards always fade in from
                // nothing over 300 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(views.scrollView,
                        ViewAnimator.ALPHA, views.scrollView.getAlpha(), 1);
                animator.setDuration(300);
                animator.start();
                views.cardContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                views.cardContainer.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchEngineView.setVisibility(View.VISIBLE);
                resultContainer.setVisibility(View.GONE);
                break;
            case 3:
                searchLayout.setVisibility(View.VISIBLE);
                searchEngineView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the layout's views once from the root passed in. Several of them point to the same
     * views the activity also finds by id.
     */
    class SearchViews {
        public final View rootView;
        RelativeLayout searchContainer;
        ObservableNestedScrollView scrollView;
        LinearLayout cardContainer;
		@NonNull public final LinearLayout searchLayoutView;
		@NonNull public final ImageView searchStyleView;
		@NonNull public final View searchEngineView;
		@NonNull public final View searchResultView;
		@NonNull public final EditText searchInputView;
		@NonNull public final ImageView searchIconView;
		@NonNull public final ImageView deleteButton;
		@NonNull public final ImageView settingsButton;
		public final View helperView;
		public final View darkOverlay;

		public SearchViews(View rootView) {
			this.rootView = rootView;
            this.searchContainer = rootView.findViewById(R.id.search_container);
            this.scrollView = (ObservableNestedScrollView) this.rootView.findViewById(R.id.home);
            this.cardContainer = (LinearLayout) this.rootView.findViewById(R.id.card_container);
            this.searchLayoutView = this.rootView.findViewById(R.id.search_layout);
            this.searchStyleView = this.rootView.findViewById(R.id.top_search_style);
            this.searchEngineView = this.rootView.findViewById(R.id.search_engine);
            this.searchResultView = this.rootView.findViewById(R.id.search_result);
            this.searchInputView = this.rootView.findViewById(R.id.top_content);
            // Same id as the activity's searchButton, so hiding this icon also hides the search
            // button.
            this.searchIconView = this.rootView.findViewById(R.id.top_search);
            this.deleteButton = this.rootView.findViewById(R.id.top_search_delete);
            this.settingsButton = this.rootView.findViewById(R.id.top_search_setting);
            this.helperView = this.rootView.findViewById(R.id.helper_view);
            this.darkOverlay = this.rootView.findViewById(R.id.search_dark);
        }
    }
}
