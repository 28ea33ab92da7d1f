/*
 * Loads an icon pack from a theme package and turns it into lookups and composed icon bitmaps.
 * setThemePackage must run first, because it sets the skin context and package name that every
 * later lookup reads. It then calls initByAppfilter, which fills the component/drawable map,
 * calendar prefix, icon backs, upons, mask, layer drawables and scale with the pull parser in
 * parseFromXML, and uses a DOM parse when that method throws. For themes unpacked from the store,
 * it then reads zoom percentages from an icon_pack_cfg.xml file on disk. Static helpers read and
 * write theme, dock and like state in the default shared preferences, and send vote requests
 * through TaskExecutor.
 */
package app.theme.icon;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import app.system.TaskExecutor;

import com.welrovan.theme.store.model.ThemeItem;

import com.welrovan.theme.store.util.BitmapChecker;
import com.welrovan.theme.store.util.DeviceUtils;
import com.welrovan.theme.store.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeIconLoader {

    static {
        // The Canvas is built only for the side effect of loading and initializing the Canvas
        // class when this class loads; the instance is discarded.
        new Canvas();
    }

    /**
     * Preference key strings, each equal to its own field name in lower case. They are not final,
     * so other code can reassign them.
     */
    public static String DEFAULT_DIALER_CN = "default_dialer_cn";
    public static String DEFAULT_SMS_CN = "default_sms_cn";
    public static String DEFAULT_BROWSER_CN = "default_browser_cn";
    public static String DEFAULT_CONTACTS_CN = "default_contacts_cn";
    public static String DEFAULT_CAMERA_CN = "default_camera_cn";
    /**
     * Created lazily and shared by getUponDrawable and getIconBackgroundDrawable to pick a random
     * drawable when a pack offers more than one.
     */
    private Random mRandom;
    /**
     * Icon background drawables. Both parsers fill this list only while it is null, so once filled
     * it is kept for later calls.
     */
    private ArrayList<Drawable> mIconBg;
    /**
     * Background drawables keyed by the drawable name given in the iconbackcolor tag, not by
     * position.
     */
    protected HashMap<String, Drawable> mIconColorBg;
    private ArrayList<Drawable> mUponImg;
    /**
     * Upon drawables keyed by the drawable name given in the iconuponcolor tag.
     */
    private HashMap<String, Drawable> mUponColorImg;
    /**
     * Defaults to 1.0 and is replaced only when a scale tag parses as a float.
     */
    private float mScale = 1.0f;
    /**
     * Cache of the upon drawable already chosen for each first character of a package name, stored
     * as a one-character String key.
     */
    private HashMap<String, Drawable> mIconUponOrder;
    /**
     * Same per-first-character cache as mIconUponOrder, but for background drawables.
     */
    private HashMap<String, Drawable> mIconBgOrder;
    private Drawable mMaskImg;
    private Drawable mLayerUponDrawable;
    private Drawable mLayerBackDrawable;
    /**
     * The direction of this map depends on mApplyTheme: component name to drawable name when true,
     * drawable name to component name when false.
     */
    private HashMap<String, String> mDrawableMap;
    /**
     * Calendar component name to its drawable prefix; getCalendarDrawableName appends the day of
     * month to the prefix.
     */
    private HashMap<String, String> mCalendarMap;
    /**
     * Drawable names in file order; category titles are stored with a "<>" prefix so they can be
     * told apart from drawable names.
     */
    protected ArrayList<String> mDrawableList;
    protected String mAppFilter;
    /**
     * setThemePackage assigns the same context to mSkinContext and mContext; mContext is used only
     * to read the stored theme file name.
     */
    protected Context mSkinContext;
    protected Context mContext;
    protected boolean mApplyTheme;
    protected String mPackageName;
    /**
     * Stays null if the parser factory cannot be configured, because the constructor swallows that
     * exception.
     */
    private DocumentBuilder mDocBuilder;

    private float mAddBaseIconScale; //缩放底图以及app图标
    private float mAddMaskScale; //缩放mask  以及特定形状的app图标
    private float mAddMaskSquareScale; // 圆角矩形 缩放mask 以及 acc、clock 两个app图标
    private float mAddMaskCircleScale; // 圆 缩放mask 以及 acc、clock 两个app图标
    private float mClipScale; // cut the picture and scale it up
    private boolean mBaseClipFlag; // 底图是否会被剪切时使用  默认false，代表不裁剪。

    /**
     * Set in setThemePackage from a package-name prefix check. When true, drawables missing from
     * the resources are loaded from theme files on disk, and the on-disk config is read.
     */
    protected boolean mIsZipTheme;
    /**
     * Holds the same value as mPackageName after setThemePackage.
     */
    protected String mCurrentPkg;

    /**
     * Only two steps have an effect: creating the DocumentBuilder used by the DOM parse in
     * initByAppfilter, and storing applyTheme, which decides the direction of mDrawableMap. The
     * collections created before them are discarded at once.
     */
    public ThemeIconLoader(boolean applyTheme) {
        new SparseArray<>();
        new ArrayList<>();
        new SparseArray<>();
        new ArrayList<>();
        try {
            mDocBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
        }
        mApplyTheme = applyTheme;
    }

    /**
     * Uri.encode percent-encodes every character except the unreserved ones and those in the
     * second argument. For example, "a b/c" becomes "a%20b/c". Because '%' is in the allowed set,
     * escapes already in the input are not encoded a second time.
     */
    public static String encodeUrl(String url) {
        // Use Uri.encode()
        return Uri.encode(url, "-![.:/,%?&=]");
    }

    /**
     * Returns the empty string when no theme file name has been stored.
     */
    public static String getThemeFileName(Context context) {
        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
        return sps.getString("theme_file_name", "");
    }

    /**
     * Does nothing unless mIsZipTheme is set. It reads the config file from FileUtils.rootDir plus
     * the theme's folder and returns quietly if the file is absent. Each element's first attribute
     * sets one of the zoom or clip fields. A parse or number error ends the parse and propagates
     * to the caller; setThemePackage swallows it, leaving the fields at their earlier values.
     */
    public void parseIconCfgFromXML() throws Exception {
        if (!mIsZipTheme) return;
        String themeFileName = null;
        // themeFileName is always null at this point, so the folder name always comes from the
        // stored preference.
        if(TextUtils.isEmpty(themeFileName)) {
            themeFileName = getThemeFileName(mContext);
        }
        String xmlFileStr = FileUtils.rootDir + themeFileName + File.separator + "icon_pack_cfg.xml";
        if(!FileUtils.fileExists(xmlFileStr)) return;
        File xmlFile = new File(xmlFileStr);
        InputStream stream= new FileInputStream(xmlFile);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        parser.parse(stream, new DefaultHandler(){
            // Each override except startElement only delegates to DefaultHandler, which does
            // nothing; all the reading happens in startElement.
            @Override
            public void startDocument() throws SAXException {
                super.startDocument();
            }

            @Override
            public void endDocument() throws SAXException {
                super.endDocument();
            }

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes)
                    throws SAXException {
                super.startElement(uri, localName, qName, attributes);
                // Only the first attribute is read, whatever its name. Elements with no attributes
                // get null here and are skipped.
                String value = attributes.getValue(0);
                if (TextUtils.isEmpty(value)) return;
                if ("cut_as_base_icon_f".equals(qName)) {
                    // Any value above zero turns clipping on; zero or a negative value turns it
                    // off.
                    int flag = Integer.parseInt(value);
                    mBaseClipFlag = flag > 0;
                } else {
                    // every other value is a percentage with one trailing sign
                    int percent = Integer.parseInt(value.substring(0, value.length() - 1));
                    // Worked example: a value of "90%" gives percent 90, and the scale becomes 90
                    // * 0.01 = 0.9. An element whose first value does not end in one sign after an
                    // integer throws NumberFormatException, which stops parsing of every element
                    // after it.
                    if ("add_base_icon_and_app_icon_zoom_down".equals(qName)) {
                        mAddBaseIconScale = (float) (percent * 0.01);
                    } else if ("add_mask_icon_and_special_app_icon_zoom".equals(qName)) {
                        mAddMaskScale = (float) (percent * 0.01);
                    } else if ("add_mask_icon_and_square_app_icon_zoom".equals(qName)) {
                        mAddMaskSquareScale = (float) (percent * 0.01);
                    } else if ("cut_as_base_icon_and_circle_app_icon_need_zoom_up".equals(qName)) {
                        // Only the part above 100 is kept. For example, "120%" gives 20, so
                        // mClipScale is 0.2; a value below 100 yields a negative scale.
                        mClipScale = (float) ((percent - 100) * 0.01);
                    } else if ("add_mask_icon_and_circle_app_icon_zoom".equals(qName)) {
                        mAddMaskCircleScale = (float) (percent * 0.01);
                    }
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) throws SAXException {
                super.characters(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                super.endElement(uri, localName, qName);
            }
        });
    }

    /**
     * Reads the icon pack of packageName through skinContext (that package's context): its
     * appfilter (component to drawable), icon backs, masks, upons and scale. A theme unpacked
     * from the store (package "com.welrovan.theme.[name]") also reads its icon_pack_cfg.xml.
     */
    public void setThemePackage(Context skinContext, String packageName)
            throws PackageManager.NameNotFoundException, IOException, SAXException {
        // The package's own context serves as both the skin context and the general context.
        mSkinContext = skinContext;
        mContext = skinContext;
        mPackageName = packageName;
        mCurrentPkg = packageName;
        mIsZipTheme = packageName.startsWith("com.welrovan.theme.");
        // The appfilter must be loaded before the on-disk config, since both read the theme file
        // name and fill fields from the same package.
        initByAppfilter("appfilter");
        // Config errors are swallowed here, so a bad or partial icon_pack_cfg.xml keeps the zoom
        // fields already set, which start at 0.
        try {
            parseIconCfgFromXML();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the empty string when nothing is stored under the key.
     */
    public static String getDefaultDockCN(Context context, String key) {
        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
        return sps.getString(key, "");
    }

    /**
     * Stores ComponentName.toString(), the "ComponentInfo{package/class}" form. commit writes the
     * value synchronously before returning.
     */
    public static void saveDefaultDockCN(Context context, String key,
            ComponentName componentName) {
        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
        sps.edit().putString(key, componentName.toString())
                .commit();
    }

    /**
     * The given key is stored with a "custom_dock_cn_key_" prefix, which getCustomDockCN adds
     * again when reading.
     */
    public static void setCustomDockCnKey(Context context, String key, String value) {
        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
        sps.edit()
                .putString("custom_dock_cn_key_" + key, value).commit();
    }

    public static String getCustomDockCN(Context context, String key) {
        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
        return sps.getString("custom_dock_cn_key_" + key, "");
    }

    /**
     * A null packageName marks a third-party theme. That case sends thirdPartyName with class
     * "third_party_themes"; otherwise it sends the theme name with class "theme". The request
     * carries an empty gaid and vote "1", and TaskExecutor.runRequest gets null as its third
     * argument.
     */
    public static void setLikeNumAdd(Context context, ThemeItem ti) {
        Bundle params = new Bundle();
        String name;
        if (ti.packageName == null) {
            name = ti.thirdPartyName;
            params.putString("class", "third_party_themes");
        } else {
            name = ti.name;
            params.putString("class", "theme");
        }
        params.putString("gaid", "");
        params.putString("name", name);
        params.putString("vote", "1");
        TaskExecutor.runRequest("http://203.0.113.10:8010/upvote/get_upvote.php", params, null);
    }

    /**
     * Mirrors setLikeNumAdd with vote "-1", except that the empty gaid parameter is added only in
     * the theme branch, not for third-party themes.
     */
    public static void setLikeNumMin(Context context, ThemeItem ti) {
        Bundle params = new Bundle();
        String name;
        if (ti.packageName == null) {
            name = ti.thirdPartyName;
            params.putString("class", "third_party_themes");
        } else {
            name = ti.name;
            params.putString("gaid", "");
            params.putString("class", "theme");
        }
        params.putString("name", name);
        params.putString("vote", "-1");
        TaskExecutor.runRequest("http://203.0.113.10:8010/upvote/get_upvote.php", params, null);
    }

    /**
     * The stored preference wins when present. Otherwise the default is one of two built-in
     * package names, chosen by whether DeviceUtils.isLauncherPackage holds or the host package
     * matches a fixed name. The third branch assigns the same value as the initial default.
     */
    public static String getThemePackageName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String packageName = "com.oro.launcher.o";
        if (DeviceUtils.isLauncherPackage(context) ||
                TextUtils.equals("launcher.launcher.note", context.getPackageName()))
            packageName = "com.oro.launcher.o.s8";
        else if (TextUtils.equals("com.welrovan.plauncher", context.getPackageName())) {
            packageName = "com.oro.launcher.o";
        }
        return sp.getString("pref_theme_package_name", packageName);
    }

    public static void setThemePackageName(Context context, String packageName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_theme_package_name", packageName).commit();
    }

    /**
     * Like counts are stored per theme under the key name + "_like_num".
     */
    public static void setThemeLikeNum(Context context, String name, int value) {
        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
        sps.edit().putInt(name + "_like_num", value)
                .commit();
    }

    public static int getThemeLikeNum(Context context, String name, int defValue) {
        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
        return sps.getInt(name + "_like_num", defValue);
    }

    /**
     * Stored under name + "_is_like"; getThemeIsLike reads it back and returns false when it is
     * absent.
     */
    public static void setThemeIsLike(Context context, String name, boolean isLike) {
        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
        sps.edit().putBoolean(name + "_is_like", isLike)
                .commit();
    }

    public static boolean getThemeIsLike(Context context, String name) {
        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
        return sps.getBoolean(name + "_is_like", false);
    }

    public static String getThemeAppName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("pref_theme_app_name", "com.oro.launcher.o");
    }

    /**
     * Appends the current day of month (1 to 31) to the calendar prefix stored for pkgName. The
     * name is returned only if the theme package has a drawable with that name. For example,
     * prefix "cal_" on the 7th yields "cal_7". The day defaults to 31 if reading the calendar
     * throws.
     */
    public String getCalendarDrawableName(String pkgName) {
        if (mCalendarMap != null) {
            String drawableName = mCalendarMap.get(pkgName);
            if (drawableName != null) {
                int date = 31;
                try {
                    date = Calendar.getInstance().get(Calendar.DATE);
                } catch (Exception e) {
                }
                drawableName = drawableName + date;
                int resID = mSkinContext.getResources().getIdentifier(drawableName,
                        "drawable", mPackageName);
                if (resID > 0) {
                    return drawableName;
                }
            }
        }
        return null;
    }

    public void initByAppfilter(String xmlName)
            throws PackageManager.NameNotFoundException, IOException, SAXException {
        // The maps are cleared and reused rather than replaced, so any caller holding the map from
        // getmDrawableMap sees the new contents. The back, upon and mask fields are not reset
        // here.
        if (mDrawableMap == null) {
            mDrawableMap = new HashMap<String, String>(20);
        } else {
            mDrawableMap.clear();
        }
        if (mCalendarMap == null) {
            mCalendarMap = new HashMap<String, String>(20);
        } else {
            mCalendarMap.clear();
        }
        try {
            // parseFromXML handles its own parse errors. The DOM branch below runs only when it
            // throws, for example when no xml resource or asset parser is available.
            parseFromXML(xmlName);
        } catch (Exception e) {
            // The DOM branch first tries assets/appfilter.xml, then a raw resource named
            // appfilter. If both fail, inputSteam stays null and DocumentBuilder.parse throws
            // IllegalArgumentException, which leaves this method.
            InputStream inputSteam = null;
            try {
                inputSteam = this.mSkinContext.getAssets().open("appfilter.xml");
            } catch (Exception e2) {
                try {
                    int id = mSkinContext.getResources().getIdentifier("appfilter", "raw",
                            mPackageName);
                    inputSteam = mSkinContext.getResources().openRawResource(id);
                } catch (Exception e3) {
                }
            }
            Document doc = mDocBuilder.parse(inputSteam);
            Element appfilter = doc.getDocumentElement();
            // getElementsByTagName finds item elements at any depth, in document order. A missing
            // attribute reads as the empty string.
            NodeList itemList = appfilter.getElementsByTagName("item");
            for (int i = 0; i < itemList.getLength(); i++) {
                Element item = (Element) itemList.item(i);
                String name = item.getAttribute("component");
                String img = item.getAttribute("drawable");
                if (mApplyTheme) {
                    mDrawableMap.put(name, img);
                } else {
                    mDrawableMap.put(img, name);
                }
            }
            // Only the first calendar element is used. With mApplyTheme, every pass writes the
            // same key, so the entry ends as prefix + "31". Otherwise the keys prefix1 to prefix31
            // each map to the component.
            NodeList calendars = appfilter.getElementsByTagName("calendar");
            if (calendars.getLength() > 0) {
                Element calendar = (Element) calendars.item(0);
                String name = calendar.getAttribute("component");
                String img = calendar.getAttribute("prefix");
                mCalendarMap.put(name, img);
                for (int i = 1; i <= 31; i++) {
                    if (mApplyTheme) {
                        mDrawableMap.put(name, img + i);
                    } else {
                        mDrawableMap.put(img + i, name);
                    }
                }
            }
            NodeList iconBacks = appfilter.getElementsByTagName("iconback");
            // Each attribute of the first iconback element, whatever its name, is taken as a
            // drawable name. The loop does not run when the package's resources cannot be found.
            // Names with no drawable give null from getDrawableFromId and are skipped.
            if (iconBacks != null && iconBacks.getLength() > 0 && mIconBg == null) {
                mIconBg = new ArrayList<Drawable>(4);
                PackageManager packpageManager = this.mSkinContext.getPackageManager();
                Resources appRes = null;
                try {
                    appRes = packpageManager.getResourcesForApplication(this.mPackageName);
                } catch (PackageManager.NameNotFoundException nameError) {
                }
                Element iconback = (Element) iconBacks.item(0);
                NamedNodeMap map = iconback.getAttributes();
                for (int i = 0; appRes != null && i < map.getLength(); i++) {
                    Node attr = map.item(i);
                    String img = iconback.getAttribute(attr.getNodeName());
                    int drawableId = appRes.getIdentifier(img, "drawable", mPackageName);
                    Drawable drawable = getDrawableFromId(appRes, drawableId);
                    if (drawable != null) {
                        mIconBg.add(drawable);
                    }
                }
            }
            NodeList iconUpons = appfilter.getElementsByTagName("iconupon");
            // Collects every attribute value of the first iconupon element as an upon drawable
            // name, the same way the iconback branch does.
            if (iconUpons != null && mUponImg == null) {
                mUponImg = new ArrayList<Drawable>(4);
                PackageManager packpageManager = this.mSkinContext.getPackageManager();
                Resources appRes = null;
                try {
                    appRes = packpageManager.getResourcesForApplication(this.mPackageName);
                } catch (PackageManager.NameNotFoundException nameError) {
                }
                Element iconupon = (Element) iconUpons.item(0);
                NamedNodeMap map = iconupon.getAttributes();
                for (int i = 0; i < map.getLength(); i++) {
                    Node attr = map.item(i);
                    String img = iconupon.getAttribute(attr.getNodeName());
                    int drawableId = appRes.getIdentifier(img, "drawable", mPackageName);
                    Drawable drawable = getDrawableFromId(appRes, drawableId);
                    if (drawable != null) {
                        mUponImg.add(drawable);
                    }
                }
            }
            // Only the first attribute of the first iconmask element is used as the mask drawable
            // name.
            NodeList iconMasks = appfilter.getElementsByTagName("iconmask");
            if (iconMasks != null && mMaskImg == null) {
                PackageManager packpageManager = this.mSkinContext.getPackageManager();
                Resources appRes = null;
                try {
                    appRes = packpageManager.getResourcesForApplication(this.mPackageName);
                } catch (PackageManager.NameNotFoundException nameError) {
                }
                Element iconback = (Element) iconMasks.item(0);
                NamedNodeMap map = iconback.getAttributes();
                Node attr = map.item(0);
                String img = iconback.getAttribute(attr.getNodeName());
                int drawableId = appRes.getIdentifier(img, "drawable", mPackageName);
                mMaskImg = getDrawableFromId(appRes, drawableId);
            }
            // Any failure here, such as a missing element, no attribute or a value that is not a
            // float, is caught and leaves mScale unchanged.
            NodeList scales = appfilter.getElementsByTagName("scale");
            if (scales != null) {
                try {
                    Element scale = (Element) scales.item(0);
                    NamedNodeMap map = scale.getAttributes();
                    Node attr = map.item(0);
                    String value = scale.getAttribute(attr.getNodeName());
                    mScale = Float.parseFloat(value);
                } catch (Exception exception) {
                }
            }
        }
    }

    public String getAppFilter() {
        return mAppFilter;
    }

    /**
     * Returns the live map, so changes made through it affect getDrawableName and the other
     * lookups.
     */
    public HashMap<String, String> getmDrawableMap() {
        return mDrawableMap;
    }

    /**
     * The key's meaning follows mApplyTheme: a component name when true, a drawable name when
     * false. It returns null when no map is loaded, when the key is absent, or when the stored
     * value is null.
     */
    public String getDrawableName(String pkgName) {
        if (mDrawableMap == null) {
            return null;
        }
        if (mDrawableMap.containsKey(pkgName)) {
            return mDrawableMap.get(pkgName);
        } else {
            return null;
        }
    }

    /**
     * Package names sharing a first character share one upon once it has been picked; an empty or
     * null name counts as 'a'. A single upon is returned without caching. With several, a random
     * index is chosen and cached, so "com.a" and "com.b" both get the drawable picked first for
     * 'c'.
     */
    public Drawable getUponDrawable(String pkgName) {
        char p;

        if (!TextUtils.isEmpty(pkgName)) {
            p = pkgName.charAt(0);
        } else {
            p = 'a';
        }
        Drawable drawable;
        if (mIconUponOrder == null) {
            mIconUponOrder = new HashMap<String, Drawable>();
        }

        drawable = mIconUponOrder.get(String.valueOf(p));
        if (drawable != null) {
            return drawable;
        }

        if (mUponImg == null) {
            return null;
        }
        if (mUponImg.size() == 0) {
            return null;
        }
        if (mUponImg.size() == 1) {
            return mUponImg.get(0);
        }
        if (mRandom == null) {
            mRandom = new Random();
        }
        int pos = mRandom.nextInt(mUponImg.size());
        drawable = mUponImg.get(pos);
        mIconUponOrder.put(String.valueOf(p), drawable);
        return drawable;
    }

    /**
     * Uses the same first-character grouping and caching rules as getUponDrawable, applied to the
     * icon background list.
     */
    public Drawable getIconBackgroundDrawable(String pkg) {
        char p;
        if (!TextUtils.isEmpty(pkg)) {
            p = pkg.charAt(0);
        } else {
            p = 'a';
        }
        Drawable drawable;
        if (mIconBgOrder == null) {
            mIconBgOrder = new HashMap<String, Drawable>();
        }

        drawable = mIconBgOrder.get(String.valueOf(p));
        if (drawable != null) {
            return drawable;
        }

        if (mIconBg == null) {
            return null;
        }
        int size = mIconBg.size();
        if (size == 0) {
            return null;
        }
        if (size == 1) {
            return mIconBg.get(0);
        }
        if (mRandom == null) {
            mRandom = new Random();
        }
        int pos = mRandom.nextInt(size);
        drawable = mIconBg.get(pos);
        mIconBgOrder.put(String.valueOf(p), drawable);
        return drawable;
    }

    /**
     * Returns upon (possibly null) when bg is missing or recycled, and null when icon is missing
     * or recycled or upon is recycled. The output is sized to the icon: bg and upon are stretched
     * over the whole area, and the icon is shrunk into a centered rect. For example, a 192x192
     * icon at scale 0.8 gives icw = 153 and icDes = (19,19)-(172,172). The icon is recycled before
     * returning, so callers must not use it afterwards.
     */
    public static Bitmap mergeBitmap(Bitmap bg, Bitmap icon, Bitmap upon, Bitmap mask, float scale) {
        if (bg == null || bg.isRecycled()) {
            return upon;
        }
        if (icon == null || icon.isRecycled()) {
            return null;
        }
        if (upon != null && upon.isRecycled()) {
            return null;
        }
        int w = icon.getWidth(), h = icon.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        int bw = bg.getWidth();
        int bh = bg.getHeight();
        int icw = (int) (icon.getWidth() * scale);
        int ich = (int) (icon.getHeight() * scale);
        Rect srcR = new Rect(0, 0, bw, bh);
        Rect desR = new Rect(0, 0, w, h);
        Rect icSrc = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        Rect icDes = new Rect((w - icw) / 2, (h - ich) / 2, (w + icw) / 2, (h + ich) / 2);
        canvas.drawBitmap(bg, srcR, desR, paint);
        Bitmap masked = mergeMask(icon, mask, icDes);
        // With no mask, mergeMask returns the icon itself, which is drawn into the centered rect.
        // Otherwise it returns a full-size bitmap with the icon already placed, which is drawn
        // over the whole area.
        canvas.drawBitmap(masked, icSrc, masked == icon ? icDes : desR, paint);

        if (upon != null) {
            int uw = upon.getWidth(), uh = upon.getHeight();
            Rect usrc = new Rect(0, 0, uw, uh);
            canvas.drawBitmap(upon, usrc, desR, paint);
        }
        // When a mask was applied, mergeMask has already recycled the icon; this check avoids
        // recycling it twice.
        if (!icon.isRecycled()) {
            icon.recycle();
        }
        return bitmap;
    }

    /**
     * Draws the bitmap into dis on a new bitmap of the same size, then stretches the mask over the
     * same rect with DST_OUT. Where the mask is opaque, the icon's pixels are removed; where it is
     * transparent, they are kept. The input bitmap is recycled, and a new bitmap is returned
     * unless there is no mask.
     */
    protected static Bitmap mergeMask(Bitmap bitmap, Bitmap mask, Rect dis) {
        if (mask == null || mask.isRecycled()) {
            return bitmap;
        }

        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        int bw = mask.getWidth();
        int bh = mask.getHeight();
        Rect srcR = new Rect(0, 0, w, h);

        canvas.drawBitmap(bitmap, srcR, dis, paint);

        Rect desR = new Rect(0, 0, bw, bh);
        // The result must keep an alpha channel, or the pixels cut away by DST_OUT would not end
        // up transparent.
        resultBitmap.setHasAlpha(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mask, desR, dis, paint);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resultBitmap;
    }

    public Drawable getMaskDrawable() {
        return mMaskImg;
    }

    /**
     * True once a mask drawable has been loaded by either parser.
     */
    public boolean supportIconMask() {
        return mMaskImg != null;
    }

    /**
     * Looks up an xml resource named xmlName in the theme package. When it is missing and the name
     * is appfilter, the method reads assets/appfilter.xml. Each known start tag updates the
     * matching field. Failures on the first step return quietly, while the fallback parser in
     * initByAppfilter runs only if this method throws.
     */
    private void parseFromXML(String xmlName) {
        String themeFileName = null;
        if(TextUtils.isEmpty(themeFileName)) {
            themeFileName = getThemeFileName(mContext);
        }

        Resources res = mSkinContext.getResources();
        int xmlid = res.getIdentifier(xmlName, "xml", mPackageName);
        XmlPullParser xmlParser = null;
        if (xmlid == 0 && TextUtils.equals(xmlName, "appfilter")) {
            try {
                InputStream inputSteam = res.getAssets().open("appfilter.xml");
                xmlParser = Xml.newPullParser();
                // a null encoding lets the parser detect it
                xmlParser.setInput(inputSteam, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(xmlParser == null) {
            // With xmlid 0, getXml throws Resources.NotFoundException outside any try block; that
            // exception is what sends initByAppfilter to its DOM fallback.
            xmlParser = mSkinContext.getResources().getXml(xmlid);
        }

        int eventType;
        try {
            // The first next() moves past START_DOCUMENT. If it fails, the method returns with the
            // maps left empty, and no fallback runs.
            xmlParser.next();
            eventType = xmlParser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // An exception while handling a tag skips to the next event. If advancing also fails,
        // parsing stops and keeps everything read so far.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                String tagName = xmlParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (tagName != null) {
                            if (tagName.equals("item")) {
                                // XmlPullParser returns null for a missing attribute, so
                                // incomplete items store null keys or values.
                                String name = xmlParser.getAttributeValue(null, "component");
                                String img = xmlParser.getAttributeValue(null, "drawable");
                                if (mApplyTheme) {
                                    mDrawableMap.put(name, img);
                                } else {
                                    mDrawableMap.put(img, name);
                                }
                            } else if (tagName.equals("iconback")) {
                                if (mIconBg == null) {
                                    int numAttr = xmlParser.getAttributeCount();
                                    mIconBg = new ArrayList<Drawable>(numAttr);
                                    for (int i = 0; i < numAttr; i++) {
                                        String img = xmlParser.getAttributeValue(i);
                                        int drawableId = res.getIdentifier(img, "drawable", mPackageName);
                                        Drawable drawable = null;
                                        // Drawable lookup rule used by every tag below: a name
                                        // with no resource in a zip theme is loaded from the
                                        // theme's files through DeviceUtils.loadIconDrawable.
                                        // Otherwise it comes from the resources, where a missing
                                        // id yields null.
                                        if (drawableId == 0 && mIsZipTheme) {
                                            drawable = DeviceUtils.loadIconDrawable(img, themeFileName);
                                        } else {
                                            drawable = getDrawableFromId(res, drawableId);
                                        }
                                        if (drawable != null) {
                                            mIconBg.add(drawable);
                                        }
                                    }

                                    boolean isExternal = true;
                                    if(mIsZipTheme) {
                                        for (int i = 0; i < mIconBg.size(); i++) {
                                            int pixel = BitmapChecker.checkBitmap(((BitmapDrawable) mIconBg.get(i)).getBitmap());
                                            if(pixel != Color.TRANSPARENT) {
                                                isExternal = false;
                                                break;
                                            }
                                        }
                                    } else {
                                        isExternal = false;
                                    }
                                    if (isExternal) {
                                        new ArrayList<>(mIconBg);
                                    }
                                }
                            } else if (tagName.equals("iconbackcolor")) {
                                // Loaded only once; names that resolve to no drawable are left out
                                // of the map.
                                if (mIconColorBg == null) {
                                    int numAttr = xmlParser.getAttributeCount();
                                    mIconColorBg = new HashMap<>();
                                    for (int i = 0; i < numAttr; i++) {
                                        String img = xmlParser.getAttributeValue(i);
                                        int drawableId = res.getIdentifier(img, "drawable", mPackageName);
                                        Drawable drawable = null;
                                        if (drawableId == 0 && mIsZipTheme) {
                                            drawable = DeviceUtils.loadIconDrawable(img, themeFileName);
                                        } else {
                                            drawable = getDrawableFromId(res, drawableId);
                                        }
                                        if (drawable != null) {
                                            mIconColorBg.put(img, drawable);
                                        }
                                    }
                                }
                            } else if (tagName.equals("iconupon")) {
                                if (mUponImg == null) {
                                    int numAttr = xmlParser.getAttributeCount();
                                    mUponImg = new ArrayList<>(numAttr);
                                    for (int i = 0; i < numAttr; i++) {
                                        String img = xmlParser.getAttributeValue(i);
                                        int drawableId = res.getIdentifier(img, "drawable", mPackageName);
                                        Drawable drawable = null;
                                        if (drawableId == 0 && mIsZipTheme) {
                                            drawable = DeviceUtils.loadIconDrawable(img, themeFileName);
                                        } else {
                                            drawable = getDrawableFromId(res, drawableId);
                                        }
                                        if (drawable != null) {
                                            mUponImg.add(drawable);
                                        }
                                    }
                                }
                            } else if (tagName.equals("iconuponcolor")) {
                                if (mUponColorImg == null) {
                                    int numAttr = xmlParser.getAttributeCount();
                                    mUponColorImg = new HashMap<>();
                                    for (int i = 0; i < numAttr; i++) {
                                        String img = xmlParser.getAttributeValue(i);
                                        int drawableId = res.getIdentifier(img, "drawable", mPackageName);
                                        Drawable drawable = null;
                                        if (drawableId == 0 && mIsZipTheme) {
                                            drawable = DeviceUtils.loadIconDrawable(img, themeFileName);
                                        } else {
                                            drawable = getDrawableFromId(res, drawableId);
                                        }
                                        if (drawable != null) {
                                            mUponColorImg.put(img, drawable);
                                        }
                                    }
                                }
                            }else if (tagName.equals("iconmask")) {
                                // Only the first attribute is read, and only while no mask has
                                // been loaded.
                                if (mMaskImg == null) {
                                    String img = xmlParser.getAttributeValue(0);
                                    int drawableId = res.getIdentifier(img, "drawable", mPackageName);
                                    Drawable drawable = null;
                                    if (drawableId == 0 && mIsZipTheme) {
                                        drawable = DeviceUtils.loadIconDrawable(img, themeFileName);
                                    } else {
                                        drawable = getDrawableFromId(res, drawableId);
                                    }
                                    mMaskImg = drawable;
                                }
                            } else if (tagName.equals("layer_iconback")) {
                                // Holds a single back drawable taken from the first attribute,
                                // loaded once.
                                if (mLayerBackDrawable == null) {
                                    String img = xmlParser.getAttributeValue(0);
                                    int drawableId = res.getIdentifier(img, "drawable", mPackageName);
                                    Drawable drawable = null;
                                    if (drawableId == 0 && mIsZipTheme) {
                                        drawable = DeviceUtils.loadIconDrawable(img, themeFileName);
                                    } else {
                                        drawable = getDrawableFromId(res, drawableId);
                                    }
                                    mLayerBackDrawable = drawable;
                                }
                            } else if (tagName.equals("layer_iconupon")) {
                                if (mLayerUponDrawable == null) {
                                    String img = xmlParser.getAttributeValue(0);
                                    int drawableId = res.getIdentifier(img, "drawable", mPackageName);
                                    Drawable drawable = null;
                                    if (drawableId == 0 && mIsZipTheme) {
                                        drawable = DeviceUtils.loadIconDrawable(img, themeFileName);
                                    } else {
                                        drawable = getDrawableFromId(res, drawableId);
                                    }
                                    mLayerUponDrawable = drawable;
                                }
                            }  else if (tagName.equals("scale")) {
                                // Every scale tag is parsed, so the last valid one wins; an
                                // invalid value keeps the previous scale.
                                String value = xmlParser.getAttributeValue(0);
                                try {
                                    mScale = Float.parseFloat(value);
                                } catch (Exception exception) {
                                }
                            }

                            else if (tagName.equals("calendar")) {
                                // Unlike the DOM branch, every calendar tag is handled here, each
                                // adding its own prefix entries in the same way.
                                String name = xmlParser.getAttributeValue(null, "component");
                                String img = xmlParser.getAttributeValue(null, "prefix");
                                mCalendarMap.put(name, img);
                                for (int i = 1; i <= 31; i++) {
                                    if (mApplyTheme) {
                                        mDrawableMap.put(name, img + i);
                                    } else {
                                        mDrawableMap.put(img + i, name);
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            } catch (Exception e) {
                try {
                    eventType = xmlParser.next();
                } catch (Exception e2) {
                    return;
                }
            }
        }
    }

    /**
     * Reads the xml resource named drawable from the theme package into mDrawableList in file
     * order. For example, a category "Apps" followed by item "ic_a" gives ["<>Apps", "ic_a"]. If
     * there is no such resource, getXml throws and initByDrawable swallows it, leaving the list
     * empty.
     */
    private void parseFromXMLForDrawableList() {
        Resources res = mSkinContext.getResources();
        int xmlid = res.getIdentifier("drawable", "xml", mPackageName);
        XmlResourceParser xmlParser = mSkinContext.getResources().getXml(xmlid);
        int eventType;
        try {
            xmlParser.next();
            eventType = xmlParser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                String tagName = xmlParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (tagName != null) {
                            if (tagName.equals("item")) {
                                String img = xmlParser.getAttributeValue(null, "drawable");
                                mDrawableList.add(img);
                            } else if (tagName.equals("category")) {
                                String img = xmlParser.getAttributeValue(null, "title");
                                mDrawableList.add("<>" + img);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the list before parsing, so each call reflects only the current theme package; any
     * error leaves whatever was added before it.
     */
    protected void initByDrawable() {
        if (mDrawableList == null) {
            mDrawableList = new ArrayList<String>();
        } else {
            mDrawableList.clear();
        }
        try {
            parseFromXMLForDrawableList();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null only for Resources.NotFoundException, which includes an id of 0. Any other
     * exception propagates to the caller.
     */
    public Drawable getDrawableFromId(Resources res, int id) {
        try {
            return res.getDrawable(id);
        } catch (Resources.NotFoundException notFind) {
        }
        return null;
    }

    public float getScale() {
        return mScale;
    }

    public Context getSkinContext() {
        return mSkinContext;
    }

    public String getThemePackageName() {
        return mPackageName;
    }

    /**
     * The lookup uses a component-style key, so it finds a drawable only when mApplyTheme made
     * component names the keys. It returns null when the entry or its drawable resource is absent.
     */
    public Drawable getThemeAllAppsIcon() {
        if(mDrawableMap != null && mDrawableMap.get(":LAUNCHER_ACTION_APP_DRAWER") != null){
            Resources res = mSkinContext.getResources();
            int drawableID = res.getIdentifier(mDrawableMap.get(":LAUNCHER_ACTION_APP_DRAWER"), "drawable", mPackageName);
            if(drawableID > 0){
                return getDrawableFromId(res, drawableID);
            }
        }
        return null;
    }
}
