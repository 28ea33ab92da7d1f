/*
 * Static helpers for the search screens: icon-shape preferences, a feedback folder holding a uid
 * file, conversion of feedback messages to and from JSON, status bar coloring, parsing of hot-word
 * and site JSON, and plain text file reading and writing. getIconShape caches the application
 * context in appContext, and later calls reuse it when given a null context. The JSON and file
 * helpers log their caught exceptions and return what they have: a partial list, null, or no
 * effect. The number parsing in the feedback parsers is the exception; its errors reach the
 * caller.
 */
package com.example.search;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import common.feedback.model.ChatMessage;
import app.icon.AdaptiveIconShape;
import app.launcher.prefs.PrefsManager;

import com.example.search.model.HotWordInfo;
import com.example.search.model.SiteInfo;
import com.welrovan.oreo.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchUtils {
    /**
     * Set only in getIconShape, and stays null until that method is given a non-null context.
     */
    public static Context appContext;

    public static AdaptiveIconShape getIconShape(Context context) {

        // A null context falls back to the cached appContext, so the first call must pass a real
        // one.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        // Returns SQUIRCLE when shapes are turned off. Once they are on, the result is NONE unless
        // the stored name matches a case below. For example, use_icon_shape true with "hexagon"
        // stored gives ICON_SHAPE_HEXAGON, while an unknown name or null gives NONE.
        AdaptiveIconShape adaptiveIconShape = AdaptiveIconShape.SQUIRCLE;
        PrefsManager prefs = PrefsManager.getInstance(appContext);
        if (useIconShape(appContext)) {
            // Reads the internal_icon_shape key that setIconShape writes, passing
            // R.string.icon_default_internal_shape along with it.
            String fakeIconSave = prefs.getStringRes(PrefsManager.getPrefsName(appContext), "internal_icon_shape", R.string.icon_default_internal_shape);
            adaptiveIconShape = AdaptiveIconShape.NONE;
            if (fakeIconSave != null) {
                switch (fakeIconSave) {
                    case "squircle":
                        adaptiveIconShape = AdaptiveIconShape.SQUIRCLE;
                        break;
                    case "circle":
                        adaptiveIconShape = AdaptiveIconShape.CIRCLE;
                        break;
                    case "round_square":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_IOS;
                        break;
                    case "square":
                        adaptiveIconShape = AdaptiveIconShape.SQUARE;
                        break;
                    case "square_small_corner":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_SQUARE_SMALL_ROUND;
                        break;
                    case "teardrop":
                        adaptiveIconShape = AdaptiveIconShape.TEARDROP;
                        break;
                    case "hexagon":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_HEXAGON;
                        break;
                    case "amber":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_AMBER;
                        break;
                    case "stamp":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_STAMP;
                        break;
                    case "octagon":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_OCTAGON;
                        break;
                    case "lemon":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_LEMON;
                        break;
                    case "hive":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_HIVE;
                        break;
                    case "round_pentagon":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_ROUND_PENTAGON;
                        break;
                    case "round_rectangle":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_ROUND_RECTANGLE;
                        break;
                    case "ios_square":
                        adaptiveIconShape = AdaptiveIconShape.IOS_SQUARE;
                        break;
                    case "heart":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_HEART;
                        break;
                    case "star":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_STAR;
                        break;
                    case "shape1":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_1;
                        break;
                    case "shape2":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_2;
                        break;
                    case "shape3":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_3;
                        break;
                    case "shape4":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_4;
                        break;
                    case "shape5":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_5;
                        break;
                    case "shape6":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_6;
                        break;
                    case "shape7":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_7;
                        break;
                    case "shape8":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_8;
                        break;
                    case "shape9":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_9;
                        break;
                    case "shape10":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_10;
                        break;
                    case "shape11":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_11;
                        break;
                    case "shape12":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_12;
                        break;
                    case "shape13":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_13;
                        break;
                    case "shape14":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_14;
                        break;
                    case "shape15":
                        adaptiveIconShape = AdaptiveIconShape.ICON_SHAPE_15;
                        break;
                    case "customize":
                        if (AdaptiveIconShape.CUSTOM == null) {
                            AdaptiveIconShape.CUSTOM = null;
                        }
                        adaptiveIconShape = AdaptiveIconShape.CUSTOM;
                        break;
                }
            }
        }

        return adaptiveIconShape;
    }

    /**
     * 读取Uid，如果没有将产生一个写入文件
     */
    public static String getUid(Context context) {
        // The uid lives in .uid.txt inside the feedback folder. The first call creates the folder
        // and file, writes 20 random digits and returns them. Later calls return the file's text
        // through readFile, which is null when reading fails.
        String feedbackDir = getFeedbackDir(context);
        String string;
        File path = new File(getFeedbackDir(context), ".uid.txt");
        if (!path.exists()) {
            ensureFile(feedbackDir, ".uid.txt");
            string = randomDigits(20);
            if (!TextUtils.isEmpty(string)) {
                writeFile(string, feedbackDir, ".uid.txt");
            }
        } else {
            string = readFile(feedbackDir, ".uid.txt");
        }

        return string;
    }

    /**
     * 解析反馈消息列表
     */
    public static List<ChatMessage> parseFeedbacks(String json) {
        // Expects an array of objects with content, source, time and read. source may be a JSON
        // number or a digit string, since getString returns either as text for Integer.valueOf. A
        // JSONException stops the loop and returns the messages parsed so far; a non-numeric
        // source throws NumberFormatException to the caller.
        ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
        try {
            JSONArray JsonArray = new JSONArray(json);
            for (int i = 0; i < JsonArray.length(); i++) {
                ChatMessage chatMessage = new ChatMessage();
                JSONObject JSObject = JsonArray.getJSONObject(i);
                //设置信息内容
                chatMessage.content = JSObject.getString("content");
                //设置信息来源
                chatMessage.source = Integer.valueOf(JSObject.getString("source"));
                //设置时间
                chatMessage.time = JSObject.getString("time");
                //设置已读
                chatMessage.read = JSObject.getBoolean("read");
                messages.add(chatMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messages;
    }

    /**
     * 获得每条信息的时间和信息
     */
    public static List<ChatMessage> parseFeedbacksWithTime(String json) {
        // Unlike parseFeedbacks, time here must be epoch milliseconds as text. It is kept in
        // timeMillis and also formatted in the device's default time zone into time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
        try {
            JSONArray JsonArray = new JSONArray(json);
            for (int i = 0; i < JsonArray.length(); i++) {
                ChatMessage chatMessage = new ChatMessage();
                JSONObject JSObject = JsonArray.getJSONObject(i);
                chatMessage.content = JSObject.getString("content");
                chatMessage.source = Integer.valueOf(JSObject.getString("source"));
                String time = JSObject.getString("time");
                // Long.parseLong throws NumberFormatException for a non-numeric time, and the
                // JSONException handler does not catch it.
                long timeLong = Long.parseLong(time);
                chatMessage.timeMillis = timeLong;
                String timeStr = simpleDateFormat.format(new Date(timeLong));
                chatMessage.time = timeStr;
                String cc = time + ": timeStr " + timeLong + ": timeLong " + new Date(timeLong) + ": Date";
                // Every message from this parse is marked unread, whatever the input says.
                chatMessage.read = false;
                messages.add(chatMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * 将反馈消息转为JSON以便保存
     */
    public static JSONArray toFeedbackJson(List<ChatMessage> chatMessageList) {

        // Writes each message's time text, not timeMillis, so the output has the shape
        // parseFeedbacks reads. A JSONException drops only that one message, and put with a null
        // value leaves that key out of its object.
        JSONArray JsonArray = new JSONArray();

        for (int i = 0; i < chatMessageList.size(); i++) {
            JSONObject JsonObject = new JSONObject();

            try {
                JsonObject.put("content", chatMessageList.get(i).content);
                JsonObject.put("time", chatMessageList.get(i).time);
                JsonObject.put("source", ((chatMessageList.get(i)).source));
                JsonObject.put("read", chatMessageList.get(i).read);
                JsonArray.put(JsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return JsonArray;
    }

    public static void applyStatusBarColor(Window window, int color, int userTopMargin) {

        // From API 21 the window paints the status bar itself; any failure here is swallowed and
        // the color is simply not applied.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            } catch (Exception | NoSuchMethodError e) {
                // 忽略
            }
        } else {
            // Before API 21 the bar is made translucent, and a colored view of status-bar height
            // sits at the top of the content frame instead. This needs a content view already set,
            // and the cast below needs its first child to have FrameLayout params.
            ViewGroup contentView = (ViewGroup) window.findViewById(android.R.id.content);

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight1 = 0;

            Context appCompatDelegateImplV14 = window.getContext();
            // status_bar_height comes from the system resources; when it is not found the height
            // stays 0.
            int statusBarHeightId = appCompatDelegateImplV14.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0) {
                statusBarHeight1 = appCompatDelegateImplV14.getResources().getDimensionPixelSize(statusBarHeightId);
            }
            View view;
            FrameLayout.LayoutParams layoutParams;
            view = contentView.getChildAt(0);
            if (view != null) {
                layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Pushes the first child below the bar unless it already clears it or is itself
                // the bar view. With a 48 px bar, topMargin 0 and userTopMargin 10, topMargin
                // becomes 58.
                if ((layoutParams != null) && (layoutParams.topMargin < statusBarHeight1) && (layoutParams.height != statusBarHeight1)) {
                    view.setFitsSystemWindows(false);
                    layoutParams.topMargin = userTopMargin + statusBarHeight1;
                    view.setLayoutParams(layoutParams);
                }
            }
            view = contentView.getChildAt(0);

            // After a first call the inserted bar view is child 0 with exactly the bar height, so
            // repeat calls only recolor it instead of stacking new views; -1 is MATCH_PARENT
            // width.
            if ((view != null) && (view.getLayoutParams() != null) && (view.getLayoutParams().height == statusBarHeight1)) {
                view.setBackgroundColor(color);
            } else {
                view = new View(window.getContext());
                ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(-1, statusBarHeight1);
                view.setBackgroundColor(color);
                contentView.addView(view, 0, viewLayoutParams);
            }

        }
    }

    /**
     * 判定指定路径的文件是否存在，没有就建立
     *
     * @param dirPath  指定的文件夹
     * @param fileName 要建立的文件
     */
    public static void ensureFile(String dirPath, String fileName) {

        // Creates missing parent folders, then an empty file, and leaves an existing file
        // untouched. An IOException is only logged, so the caller cannot tell whether the file
        // exists afterwards.
        try {
            File fileFolder = new File(dirPath);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            File file = new File(dirPath + "/" + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取反馈的路径
     *
     * @return String 路径
     */
    public static String getFeedbackDir(Context context) {
        // The app-specific external files folder plus /FeedBack; nothing is created here, since
        // ensureFile does that.
        return context.getExternalFilesDir(null) + "/FeedBack";
    }

    public static String getFeedbackFile(Context context, String productName) {
        return (getFeedbackDir(context) + "/") + productName;
    }

    /**
     * 随机产生对应个数的数字串
     *
     * @param length 个数
     * @return String 数字串
     */
    public static String randomDigits(int length) {
        List<String> randNums = new ArrayList<String>();
        int rand;
        StringBuffer buff = new StringBuffer("");
        for (int i = 0; i < length; i++) {
            // Math.random() lies in [0, 1), so multiplying by 10 and truncating gives a digit from
            // 0 to 9, e.g. 0.734 gives 7. Leading zeros are kept, so length 20 yields 20
            // characters and a length of 0 or less yields "".
            rand = (int) (Math.random() * 10);
            buff.append(rand);
        }
        String authNum = buff.toString();
        if (randNums.contains(authNum)) {
            randomDigits(length);
            return "";
        } else {
            randNums.add(authNum);
            return authNum;
        }

    }

    public static boolean useIconShape(Context context) {
        // Reads the use_icon_shape flag that setUseIconShape writes, passing R.bool.use_icon_shape
        // along with the key.
        return PrefsManager.getInstance(context).getBooleanRes(PrefsManager.getPrefsName(context),
                "use_icon_shape", R.bool.use_icon_shape);
    }

    /**
     * 将最热的搜索转为实体对象
     */
    public static List<HotWordInfo> parseHotWords(String json) {
        // Expects an object whose hotword array holds objects with title, title_link and
        // news_date. Any exception, including a missing key or a non-object element, ends parsing
        // and returns the items read before it. Bad input therefore yields a short or empty list
        // rather than an error.
        List<HotWordInfo> infos = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray jsonArray = jObject.getJSONArray("hotword");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject job = (JSONObject) jsonArray.get(i);
                HotWordInfo info = new HotWordInfo();
                info.setTitle(job.getString("title"));
                info.setTitleLink(job.getString("title_link"));
                info.setNewsDate(job.getString("news_date"));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * 将热门网站转为实体对象
     */
    public static List<SiteInfo> parseSites(String json) {
        // Only these ten keys are read, in this order. getString throws for a missing key, which
        // ends the loop, so every site after a missing one is dropped as well.
        String NetSites[] = {"facebook", "google", "twitter", "yeahoo", "youtube", "amazon", "booking", "cnn",
                "buzzfeed", "airbnb"};
        List<SiteInfo> infos = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(json);
            for (int i = 0; i < NetSites.length; i++) {
                String sites = jObject.getString(NetSites[i]);
                if (sites != null) {
                    SiteInfo info = new SiteInfo();
                    info.setName(NetSites[i]);
                    // Each site value is treated as flat text: braces are removed and it is split
                    // on commas. A piece whose unquoted name before the colon is icon sets the
                    // icon, and any other piece sets the url, with escaped \/ turned back into /.
                    sites = sites.replace("{", "").replace("}", "");
                    String ss[] = sites.split(",");
                    for (int j = 0; j < ss.length; j++) {
                        if (ss[j].replace("\"", "").split(":")[0].equals("icon")) {
                            info.setIcon(ss[j].substring(8, ss[j].length() - 1).replace("\\/", "/"));
                        } else {
                            info.setUrl(ss[j].substring(7, ss[j].length() - 1).replace("\\/", "/"));
                        }
                    }
                    infos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * 读取文本文件中的内容
     *
     * @param tag      文件夹路径
     * @param fileName String 文件名
     * @return 文本内容
     */
    public static String readFile(String tag, String fileName) {
        // Lines are joined without separators, so "ab" and "cd" on two lines read back as "abcd".
        // Returns null when the file is missing or reading fails.
        String res = null;
        try {
            File file = new File(tag, fileName);
            FileReader fileReader = new FileReader(file);
            BufferedReader reader = new BufferedReader(fileReader);
            String line = "";
            StringBuffer buffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            res = buffer.toString();
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Stores the name that getIconShape later matches against its cases.
     */
    public static void setIconShape(Context context, String s) {
        PrefsManager.getInstance(context).saveString(PrefsManager.getPrefsName(context), "internal_icon_shape", s);
    }

    /**
     * Turns the stored-shape lookup in getIconShape on or off.
     */
    public static void setUseIconShape(Context context, boolean enabled) {
        PrefsManager.getInstance(context).saveBoolean(PrefsManager.getPrefsName(context), "use_icon_shape", enabled);
    }

    /**
     * 写入内容到文件
     *
     * @param tag      写入的内容
     * @param Path     文件夹路径
     * @param fileName 文件名
     */
    public static void writeFile(String tag, String Path, String fileName) {
        try {
            // Replaces any existing content and encodes it as UTF-8. The folder must already
            // exist, which getUid ensures through ensureFile; an IOException is only logged.
            File file = new File(Path, fileName);
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            BufferedWriter bfw = new BufferedWriter(writer);
            bfw.write(tag);
            bfw.flush();
            bfw.close();
        } catch (IOException e) {
            e.printStackTrace();
            String error = "" + e;
        }
    }
}
