/*
 * Caches one icon pack at a time in static state: load parses the pack's appfilter into a map from
 * component to drawable name and keeps the pack's Resources. Each lookup calls load first, which
 * returns at once for the cached pack and otherwise clears and reparses, so alternating between
 * two packs reparses every time. A failed read leaves nothing cached, and the lookups then answer
 * 0, null or the default icon.
 */
package zennotec.launcher.jarvis.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Reads an installed icon pack: its appfilter (res/xml/appfilter.xml, or assets/appfilter.xml)
 * maps "ComponentInfo{pkg/activity}" to the name of a drawable of the pack.
 */
public class MyIconManager {

    private static String loadedPack;
    private static Resources packResources;
    private static final HashMap<String, String> appFilter = new HashMap<>();

    /** Reads the appfilter of iconPackStr, once until clearIconPackStuff. */
    public static void load(Context context, String iconPackStr) {
        // A null pack keeps whatever is already cached.
        if (iconPackStr == null || iconPackStr.equals(loadedPack)) return;
        clearIconPackStuff();
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(iconPackStr);
            // 0 means the pack has no xml/appfilter resource, so the copy in its assets is tried
            // next.
            int id = res.getIdentifier("appfilter", "xml", iconPackStr);
            XmlPullParser parser;
            if (id != 0) {
                parser = res.getXml(id);
            } else {
                InputStream in = context.createPackageContext(iconPackStr, 0).getAssets().open("appfilter.xml");
                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, "utf-8");
            }
            // Only item tags with both attributes count; a later item with the same component
            // overwrites an earlier one.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    if (component != null && drawable != null) appFilter.put(component, drawable);
                }
            }
            // Set only after the whole file has parsed, so a failure midway never marks the pack
            // as loaded and the next call retries.
            packResources = res;
            loadedPack = iconPackStr;
        } catch (Exception e) {
            // Also drops entries already put before the failure, so a half-read map is not used.
            clearIconPackStuff();
        }
    }

    public static void clearIconPackStuff() {
        loadedPack = null;
        packResources = null;
        appFilter.clear();
    }

    /** The pack's drawable id for the app's activity, or 0 when the pack has none. */
    public static int getDrawableId(Context context, String iconPackStr, String pname, String launchName, Drawable defaultIcon) {
        load(context, iconPackStr);
        // Key built to match appfilter's component attribute; package com.a with activity
        // com.a.Main gives "ComponentInfo{com.a/com.a.Main}".
        String name = appFilter.get("ComponentInfo{" + pname + "/" + launchName + "}");
        if (name == null || packResources == null) return 0;
        // getIdentifier answers 0 when the pack names a drawable it does not contain.
        return packResources.getIdentifier(name, "drawable", iconPackStr);
    }

    /** Every icon the pack's appfilter names, once each. */
    public static ArrayList<Integer> getAllDrawableIds(Context context, String iconPackStr) {
        load(context, iconPackStr);
        ArrayList<Integer> ids = new ArrayList<>();
        // The TreeSet drops repeated names and sorts them, so the grid follows alphabetical
        // drawable-name order.
        for (String name : new TreeSet<>(appFilter.values())) {
            int id = packResources == null ? 0 : packResources.getIdentifier(name, "drawable", iconPackStr);
            // Two names can resolve to one id; the contains check keeps it once, at a linear cost
            // per check.
            if (id != 0 && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    /** Drawable id of the pack's resources, or null. */
    public static Drawable getDrawable(Context context, String iconPackStr, int id) {
        load(context, iconPackStr);
        try {
            // A missing id and a null packResources both end in a RuntimeException here, so both
            // answer null.
            return ResourcesCompat.getDrawable(packResources, id, null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The pack's icon for the app's activity, or defaultIcon when the pack has none. */
    public static Drawable getDrawableIconForPackage2(Context context, String iconPackStr, String pname, String launchName, Drawable defaultIcon) {
        int id = getDrawableId(context, iconPackStr, pname, launchName, defaultIcon);
        // Skips the resource lookup when there is no id, falling back to defaultIcon.
        Drawable drawable = id == 0 ? null : getDrawable(context, iconPackStr, id);
        return drawable == null ? defaultIcon : drawable;
    }
}
