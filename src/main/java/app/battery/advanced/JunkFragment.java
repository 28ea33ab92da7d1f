/*
 * Runs a storage junk scan and then a user-driven clean, shown in one fragment. Three background
 * producers run at once: ScanTask scans the storage roots through junkScanner, cacheScanner's task
 * reports app cache items through onCacheItemsFound, and a plain thread runs loadCaches over the
 * cache database. Each reports to UiHandler by message number, and once all four completion flags
 * are latched, setupAdapter turns the results into the expandable result list. Category sizes live
 * in static fields shared by the scanners' results, the two Runnable updaters and CleanTask. The
 * clean button stops a running scan, and after the scan it starts CleanTask, which deletes the
 * selected files and rebuilds the affected rows.
 */
package app.battery.advanced;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.battery.database.CacheDatabase;
import com.battery.util.StorageUtil;
import com.battery.util.ToastUtils;
import com.welrovan.oreo.R;

import cleaner.cache.ApkInfo;
import cleaner.cache.AppInfo2;
import cleaner.cache.CacheConstants;
import cleaner.cache.CacheEntry;
import cleaner.cache.CacheGroup;
import cleaner.cache.CacheListAdapter;
import cleaner.cache.CacheScanner;
import cleaner.cache.CacheScanner.ScanListener;
import cleaner.cache.JunkScanner;
import cleaner.cache.SizeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing ScanListener lets cacheScanner call onCacheItemsFound on this fragment once
 * setScanListener(this) has run in onCreateView.
 */
public class JunkFragment extends Fragment implements ScanListener{

    /**
     * Reset to 0 in onCreateView. ScanTask sets it to the absolute path length of externalDir when
     * it scans secondary storage; for "/mnt/sd" that is 7.
     */
    public static int rootPrefixLength;


    /**
     * Assigned only in the else branch in onCreateView and never cleared here, so as a static it
     * keeps whatever value an earlier fragment instance gave it.
     */
    public static File externalDir;

    static StorageUtil.StorageInfo storageInfo;


    private CacheScanner cacheScanner;

    private JunkScanner junkScanner;
    static StorageUtil storageUtil = StorageUtil.getInstance();

    private Button cleanButton;

    private ListView beforeList;

    private ExpandableListView expandableList;

    private TextView allSizeView, selectSizeView;

    public SizeFormatter sizeFormatter;

    /**
     * Being static, these totals outlive a fragment instance, which is why onCreateView zeroes
     * them. The five category sizes are summed for the total label. otherSize grows in loadCaches
     * and shrinks as per-app cache files are deleted, and selectedSize is reset to 0 after each
     * clean.
     */
    public static long systemCacheSize, tempSize, apkSize, otherSize, bigSize, selectedSize;

    private long totalCleaned = 0;
    /**
     * Formatted total that resultUpdater writes here and also stores in prefs under "trash_size".
     */
    public static String trashSizeText = "0B";
    private File rootDir = Environment.getExternalStorageDirectory();

    private TimerTask scanTimerTask;

    private ScanTask scanTask;

    private Timer scanTimer;

    /**
     * Label of the last app that got cache rows in loadCaches. scanUpdater shows it after the
     * "scanning" text, and null shows as an empty string.
     */
    public static String scanningLabel;

    /**
     * Loaded once by the first loadCaches call and then reused by later fragment instances,
     * because the field is static.
     */
    static List<ApplicationInfo> installedApps;


    private List<AppInfo2> cacheItems = new ArrayList<>();
    /**
     * Rows of the result list. Indexes 0 to 3 are the fixed system cache, temp, APK and big-file
     * categories, and index 4 onward holds per-app cache groups. childData.get(i) must always hold
     * the children of groups.get(i), and CleanTask relies on that pairing.
     */
    private List<Map<String, GroupInfo>> groups = new ArrayList<>();
    /**
     * Holds the same four map objects as groups, so size changes made through groups also show in
     * the scan-progress list.
     */
    private List<Map<String, GroupInfo>> scanGroups = new ArrayList<>();
    /**
     * Filled by loadCaches in step with appChildren. CleanTask later clears it and reuses it as
     * the list of group rows to remove.
     */
    private List<Map<String, GroupInfo>> appGroups = new ArrayList<>();
    private List<Map<String, CacheGroup>> systemCacheChildren = new ArrayList<>();
    private List<Map<String, CacheGroup>> tempChildren = new ArrayList<>();
    private List<Map<String, CacheGroup>> apkChildren = new ArrayList<>();
    private List<Map<String, CacheGroup>> bigChildren = new ArrayList<>();
    private List<List<Map<String, CacheGroup>>> childData = new ArrayList<>();
    /**
     * Reused by CleanTask as the list of child lists to drop from childData in onPostExecute.
     */
    private List<List<Map<String, CacheGroup>>> removedChildren = new ArrayList<>();
    private List<List<Map<String, CacheGroup>>> appChildren = new ArrayList<>();
    CacheListAdapter cleanAdapter;
    private List<CacheEntry> cacheEntries = new ArrayList<>();

