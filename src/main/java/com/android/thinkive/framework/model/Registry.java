/*
 * Reads an assets XML file with a pull parser, keeps each item's name and value in a map, and then
 * passes the same path to ConfigLoader. getValue answers from that map. The instance is a lazily
 * created singleton behind a synchronized getter.
 */
package com.android.thinkive.framework.model;

import android.content.Context;
import android.util.Xml;

import com.android.jalvirex.framework.util.Logger;
import com.android.jalvirex.framework.xmlparser.ConfigLoader;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * The framework's settings: every item element (name, value) of the assets configuration file,
 * whatever group holds it. Loading also hands the file's module entries to the ModuleManager.
 */
public class Registry {

    private static Registry instance;
    private final HashMap<String, String> values = new HashMap<>();

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized Registry getInstance() {
        if (instance == null) {
            instance = new Registry();
        }
        return instance;
    }

    /**
     * Items are added to whatever the map already holds, so a second file merges in and a repeated
     * name keeps the later value. If opening or parsing throws, the error is logged and
     * ConfigLoader is not run.
     */
    public void load(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "utf-8");
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    // Only the tag name is checked, so an item at any depth counts. An item
                    // without a name attribute is skipped, and a missing value attribute is stored
                    // as null.
                    if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        if (name != null) {
                            values.put(name, parser.getAttributeValue(null, "value"));
                        }
                    }
                }
            } finally {
                // Closed in finally, so the stream is released even when parsing throws.
                in.close();
            }
        } catch (Exception e) {
            Logger.error("can't load configuration " + path + ": " + e.getMessage());
            return;
        }
        new ConfigLoader(context).loadConfig(path);
    }

    /** The value of the named item, or null. */
    public String getValue(String name) {
        return values.get(name);
    }
}
