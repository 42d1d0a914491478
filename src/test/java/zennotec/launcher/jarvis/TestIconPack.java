/*
 * Builds a fake icon pack. The pack is installed as an app, a second activity is given the themes
 * action, and a Resources subclass is registered for the pack's package. That subclass answers
 * getIdentifier for appfilter and red_icon, getXml with the generated appfilter text, and
 * getDrawable with a red colour for the icon id.
 */
package zennotec.launcher.jarvis;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;

/**
 * An installed icon pack (the device's part): an activity answering org.adw.launcher.THEMES and
 * resources whose appfilter maps each given app's launch activity to a red icon.
 */
public class TestIconPack {

    /**
     * This is the id that getIdentifier hands out for red_icon and the only id that getDrawable
     * accepts.
     */
    public static final int ICON_ID = 0x7f0a0001;

    public static void install(Context context, String pack, ComponentName... apps) {
        TestApps.install(context, pack, "Red Icons", 1);
        ComponentName theme = new ComponentName(pack, pack + ".Theme");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(theme);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(theme, new IntentFilter("org.adw.launcher.THEMES"));
        StringBuilder xml = new StringBuilder("<resources>");
        // One item per app, e.g. com.example.chat/com.example.chat.MainActivity gives <item
        // component="ComponentInfo{com.example.chat/com.example.chat.MainActivity}"
        // drawable="red_icon"/>; with no apps the document is just <resources></resources>.
        for (ComponentName app : apps)
            xml.append("<item component=\"ComponentInfo{").append(app.getPackageName()).append('/').append(app.getClassName())
                    .append("}\" drawable=\"red_icon\"/>");
        final String appfilter = xml.append("</resources>").toString();
        Resources base = context.getResources();
        // The subclass shares the app's assets, metrics and configuration and is put in
        // Robolectric's per-package resources map under the pack name, replacing any earlier entry
        // for it.
        ShadowPackageManager.resources.put(pack, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                // appfilter as xml gets id 1, which getXml ignores; any other name or type gets 0,
                // the no-such-resource value.
                if (name.equals("appfilter") && defType.equals("xml")) return 1;
                return name.equals("red_icon") && defType.equals("drawable") ? ICON_ID : 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                // A new parser per call means every read starts at the first tag.
                final XmlPullParser parser = Xml.newPullParser();
                try {
                    parser.setInput(new StringReader(appfilter));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // Wraps the plain pull parser as an XmlResourceParser; each call is forwarded to
                // it except close, which does nothing.
                return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                        new Class<?>[]{XmlResourceParser.class}, (proxy, method, args) ->
                                method.getName().equals("close") ? null : method.invoke(parser, args));
            }

            @Override
            public Drawable getDrawable(int id, Theme theme) {
                if (id != ICON_ID) throw new NotFoundException("no drawable " + id);
                return new ColorDrawable(Color.RED);
            }
        });
    }

    /**
     * Recognises the pack's icon by its type and colour alone, since getDrawable always returns a
     * new red ColorDrawable.
     */
    public static boolean isPackIcon(Drawable drawable) {
        return drawable instanceof ColorDrawable && ((ColorDrawable) drawable).getColor() == Color.RED;
    }
}