    /**
     * Starts true. It turns false when the clean button stops the scan or when all four scan flags
     * are set, and loadCaches stops adding app groups once it is false.
     */
    private boolean scanning = true;
    private boolean cleaning = false;
    /**
     * sortingFlag keeps sortCacheItems from re-entering while a sort is under way. chineseLocale
     * makes loadCaches read the label from column 1 instead of column 2.
     */
    private boolean sortingFlag, chineseLocale = false;
    /**
     * Indexed by row position in GroupAdapter, so the scan-progress list can show at most four
     * rows.
     */
    private int[] iconIds = new int[]{R.drawable.icon_system_file, R.drawable.icon_temporary_file,
            R.drawable.icon_apk_file, R.drawable.icon_large_file};
    /**
     * Name of the file or package being deleted. resultUpdater shows it while cleaning is true.
     */
    public static String cleaningName;
    private SharedPreferences prefs;

    private SharedPreferences.Editor prefsEditor;
    private TextView scanPathView;
    private Timer refreshTimer;
    private TimerTask refreshTask;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Messages and posts from the timer and worker threads are therefore handled there.
     */
    final UiHandler uiHandler = new UiHandler();

    GroupAdapter groupAdapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clean_junk, container, false);

        try {
            storageInfo = storageUtil.getStorageInfo();
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        // The same editor is reused by resultUpdater and CleanTask.onPostExecute to record the
        // trash date, size and state.
        prefs = getContext().getSharedPreferences("Scan_Trash", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        junkScanner = new JunkScanner(getActivity());

        cleanButton = (Button) view.findViewById(R.id.clean_all);

        cleanButton.setClickable(false);

        beforeList = (ListView) view.findViewById(R.id.before_list);

        expandableList = (ExpandableListView) view.findViewById(R.id.expandable_list);
        allSizeView = (TextView) view.findViewById(R.id.all_size);
        selectSizeView = (TextView) view.findViewById(R.id.select_size);

        selectSizeView.setText(getResources().getString(R.string.selected, ""));

        // These statics may still hold values from an earlier instance, so they are cleared before
        // any scanner adds to them.
        selectedSize = systemCacheSize = otherSize = apkSize = tempSize = bigSize = 0;

        cleaningName = null;

        scanPathView = (TextView) view.findViewById(R.id.scan_path);

        sizeFormatter = new SizeFormatter();

        if ("CN".equals(Locale.getDefault().getCountry())) {
            chineseLocale = true;
        }
        // 初始化groups
        Map<String, GroupInfo> group0 = new HashMap<>();
        // The insertion order of these four groups fixes the category indexes 0 to 3 that
        // collectTempFiles, collectApks, collectBigFiles, setupAdapter and CleanTask use.
        group0.put("group", new GroupInfo(getResources().getString(R.string.system_cache), 0, null));

        Map<String, GroupInfo> group1 = new HashMap<>();
        group1.put("group", new GroupInfo(getResources().getString(R.string.temp_file), 0, null));

        Map<String, GroupInfo> group2 = new HashMap<>();
        group2.put("group", new GroupInfo(getResources().getString(R.string.apk_file), 0, null));

        Map<String, GroupInfo> group3 = new HashMap<>();
        group3.put("group", new GroupInfo(getResources().getString(R.string.big_file), 0, null));

        groups.clear();
        scanGroups.clear();
        groups.add(group0);
        groups.add(group1);
        groups.add(group2);
        groups.add(group3);
        // addAll copies the map references, not the maps, so scanGroups and groups share these
        // four entries.
        scanGroups.addAll(groups);
        // Starts a loader for the per-app cache rows. loadCaches walks the cache database and,
        // when done, sends message 4 to uiHandler. If it fails, message 4 is sent here instead.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    loadCaches(JunkFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(4);
                }
            }
        }).start();
        rootPrefixLength = 0;

        // externalDir is set only when the storage path exists as a directory and differs from the
        // primary external storage path. Otherwise ScanTask scans rootDir alone.
        if (storageInfo == null || storageInfo.getPath() == null || !new File(storageInfo.getPath())
                .isDirectory() || storageInfo.getPath().equals(Environment
                .getExternalStorageDirectory().toString())) {
            String defaultPath = CacheConstants.defaultPath;
        } else {
            externalDir = new File(storageInfo.getPath());
        }

        // GroupAdapter sizes its selected array from the four scan groups here. Any later growth
        // of scanGroups would not resize it.
        groupAdapter = new GroupAdapter(getActivity(), scanGroups);
        beforeList.setAdapter(groupAdapter);
        if (!scanPathView.isShown()) {
            scanPathView.setVisibility(View.VISIBLE);
        }

        // Timer runs on its own thread, so every 50 ms it only posts scanUpdater to uiHandler, and
        // the view updates happen on the handler's thread.
        scanTimerTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(scanUpdater);


            }
        };
        scanTimer = new Timer();
        scanTimer.schedule(scanTimerTask, 0, 50);

        // The listener is attached before the cache scan task starts, so no onCacheItemsFound
        // callback is lost.
        cacheScanner = new CacheScanner(getActivity().getPackageManager(), getContext());
        cacheScanner.setScanListener(this);
        scanTask = new ScanTask();
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button has two roles. During a scan it stops the scan, and afterwards it
                // starts a clean.
                if (!scanning) {
                    // With nothing selected, a toast is shown and no task starts.
                    if (selectedSize != 0) {

                        // Stays unclickable until CleanTask.onPostExecute, so two cleans cannot
                        // overlap on the shared lists.
                        cleanButton.setClickable(false);


                        new CleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                    } else {
                        ToastUtils.makeText(getActivity(), R.string.please_select, Toast.LENGTH_LONG).show();
                    }

                } else {

                    // Stop path: the running flags are cleared, both scan tasks are cancelled, and
                    // the result list is built from whatever has been collected so far.
                    scanning = false;
                    junkScanner.running = false;
                    cacheScanner.running = false;
                    if (cacheScanner != null && cacheScanner.scanTask.getStatus() == AsyncTask.Status.RUNNING) {
                        cacheScanner.scanTask.cancel(true);
                    }
                    if (scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING) {
                        scanTask.cancel(true);
                    }
                    cleanButton.setText(getResources().getString(R.string.clean_junk));
                    // The null check skips rebuilding when UiHandler already built the adapter. In
                    // both cases the adapter is then handed childData again and refreshed.
                    if (cleanAdapter == null) {
                        cacheItems.clear();
                        // Items are read straight from cacheScanner, because onCacheItemsFound may
                        // not have run before the stop.
                        cacheItems.addAll(cacheScanner.getCacheItems());
                        sortCacheItems();
                        setupAdapter(JunkFragment.this);
                        beforeList.setVisibility(View.GONE);
                    }
                    cleanAdapter.setChildData(childData);
                    cleanAdapter.notifyDataSetChanged();
                }
            }
        });

        try {
            // The thread pool executor lets ScanTask and cacheScanner's task run at the same time
            // instead of queuing on the serial default executor.
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception tr) {
            throw new RuntimeException("Package manager has died", tr);
        }
        // The running flag is set before the task starts, and the stop path and onDestroy set it
        // to false.
        cacheScanner.running = true;
        cacheScanner.scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return view;
    }

    /**
     * Runs on the worker thread started in onCreateView. Each database row gives a package (column
     * 3), a label (column 1 or 2) and a path relative to rootDir (column 4). Rows are measured,
     * and those with nonzero size become CacheEntry objects sorted largest first. They are then
     * grouped per installed package into appGroups and appChildren. Message 4 is sent at the end,
     * even when scanning was stopped part way.
     */
    static void loadCaches(JunkFragment junkFragment) throws Exception {
        String label;
        String pName;
        String path;
        long length = 0;
        File file;
        Cursor query = CacheDatabase.query(junkFragment.getActivity().getContentResolver());
        if (query != null) {
            query.moveToFirst();
            do {
                length = 0;
                pName = query.getString(3);
                label = query.getString(junkFragment.chineseLocale ? 1 : 2);
                path = query.getString(4);
                // The stored path is appended to rootDir's string form directly, so it must carry
                // its own leading separator.
                file = new File(junkFragment.rootDir + path);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        // A directory is measured with getFolderSize, and a single file with
                        // FileInputStream.available().
                        length = junkFragment.sizeFormatter.getFolderSize(file);
                    } else if (file.isFile()) {
                        if (file.exists()) {
                            FileInputStream stream = new FileInputStream(file);
                            length = stream.available();
                            stream.close();
                        } else {
                            file.createNewFile();
                            length = 0;
                        }
                    }
                }
                // Entries whose path is missing or measures zero are dropped.
                if (length != 0) {
                    CacheEntry entry = new CacheEntry(label, pName, path, length);
                    junkFragment.cacheEntries.add(entry);
                }
            } while (query.moveToNext());
            query.close();
        }
        // Largest first. Sizes 5, 20 and 10 end up as 20, 10, 5.
        Collections.sort(junkFragment.cacheEntries, new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                return Long.compare(((CacheEntry) right).getSize(), ((CacheEntry) left).getSize());
            }
        });

        if (installedApps == null) {
            installedApps = junkFragment.getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        }
        for (ApplicationInfo installedApp : installedApps) {
            // scanning is checked per app, so a stop skips the remaining apps while the sorts and
            // message 4 below still run.
            if (junkFragment.scanning) {
                List<Map<String, CacheGroup>> list = new ArrayList<>();
                long j = 0;
                // Every entry of this package whose file still exists becomes a child. For two
                // entries of 3 MB and 1 MB, the group size j is 4 MB and otherSize rises by 4 MB.
                for (CacheEntry cacheInfo : junkFragment.cacheEntries) {
                    if (installedApp.packageName.equals(cacheInfo.getPackageName())) {
                        File file2 = new File(junkFragment.rootDir + cacheInfo.getPath());
                        if (file2.exists()) {
                            Map<String, CacheGroup> hashMap = new HashMap<>();
                            hashMap.put("otherCache", new CacheGroup(cacheInfo));
                            list.add(hashMap);
                            j += cacheInfo.getSize();
                            otherSize = cacheInfo.getSize() + otherSize;
                        }
                    }
                }
                // Only apps with at least one existing entry get a group. The group and its
                // children are appended at the same index of appGroups and appChildren.
                if (!list.isEmpty()) {
                    Map<String, GroupInfo> hashMap2 = new HashMap<>();
                    hashMap2.put("group", junkFragment.new GroupInfo(installedApp.loadLabel(junkFragment.getActivity().getPackageManager()).toString(), j, installedApp.loadIcon(junkFragment.getActivity().getPackageManager())));
                    junkFragment.appGroups.add(hashMap2);
                    junkFragment.appChildren.add(list);
                    scanningLabel = installedApp.loadLabel(junkFragment.getActivity().getPackageManager()).toString();
                }
            }
        }
        // The two lists are sorted separately but by equal keys, since each group's size j is the
        // sum of its children's sizes. Collections.sort is stable, so ties keep insertion order in
        // both, and group i stays paired with child list i.
        Collections.sort(junkFragment.appGroups, new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                long j = ((GroupInfo) ((Map) left).get("group")).size;
                long j2 = ((GroupInfo) ((Map) right).get("group")).size;
                if (j < j2) {
                    return 1;
                }
                if (j == j2) {
                    return 0;
                }
                return -1;
            }
        });
        Collections.sort(junkFragment.appChildren, new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                long j = 0;
                long j3 = 0;
                for (Map map : (List<Map>) left) {
                    j3 += ((CacheGroup) map.get("otherCache")).getCacheEntry().getSize();
                }
                for (Map map : (List<Map>) right) {
                    j = ((CacheGroup) map.get("otherCache")).getCacheEntry().getSize() + j;
                }
                return Long.compare(j, j3);
            }
        });
        Message msg = junkFragment.uiHandler.obtainMessage();
        msg.what = 4;
        junkFragment.uiHandler.sendMessage(msg);
        junkFragment.appGroups.size();
    }

    /**
     * Must run on the handler's thread because it touches views. It is called from UiHandler on
     * completion and from the stop path. It builds the four fixed child lists, adds them to
     * childData in group order, copies the static totals into the group rows, and appends the app
     * groups and children at matching indexes. It then installs CacheListAdapter and swaps the
     * scan timer for the refresh timer.
     */
    static void setupAdapter(JunkFragment fragment) {
        for (AppInfo2 info : fragment.cacheItems) {
            CacheGroup cacheGroup = new CacheGroup();
            cacheGroup.setAppInfo(info);
            Map<String, CacheGroup> system = new HashMap<>();
            system.put("cache", cacheGroup);
            fragment.systemCacheChildren.add(system);
        }
        // collectTempFiles returns without adding rows when the fragment is detached, which leaves
        // the temp group empty.
        fragment.collectTempFiles();
        fragment.collectApks();
        fragment.collectBigFiles();
        // These four child lists must be added in this order to match groups 0 to 3.
        fragment.childData.add(fragment.systemCacheChildren);
        fragment.childData.add(fragment.tempChildren);
        fragment.childData.add(fragment.apkChildren);
        fragment.childData.add(fragment.bigChildren);
        fragment.groups.get(0).get("group").size = systemCacheSize;
        fragment.groups.get(1).get("group").size = tempSize;
        fragment.groups.get(2).get("group").size = apkSize;
        fragment.groups.get(3).get("group").size = bigSize;
        // Appending app groups and app children in the same order keeps groups.get(i) paired with
        // childData.get(i) for i of 4 and above.
        for (Map<String, GroupInfo> map : fragment.appGroups) {
            fragment.groups.add(map);
        }
        for (List<Map<String, CacheGroup>> list : fragment.appChildren) {
            fragment.childData.add(list);
        }

        fragment.cleanAdapter = new CacheListAdapter(fragment.getActivity(), fragment.groups, fragment.childData);
        fragment.expandableList.setGroupIndicator(null);
        fragment.expandableList.setAdapter(fragment.cleanAdapter);
        // The refresh timer starts right away with the same 50 ms period.
        fragment.refreshTimer = new Timer();
        fragment.refreshTask = new RefreshTask(fragment);
        fragment.refreshTimer.schedule(fragment.refreshTask, 0, 50);

        // Cancelling the scan timer stops scanUpdater posts, and the scan path label is hidden in
        // favour of the selection label.
        fragment.scanTimer.cancel();
        fragment.scanPathView.setVisibility(View.GONE);
        fragment.selectSizeView.setVisibility(View.VISIBLE);
    }

    /**
     * Backs the scan-progress list. selected[i] becomes true when UiHandler marks category i done,
     * and the row then swaps its progress bar for a completion icon.
     */
    private class GroupAdapter extends BaseAdapter {
        public boolean[] selected;
        private List<Map<String, GroupInfo>> groups;
        private LayoutInflater inflater;
        ViewHolder holder;

        private class ViewHolder {
            public TextView titleView;
            public ProgressBar progressBar;
            public ImageView completeIcon;
            public ImageView groupIcon;
            public RelativeLayout rootLayout;
        }

        public GroupAdapter(Context context, List<Map<String, GroupInfo>> list) {

            groups = list;
            inflater = LayoutInflater.from(context);
            selected = new boolean[list.size()];
        }

        public void setGroups(List<Map<String, GroupInfo>> list) {

            groups = list;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are inflated once and then recycled, with their child views cached in a
            // ViewHolder kept in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.before_list, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_group);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_scan);
                holder.completeIcon = (ImageView) convertView.findViewById(R.id.iv_complete);
                holder.groupIcon = (ImageView) convertView.findViewById(R.id.iv_group);
                holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // On Android 6.0 and later, row 0 (system cache) is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (position == 0) {
                    holder.rootLayout.setVisibility(View.GONE);
                }
            }

            holder.groupIcon.setBackgroundResource(iconIds[position]);
            holder.titleView.setText(groups.get(position).get("group").title);
            // Once a row is marked complete it is never switched back to the progress bar.
            if (selected[position]) {
                holder.progressBar.setVisibility(View.GONE);
                holder.completeIcon.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    /**
     * Rebuilds the APK rows from junkScanner.getApkFiles in that list's order, skipping null
     * entries. It appends to apkChildren, so callers clear it first. apkSize is the sum of the APK
     * sizes; for 10 MB and 15 MB it is 25 MB, and group 2's size is set to match.
     */
    private void collectApks() {

        apkSize = 0;
        List<ApkInfo> list = junkScanner.getApkFiles();
        for (ApkInfo apkInfo : list) {
            CacheGroup group = new CacheGroup();
            if (apkInfo != null) {
                group.setApkInfo(apkInfo);
                Map<String, CacheGroup> apk = new HashMap<>();
                apk.put("apk", group);
                apkChildren.add(apk);
                apkSize = apkInfo.getSize() + apkSize;
                groups.get(2).get("group").size = apkSize;
            }
        }
        groups.get(2).get("group").size = apkSize;
    }

    /**
     * Sorts junkScanner.bigFiles in place by current length, largest first, and builds one row per
     * file in that order. CleanTask matches big-file row n to bigFiles element n, so this sort
     * fixes both orders. Rows are appended, so callers clear bigChildren first.
     */
    private void collectBigFiles() {

        bigSize = 0;
        try {

            Collections.sort(junkScanner.bigFiles, new Comparator() {
                @Override
                public int compare(Object left, Object right) {
                    return Long.compare(((File) right).length(), ((File) left).length());
                }
            });
        } catch (Exception e) {
        }
        for (File file : junkScanner.bigFiles) {
            CacheGroup group = new CacheGroup();
            group.setName(file.getName());
            group.setSize(file.length());
            bigSize = bigSize + file.length();
            Map<String, CacheGroup> list = new HashMap();
            list.put("big", group);
            bigChildren.add(list);
        }

        groups.get(3).get("group").size = bigSize;
    }

    /**
     * Builds the four temp children in the fixed order log, empty, pre, tmp, each carrying
     * junkScanner's file list and size for that kind. tempSize is their sum, written into group 1.
     * It returns early when detached because getResources needs an attached fragment.
     */
    private void collectTempFiles() {

        if (getActivity() == null) {
            return;
        }
        CacheGroup group = new CacheGroup();
        group.setName(getResources().getString(R.string.log_file));
        group.setFiles(junkScanner.logFiles);
        group.setSize(junkScanner.logSize);
        Map<String, CacheGroup> log = new HashMap<>();
        log.put("temp", group);
        tempChildren.add(log);

        CacheGroup emptyGroup = new CacheGroup();
        emptyGroup.setName(getResources().getString(R.string.empty_file));
        emptyGroup.setFiles(junkScanner.emptyFiles);
        emptyGroup.setSize(junkScanner.emptySize);
        Map<String, CacheGroup> empty = new HashMap<>();
        empty.put("temp", emptyGroup);
        tempChildren.add(empty);

        CacheGroup preGroup = new CacheGroup();
        preGroup.setName(getResources().getString(R.string.pre_file));
        preGroup.setFiles(junkScanner.preFiles);
        preGroup.setSize(junkScanner.preSize);
        Map<String, CacheGroup> pre = new HashMap<>();
        pre.put("temp", preGroup);
        tempChildren.add(pre);

        CacheGroup tmpGroup = new CacheGroup();
        tmpGroup.setName(getResources().getString(R.string.tmp_file));
        tmpGroup.setFiles(junkScanner.tmpFiles);
        tmpGroup.setSize(junkScanner.tmpSize);
        Map<String, CacheGroup> tmp = new HashMap<>();
        tmp.put("temp", tmpGroup);
        tempChildren.add(tmp);

        tempSize = junkScanner.logSize + junkScanner.emptySize + junkScanner.preSize + junkScanner.tmpSize;

        groups.get(1).get("group").size = tempSize;
    }


    /**
     * ScanListener callback. It replaces cacheItems with the reported list, sorts it, and sends
     * message 1 so UiHandler latches the system-cache flag.
     */
    public void onCacheItemsFound(List<AppInfo2> list) {
        cacheItems.clear();
        cacheItems.addAll(list);
        sortCacheItems();
        Message obtainMessage = uiHandler.obtainMessage();
        obtainMessage.what = 1;
        uiHandler.sendMessage(obtainMessage);
    }

    /**
     * childData must already hold the system-cache list, that is setupAdapter has run, or get(0)
     * throws.
     */
    public void clearSystemCacheChildren(long j) {

        childData.get(0).clear();
    }


    /**
     * Sorts cacheItems by cacheSize, largest first, while holding the list's monitor. For sizes
     * 100 and 300, right minus left is 200, so 300 comes first.
     */
    public void sortCacheItems() {

        if (!sortingFlag) {
            sortingFlag = true;
            synchronized (cacheItems) {

                Collections.sort(cacheItems, new Comparator() {
                    @Override
                    public int compare(Object left, Object right) {
                        return (left == null || right == null) ? -1 : (int) (((AppInfo2) right).cacheSize - ((AppInfo2) left).cacheSize);
                    }
                });
            }
            sortingFlag = false;
        }
    }


    /**
     * Posted every 50 ms by the scan timer. It refreshes the progress rows so UiHandler's
     * completion marks appear, updates the running total and shows the last app label. The isAdded
     * check covers posts that arrive after detach.
     */
    Runnable scanUpdater = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            groupAdapter.setGroups(scanGroups);
            groupAdapter.notifyDataSetChanged();
            allSizeView.setText(sizeFormatter.formatSize(systemCacheSize + tempSize + apkSize + bigSize + otherSize));
            TextView textView = scanPathView;
            StringBuilder builder = new StringBuilder()
                    .append(getResources().getString(R.string.scanning)).append(":");
            String str = scanningLabel;
            if (str == null) {
                str = "";
            }
            textView.setText(builder.append(str).toString());
        }
    };


    /**
     * Recomputes the cleanable total from the five static sizes and records it with a timestamp in
     * prefs. The selection label then shows one of three states: the file being cleaned, the total
     * cleaned when nothing is selected, or the selected size.
     */
    Runnable resultUpdater = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            allSizeView.setText(String.format(getResources().getString(R.string.cleanable)
                    , sizeFormatter.formatSize(tempSize + systemCacheSize + apkSize + otherSize + bigSize)));
            trashSizeText = sizeFormatter.formatSize(tempSize + systemCacheSize + apkSize + otherSize + bigSize);
            int compare = Long.compare(tempSize + systemCacheSize + apkSize + otherSize + bigSize, 314572800);
            prefsEditor.putLong("trash_date", System.currentTimeMillis());
            prefsEditor.putString("trash_size", trashSizeText);

            // trash_state is written false on each run here and set to true once a clean finishes
            // in CleanTask.onPostExecute.
            prefsEditor.putBoolean("trash_state", false);
            prefsEditor.apply();
            if (cleaning) {
                selectSizeView.setText(String.format(getResources().getString(R.string.cleaning), cleaningName));
                return;
            }
            long j = selectedSize;
            if (j == 0) {
                selectSizeView.setText(String.format(getResources().getString(R.string.cleaned), sizeFormatter.formatSize(totalCleaned)));
                try {
                    // always fails; only the stack trace gets printed
                    throw null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            selectSizeView.setText(String.format(getResources().getString(R.string.selected), sizeFormatter.formatSize(j)));
        }
    };


    /**
     * Deletes selected junk on a worker thread. Groups 0 to 3 are handled one by one, either whole
     * when selectedGroups[i] is set or child by child for checked rows, and are then rebuilt. App
     * groups from index 4 either queue the whole row for removal or lose their checked children.
     * Row removal is left to onPostExecute.
     */
    public class CleanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... p1) {
            // Set first so resultUpdater shows the name of the item being deleted while this task
            // runs.
            cleaning = true;
            // A whole-group clean clears the group's rows and size here, and unsets its flag so it
            // is not selected afterwards.
            if (cleanAdapter.selectedGroups[0]) {
                cacheScanner.cleanCache(systemCacheSize);
                cleanAdapter.selectedGroups[0] = false;
                systemCacheSize = 0L;
                groups.get(0).get("group").size = 0L;
                childData.get(0).clear();
            }
            if (cleanAdapter.selectedGroups[1]) {
                junkScanner.cleanTempFiles();
                cleanAdapter.selectedGroups[1] = false;
                // collectTempFiles appends, so the old rows are cleared first, and the rebuilt
                // list is put back at index 1.
                tempChildren.clear();
                collectTempFiles();
                childData.set(1, tempChildren);
            } else {
                boolean tempCleaned = false;
                // Child n of the temp group maps to junkScanner.clean(n). This relies on
                // collectTempFiles adding the log, empty, pre and tmp children in that fixed
                // order.
                for (int child = 0; child < childData.get(1).size(); child++) {
                    if (childData.get(1).get(child).get("temp").isChecked()) {
                        junkScanner.clean(child);
                        tempCleaned = true;
                    }
                }
                if (tempCleaned) {
                    tempChildren.clear();
                    collectTempFiles();
                    childData.set(1, tempChildren);
                }
            }
            boolean deleted;
            if (cleanAdapter.selectedGroups[2]) {
                cleanAdapter.selectedGroups[2] = false;
                // When the whole APK group is selected, every listed file that is still a regular
                // file is deleted before the rows are rebuilt.
                List<ApkInfo> apkFiles = junkScanner.getApkFiles();
                if (apkFiles != null) {
                    for (ApkInfo apkInfo : apkFiles) {
                        if (apkInfo != null) {
                            File file = new File(apkInfo.getPath());
                            if (file.isFile()) {
                                cleaningName = file.getName();

                                file.delete();
                            }
                        }
                    }
                }
                junkScanner.clean(5);
                apkChildren.clear();
                collectApks();
                childData.set(2, apkChildren);
            } else {
                List<ApkInfo> apkFiles = junkScanner.getApkFiles();
                List deletedApks = new ArrayList();
                deleted = false;
                int row = 0;

                // Row n of the APK group is matched to element n of getApkFiles, which relies on
                // collectApks having built the rows in that list's order. The bounds and null
                // checks skip rows that have no matching file.
                while (row < childData.get(2).size()) {
                    if (childData.get(2).get(row).get("apk").isChecked() &&
                            row < apkFiles.size() && apkFiles.get(row) != null) {
                        File apkFile = new File(apkFiles.get(row).getPath());
                        cleaningName = apkFile.getName();

                        apkFile.delete();
                        deletedApks.add(apkFiles.get(row));
                        deleted = true;
                    }
                    row++;
                }
                // Deleted APKs are removed from the list getApkFiles returned, after the loop so
                // the row indexes stay valid during it.
                apkFiles.removeAll(deletedApks);
                if (deleted) {

                    apkChildren.clear();
                    collectApks();
                    childData.set(2, apkChildren);
                }
            }
            if (cleanAdapter.selectedGroups[3]) {
                cleanAdapter.selectedGroups[3] = false;
                junkScanner.clean(4);
                deleted = true;
            } else {
                List deletedBigFiles = new ArrayList();
                deleted = false;
                int row = 0;

                // Big-file row n is matched to bigFiles element n, the order collectBigFiles
                // sorted them into. A file that no longer exists is still removed from the list.
                while (row < childData.get(3).size()) {
                    if (childData.get(3).get(row).get("big").isChecked() && row < junkScanner.bigFiles.size() &&
                            junkScanner.bigFiles.get(row) != null) {
                        File bigFile = new File(junkScanner.bigFiles.get(row).getPath());
                        if (bigFile.exists()) {
                            cleaningName = bigFile.getName();

                            bigFile.delete();
                        }
                        deletedBigFiles.add(junkScanner.bigFiles.get(row));
                        deleted = true;
                    }
                    row++;
                }
                junkScanner.bigFiles.removeAll(deletedBigFiles);

            }
            // deleted is reused here. It is true after a whole-group clean or after any single big
            // file was deleted, and then the big-file rows and total are rebuilt.
            if (deleted) {

                bigChildren.clear();
                collectBigFiles();
                childData.set(3, bigChildren);
            }
            // Both lists are reused as removal queues for this run, so results from earlier cleans
            // are dropped first.
            removedChildren.clear();
            appGroups.clear();
            int removedGroupCount = 0;
            // Covers per-app groups only. A fully selected group has each existing cache path
            // deleted, otherSize reduced by each deleted entry's size, and the group queued for
            // removal and counted in removedGroupCount.
            for (int group = 4; group < cleanAdapter.selectedGroups.length; group++) {
                if (group < cleanAdapter.selectedGroups.length &&
                        cleanAdapter.selectedGroups[group]) {
                    if (group < childData.size() && group < groups.size()) {
                        removedChildren.add(childData.get(group));
                        appGroups.add(groups.get(group));
                        List<Map<String, CacheGroup>> children = childData.get(group);
                        if (children != null) {
                            for (Map<String, CacheGroup> map : children) {
                                File cacheFile = new File(rootDir + map.get("otherCache").getCacheEntry().
                                        getPath());
                                if (cacheFile.exists()) {
                                    sizeFormatter.deleteFile(cacheFile);
                                    cleaningName = map.get("otherCache").getCacheEntry().getName();

                                    otherSize -= map.get("otherCache").getCacheEntry().getSize();
                                }
                            }
                        }
                        removedGroupCount++;
                    }
                } else {
                    // Partial selection: checked children are deleted one by one. The group size
                    // is read back each pass, so the reductions add up. For a 8 MB group with a
                    // checked 3 MB child, the group becomes 5 MB and otherSize drops by 3 MB.
                    List deletedChildren = new ArrayList();
                    if (group < childData.size() && group < groups.size()) {
                        int child = 0;
                        while (child < childData.get(group).size()) {
                            long groupSize = groups.get(group).get("group").size;
                            if (childData.get(group).get(child).get("otherCache").isChecked()) {
                                File cacheFile = new File(rootDir +
                                        childData.get(group).get(child).get("otherCache").getCacheEntry().getPath());
                                sizeFormatter.deleteFile(cacheFile);
                                cleaningName = childData.get(group).get(child).get("otherCache").getCacheEntry()
                                        .getPackageName();

                                long childSize = childData.get(group).get(child).get("otherCache")
                                        .getCacheEntry().getSize();
                                otherSize -= childData.get(group).get(child)
                                        .get("otherCache").getCacheEntry().getSize();
                                groupSize -= childSize;

                                deletedChildren.add(childData.get(group).get(child));
                            }
                            groups.get(group).get("group").size = groupSize;
                            child++;
                        }
                        // Checked children are removed only after the loop, so the child indexes
                        // used inside it stay valid.
                        childData.get(group).removeAll(deletedChildren);
                    }
                }
            }

            // The new array is all false, so no group stays selected after a clean. Its length
            // matches the group count again once removedGroupCount rows are gone.
            cleanAdapter.selectedGroups = new boolean[cleanAdapter.selectedGroups.length -
                    removedGroupCount];
            // Added before onPostExecute resets selectedSize to 0, so the cleaned total includes
            // this run.
            totalCleaned += selectedSize;
            return null;
        }

        /**
         * Runs on the main thread. It reports the amount cleaned, resets the selection state,
         * marks the trash as cleaned in prefs, and refreshes the list.
         */
        @Override
        protected void onPostExecute(Void p1) {

            if (isAdded()) {
                ToastUtils.makeToast(getActivity(), getResources().getString(R.string.one_clean) +
                        sizeFormatter.formatSize(selectedSize), Toast.LENGTH_SHORT).show();
            }
            selectedSize = 0;
            cleaning = false;


            prefsEditor.putBoolean("trash_state", true);
            prefsEditor.apply();
            // Removal happens here, after the loop in doInBackground and on the main thread, so
            // the indexes used in that loop stay aligned with selectedGroups. appGroups is reused
            // as the list of group rows to drop.
            groups.removeAll(appGroups);
            childData.removeAll(removedChildren);
            cleanAdapter.setChildData(childData);
            cleanAdapter.notifyDataSetChanged();

            // Re-enables the clean button that the click handler disabled.
            cleanButton.setClickable(true);



            super.onPostExecute(p1);
        }


    }

    /**
     * Stops both scans and both timers, then removes pending scanUpdater and resultUpdater posts,
     * so nothing touches views after destruction. The timers are cancelled before the removal, so
     * no new post can arrive after it.
     */
    @Override
    public void onDestroy() {

        cacheScanner.running = false;
        junkScanner.running = false;
        if (cacheScanner != null && cacheScanner.scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            cacheScanner.scanTask.cancel(true);
        }
        if (scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            scanTask.cancel(true);
        }
        scanTimer.cancel();
        scanTimerTask.cancel();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        uiHandler.removeCallbacks(resultUpdater);
        uiHandler.removeCallbacks(scanUpdater);
        super.onDestroy();


        Log.e("Tag", "onDestroy");
    }


    /**
     * Latches one flag per message number. A flag, once set, stays set for the life of this
     * handler, so the order in which the producers finish does not matter.
     */
    public class UiHandler extends Handler {
        private boolean[] flags;

        public UiHandler() {
            flags = new boolean[4];
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                flags[0] = true;
            } else if (message.what == 2) {
                flags[1] = true;
            } else if (message.what == 3) {
                flags[2] = true;
            } else if (message.what == 4) {
                flags[3] = true;
            }
            if (flags[0]) {
                // Only rows 0 to 2 get a completion mark. Message 4 counts toward completion but
                // marks no row, and the marks appear when scanUpdater next refreshes the progress
                // list.
                groupAdapter.selected[0] = true;
            }
            if (flags[1]) {
                groupAdapter.selected[1] = true;
            }
            if (flags[2]) {
                groupAdapter.selected[2] = true;
            }
            // The result list is built only after all four flags are set. Message 1 comes from
            // onCacheItemsFound. Messages 2 and 3 come from ScanTask.onPostExecute, and message 4
            // comes from the per-app cache loader. The cleanAdapter null check keeps a manual stop from the
            // clean button from building the adapter a second time.
            if (flags[0] && flags[1] && flags[2] && flags[3]) {
                cleanButton.setText(getResources().getString(R.string.clean_junk));
                if (cleanAdapter == null) {
                    scanning = false;
                    setupAdapter(JunkFragment.this);
                    beforeList.setVisibility(View.GONE);
                }
            }
            super.handleMessage(message);
        }
    }

    /**
     * size is mutable and updated in place. groups and scanGroups share these objects, so both
     * lists see each change.
     */
    public class GroupInfo {

        public Drawable icon;
        public long size;
        public String title;

        public GroupInfo(String str, long j, Drawable drawable) {

            title = str;
            size = j;
            icon = drawable;
        }
    }


    /**
     * Scans primary storage, then secondary storage if one was found. When it finishes, it sends
     * messages 2 and 3 so UiHandler can mark the temp and APK rows done and check for
     * completion.
     */
    public class ScanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... p1) {

            // Runs on a worker thread. The primary root is scanned first, then externalDir if
            // onCreateView set it.
            junkScanner.clean(1);
            junkScanner.scanDirectory(rootDir);
            junkScanner.scanPrimary(rootDir);
            if (externalDir != null && externalDir.isDirectory()) {
                rootPrefixLength = externalDir.getAbsolutePath().length();
                junkScanner.scanDirectory(externalDir);
                junkScanner.scanSecondary(externalDir);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void p1) {

            // onPostExecute runs only when the task was not cancelled. After a stop from the clean
            // button, messages 2 and 3 are never sent, and the stop path builds the list itself.
            Message obtainMessage = uiHandler.obtainMessage();
            obtainMessage.what = 2;
            uiHandler.sendMessage(obtainMessage);
            Message obtainMessage2 = uiHandler.obtainMessage();
            obtainMessage2.what = 3;
            uiHandler.sendMessage(obtainMessage2);
            super.onPostExecute(p1);
        }

    }
}
