/*
 * Loads an installed icon pack's appfilter mapping and related drawables into fields that later
 * calls read. loadPack switches to the pack's package context. Depending on the constructor flag,
 * it either collects names and categories from the pack's drawable.xml, or goes straight to
 * loadAppFilter, and it then reads icon_pack_cfg. loadAppFilter first reads the compiled res/xml
 * resource with the pull parser. If that throws, it parses appfilter.xml from assets or res/raw
 * with DOM. The loaded state covers the component-to-drawable map, calendar prefixes, back and
 * upon drawable lists, the mask and the scale. loadPack must run before loadAppFilter, since it
 * sets context and packageName.
 */
package com.welrovan.editlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.theme.icon.PermissionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IconPackParser {

    /**
     * Keys are appfilter component strings, and values are drawable resource names in the pack.
     */
    private HashMap<String, String> componentDrawables;
    /**
     * Maps a calendar component to its drawable-name prefix.
     */
    private HashMap<String, String> componentPrefixes;

    private DocumentBuilder documentBuilder;
    private Context context;
    private String packageName;
    private ArrayList<String> filterNames;
    private ArrayList<Drawable> iconBacks;
    private ArrayList<Drawable> iconUpons;
    private Drawable iconMask;
    /**
     * Stays 1.0 unless a scale tag parses as a float.
     */
    private float scale = 1.0f;
    /**
     * Name of the last pack given to loadPack. A repeat call with the same name returns at once.
     */
    private String currentPackage;
    /**
     * When true, loadPack skips the drawable.xml scan and reads the appfilter directly.
     */
    private boolean loadFromResources;

    static {
        new Canvas();
    }

    public IconPackParser(boolean loadFromResources) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Icon packs are untrusted input: refuse DTDs where the parser supports it
            try {
                // Parsers that reject this feature throw here. That is swallowed, and the builder
                // is still created without it.
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
            }
            // If the factory fails, documentBuilder stays null, and the DOM fallback in
            // loadAppFilter then fails on its first parse.
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
        }
        this.loadFromResources = loadFromResources;
    }

    public void loadAppFilter(String appfilter) throws PackageManager.NameNotFoundException, IOException, SAXException {
        // The maps are reused across packs and cleared, so entries from a previous pack do not
        // remain.
        if (componentDrawables == null) {
            componentDrawables = new HashMap<String, String>(20);
        } else {
            componentDrawables.clear();
        }
        if (componentPrefixes == null) {
            componentPrefixes = new HashMap<String, String>(20);
        } else {
            componentPrefixes.clear();
        }

        try {
            // parseIconXml handles its own pull-parser errors. What reaches this catch is mainly a
            // missing res/xml resource, because getXml with id 0 throws
            // Resources.NotFoundException. The argument is used only on this path; the fallback
            // uses fixed names.
            parseIconXml(appfilter);
        } catch (Exception e) {
            InputStream appFilterStream = null;
            // Without the asset, the raw resource is tried.
            try {
                AssetManager am = context.getAssets();
                appFilterStream = am.open("appfilter.xml");
            } catch (Exception e1) {
                try {
                    // An absent raw resource gives id 0, and openRawResource then throws. The
                    // stream stays null and the parse below throws IllegalArgumentException out of
                    // this method.
                    int resId = context.getResources().getIdentifier("appfilter", "raw", packageName);
                    appFilterStream = context.getResources().openRawResource(resId);
                } catch (Exception e2) {
                }
            }

            Document document = documentBuilder.parse(appFilterStream);
            Element root = document.getDocumentElement();
            NodeList items = root.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element element = (Element) items.item(i);
                String component = element.getAttribute("component");
                String drawable = element.getAttribute("drawable");
                // DOM getAttribute returns an empty string for a missing attribute. A repeated
                // component overwrites the earlier drawable.
                componentDrawables.put(component, drawable);
            }

            // Only the first calendar element is used.
            items = root.getElementsByTagName("calendar");
            if (items.getLength() > 0) {
                Element element = (Element) items.item(0);
                String component = element.getAttribute("component");
                String prefix = element.getAttribute("prefix");
                int count = 31;
                componentPrefixes.put(component, prefix);

                // Every pass writes the same key, so the component ends up mapped to prefix plus
                // 31. For example, prefix "cal_" leaves "cal_31".
                int day = 1;
                while (day <= count) {
                    componentDrawables.put(component, prefix + day);
                    day++;
                }
            }

            items = root.getElementsByTagName("iconback");
            if (items.getLength() > 0) {
                // Filled only while still null, and nothing resets it. Back drawables from the
                // first pack that supplies them therefore remain after later loadPack calls.
                if (iconBacks == null) {
                    iconBacks = new ArrayList<Drawable>(4);
                    Resources res = null;
                    PackageManager pm = context.getPackageManager();
                    try {
                        // If the package is not found, res stays null, and the getIdentifier call
                        // below throws, ending loadAppFilter.
                        res = pm.getResourcesForApplication(packageName);
                    } catch (PackageManager.NameNotFoundException e1) {
                    }

                    Element element = (Element) items.item(0);
                    NamedNodeMap namedNodeMap = element.getAttributes();
                    int length = namedNodeMap.getLength();
                    // Every attribute of the first iconback element is treated as a drawable name,
                    // whatever the attribute is called. For example, img1="back1" img2="back2"
                    // gives up to two drawables.
                    for (int i = 0; i < length; i++) {
                        Node at = namedNodeMap.item(i);
                        String name = at.getNodeName();
                        String id = element.getAttribute(name);
                        // Unknown names give id 0. loadDrawable returns null for those, so they
                        // are skipped.
                        int resId = res.getIdentifier(id, "drawable", packageName);
                        Drawable icon = loadDrawable(res, resId);
                        if (icon != null) {
                            iconBacks.add(icon);
                        }
                    }
                }
            }

            items = root.getElementsByTagName("iconupon");
            if (items.getLength() > 0) {
                // Same one-time rule as iconBacks: filled only while null and never reset.
                if (iconUpons == null) {
                    iconUpons = new ArrayList<Drawable>(4);
                    Resources res = null;
                    PackageManager pm = context.getPackageManager();
                    try {
                        res = pm.getResourcesForApplication(packageName);
                    } catch (PackageManager.NameNotFoundException e1) {
                    }
                    Element element = (Element) items.item(0);
                    NamedNodeMap namedNodeMap = element.getAttributes();
                    int length = namedNodeMap.getLength();
                    for (int i = 0; i < length; i++) {
                        Node at = namedNodeMap.item(i);
                        String name = at.getNodeName();
                        String id = element.getAttribute(name);
                        int resId = res.getIdentifier(id, "drawable", packageName);
                        Drawable icon = loadDrawable(res, resId);
                        if (icon != null) {
                            iconUpons.add(icon);
                        }
                    }
                }
            }

            items = root.getElementsByTagName("iconmask");
            if (items.getLength() > 0) {
                if (iconMask == null) {
                    Resources res = null;
                    PackageManager pm = context.getPackageManager();
                    try {
                        res = pm.getResourcesForApplication(packageName);
                    } catch (PackageManager.NameNotFoundException e1) {
                    }
                    Element element = (Element) items.item(0);
                    // Only the first attribute of the first iconmask element is read.
                    Node at = element.getAttributes().item(0);
                    String name = at.getNodeName();
                    String id = element.getAttribute(name);
                    int resId = res.getIdentifier(id, "drawable", packageName);
                    iconMask = loadDrawable(res, resId);
                }
            }

            items = root.getElementsByTagName("scale");
            if (items.getLength() > 0) {
                try {
                    Element element = (Element) items.item(0);
                    // The scale value is taken from the first attribute, whatever its name. A
                    // non-numeric value leaves the previous scale in place.
                    String name = element.getAttributes().item(0).getNodeName();
                    String id = element.getAttribute(name);
                    scale = Float.parseFloat(id);
                } catch (Exception e1) {
                }
            }
        }
    }

    public void loadPack(Context ctx, String pack) throws PackageManager.NameNotFoundException, IOException, SAXException {
        // currentPackage is set before any loading. If a load throws, calling again with the same
        // pack returns here without retrying.
        if (TextUtils.equals(currentPackage, pack)) {
            return;
        }
        currentPackage = pack;
        packageName = pack;
        // Throws NameNotFoundException if the pack is not installed, before any state other than
        // the names has changed.
        context = ctx.createPackageContext(pack, Context.CONTEXT_IGNORE_SECURITY);
        if (context == null) {
            context = ctx;
        }

        if (!loadFromResources) {
            // Cleared per pack so names from the previous pack do not carry over.
            if (filterNames == null) {
                filterNames = new ArrayList<String>();
            } else {
                filterNames.clear();
            }

            try {
                // A missing drawable.xml makes getXml throw, and that is swallowed here, leaving
                // filterNames as it stands.
                loadCategories();
            } catch (Exception e) {
            }

            if (PermissionUtils.isEmpty(filterNames)) {
                loadAppFilter("appfilter");
            }
        } else {
            loadAppFilter("appfilter");
        }

        try {
            // Config errors are printed and not passed to the caller.
            loadIconConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseIconXml(String aPackageResource) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the resource is absent. getXml then throws
        // Resources.NotFoundException outside the try below, so the caller's fallback runs.
        int resId = res.getIdentifier(aPackageResource, "xml", packageName);

        XmlResourceParser xml = context.getResources().getXml(resId);
        try {
            // The first next() moves past START_DOCUMENT to the first real event.
            xml.next();
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    // getName is null for text events, hence the tag null check below.
                    String tag = xml.getName();
                    if (eventType != XmlPullParser.START_TAG) {
                        // nothing
                    } else {
                        if (tag != null) {
                            if (tag.equals("item")) {
                                String componentName = xml.getAttributeValue(null, "component");
                                String drawableName = xml.getAttributeValue(null, "drawable");
                                // Unlike the DOM path, a missing attribute gives null here, and
                                // null is stored as the key or value.
                                componentDrawables.put(componentName, drawableName);
                            } else if (tag.equals("iconback")) {
                                if (iconBacks == null) {
                                    Resources res1 = context.getResources();
                                    int count = xml.getAttributeCount();
                                    // Capacity equals the attribute count, because each attribute
                                    // may name one drawable.
                                    iconBacks = new ArrayList<Drawable>(count);
                                    for (int i = 0; i < count; i++) {
                                        // Attributes are read by index; their names are ignored.
                                        String id = xml.getAttributeValue(i);
                                        int idInt = res1.getIdentifier(id, "drawable", packageName);
                                        Drawable icon = loadDrawable(res1, idInt);
                                        if (icon != null) {
                                            iconBacks.add(icon);
                                        }
                                    }
                                }
                            } else if (tag.equals("iconupon")) {
                                if (iconUpons == null) {
                                    Resources res1 = context.getResources();
                                    int count = xml.getAttributeCount();
                                    iconUpons = new ArrayList<Drawable>(count);
                                    for (int i = 0; i < count; i++) {
                                        String id = xml.getAttributeValue(i);
                                        int idInt = res1.getIdentifier(id, "drawable", packageName);
                                        Drawable icon = loadDrawable(res1, idInt);
                                        if (icon != null) {
                                            iconUpons.add(icon);
                                        }
                                    }
                                }
                            } else if (tag.equals("iconmask")) {
                                if (iconMask == null) {
                                    Resources res1 = context.getResources();
                                    // Index 0 assumes the tag has at least one attribute.
                                    // Otherwise the exception is caught by the per-tag handler.
                                    String id = xml.getAttributeValue(0);
                                    int idInt = res1.getIdentifier(id, "drawable", packageName);
                                    iconMask = loadDrawable(res1, idInt);
                                }
                            } else if (tag.equals("scale")) {
                                String id = xml.getAttributeValue(0);
                                try {
                                    scale = Float.parseFloat(id);
                                } catch (Exception e) {
                                }
                            } else if (tag.equals("calendar")) {
                                String componentName = xml.getAttributeValue(null, "component");
                                String prefix = xml.getAttributeValue(null, "prefix");
                                // Same 31-pass loop as the DOM path, leaving the component mapped
                                // to prefix plus 31.
                                componentPrefixes.put(componentName, prefix);

                                int count = 31;
                                int day = 1;
                                while (day <= count) {
                                    String drawableName = prefix + day;
                                    componentDrawables.put(componentName, drawableName);
                                    day++;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // a bad tag is skipped, and the parser moves on
                }
                // Advancing sits outside the inner try, so a tag that threw still moves the parser
                // on instead of looping on it.
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadCategories() {

        // Reads res/xml/drawable.xml of the pack. A missing file throws from getXml, and loadPack
        // catches that.
        int resId = context.getResources().getIdentifier("drawable", "xml", packageName);

        XmlResourceParser xml = context.getResources().getXml(resId);
        try {
            xml.next();
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {

                    String tag = xml.getName();
                    if (eventType != XmlPullParser.START_TAG) {
                        // nothing
                    } else {
                        if (tag != null) {

                            if (tag.equals("item")) {
                                String drawableName = xml.getAttributeValue(null, "drawable");
                                // Drawable names are appended in document order, and category
                                // markers are interleaved with them.
                                filterNames.add(drawableName);

                            } else if (tag.equals("category")) {
                                String categoryTitle = xml.getAttributeValue(null, "title");
                                // Categories are marked with a "<>" prefix to tell them apart from
                                // drawable names. For example, title "Games" is stored as
                                // "<>Games".
                                filterNames.add("<>" + categoryTitle);
                            }
                        }
                    }
                } catch (Exception e) {
                    // a bad tag is skipped, and the parser moves on
                }
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the id is not found, including id 0 from a failed lookup. Callers skip
     * null results.
     */
    public Drawable loadDrawable(Resources resource, int id) {
        Drawable drawable = null;
        try {
            drawable = resource.getDrawable(id);
        } catch (Resources.NotFoundException e) {
        }
        return drawable;
    }


    /**
     * Returns the live map. It is null until loadAppFilter has run once.
     */
    public HashMap<String, String> getComponentDrawables() {
        return componentDrawables;
    }

    /**
     * Null until loadPack has run with loadFromResources false.
     */
    public ArrayList<String> getFilterNames() {
        return filterNames;
    }

    public void loadIconConfig() throws Exception {
        int resId = context.getResources().getIdentifier("icon_pack_cfg", "xml", packageName);
        // A pack without icon_pack_cfg is not an error; the method just returns.
        if (resId == 0) {
            return;
        }

        XmlResourceParser xml = context.getResources().getXml(resId);
        try {
            xml.next();
            int eventType = xml.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    String tag = xml.getName();
                    if (eventType != XmlPullParser.START_TAG) {
                        // nothing
                    } else {
                        if (tag != null) {
                            if ("cut_as_base_icon_f".equals(tag)) {
                                // For this tag the factor is parsed as a plain number, such as
                                // "0.8".
                                String percentage = xml.getAttributeValue(null, "factor");
                                if (!TextUtils.isEmpty(percentage)) {
                                    float percent = Float.parseFloat(percentage);
                                    if (percent > 0) {
                                    } else {
                                    }
                                }

                            } else {
                                String percentage = xml.getAttributeValue(null, "factor");
                                if (!TextUtils.isEmpty(percentage)) {
                                    // The last character is dropped before parsing, so "85%" gives
                                    // 85.0. A one-character factor leaves an empty string, and the
                                    // parse error is caught by the per-tag handler.
                                    float percent = Float.parseFloat(percentage.substring(0, percentage.length() - 1));
                                    if ("add_base_icon_and_app_icon_zoom_down".equals(tag)) {
                                    } else if ("add_mask_icon_and_special_app_icon_zoom".equals(tag)) {
                                    } else if ("add_mask_icon_and_square_app_icon_zoom".equals(tag)) {
                                    } else if ("add_mask_icon_and_circle_app_icon_zoom".equals(tag)) {
                                    } else if ("cut_as_base_icon_and_circle_app_icon_need_zoom_up".equals(tag)) {
                                    } else {
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    // a bad tag is skipped, and the parser moves on
                }
                // Advances after every event, including ones whose handling threw.
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
