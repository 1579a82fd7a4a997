/*
 * Reads an XML asset into ConfigCache. The constructor opens the asset and binds a pull parser to
 * it. parse then walks the tree by depth: elements at depth 2 start a group named by their tag,
 * elements at depth 3 become ConfigItem entries, and closing a depth-2 element stores the group.
 * The stream is closed when parse ends, so each instance parses only once.
 */
package com.obdatro.imaster.config;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析assets目录的xml文件
 */
public class ConfigXmlParser {
    private XmlPullParser parser = null;

    private InputStream is = null;

    /**
     * Exceptions are only printed, so parser or is stays null if opening or binding fails, and
     * parse depends on both being set here.
     */
    public ConfigXmlParser(Context context, String filename) {
        try {
            is = context.getAssets().open(filename);
            parser = Xml.newPullParser();
            try {
                parser.setInput(is, "utf-8");
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parse() {
        try {
            String group = null;
            ArrayList<ConfigItem> items = null;

            // After setInput the parser sits on START_DOCUMENT, so this step moves to the first
            // real event, and the START_DOCUMENT case below normally never runs.
            parser.next(); // Skip document 可忽略 < ?xml....?>
            int eventType = parser.getEventType();
            // The root element is depth 1, groups are depth 2 and items depth 3; anything deeper
            // is ignored.
            int level = 0;// XML 文件层级
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        level = 0;
                        break;
                    case XmlPullParser.START_TAG:
                        level++;
                        if (level == 2) {
                            items = new ArrayList<>();
                            group = parser.getName();

                        } else if (level == 3) {
                            // 获取item
                            ConfigItem config = new ConfigItem();

                            // 获取item属性
                            String nameAttr = parser.getAttributeValue(null, "name");
                            String descAttr = parser.getAttributeValue(null, "description");
                            String valueAttr = parser.getAttributeValue(null, "value");
                            String sttr = parser.getAttributeValue(null, "route");

                            // Without a usable name attribute, the first two attributes by
                            // position become name and value, so <item a="x" b="y"/> gives name x
                            // and value y.
                            if (nameAttr == null || nameAttr.equals("")) {
                                nameAttr = parser.getAttributeValue(0);
                                valueAttr = parser.getAttributeValue(1);
                            }

                            // 有名称才加到配置集合里
                            if (null != nameAttr && !nameAttr.equals("")) {
                                config.setName(nameAttr);
                                config.setDescription(descAttr);
                                // 如果有"|"，分割存储value
                                String[] tempValueAttr = valueAttr.split("\\|");
                                // The value is split on '|': "a|b" gives [a, b] with first value
                                // a, and a value with no '|' gives a one-element list.
                                ArrayList<String> tempList = new ArrayList<>();
                                for (int i = 0; i < tempValueAttr.length; i++) {
                                    tempList.add(tempValueAttr[i]);
                                }
                                // An absent or empty route attribute gives false, and so does any
                                // other text that is not "true" ignoring case.
                                if (null != sttr && !sttr.equals("")) {
                                	config.setRoute(Boolean.parseBoolean(sttr));
                                } else {
                                	config.setRoute(false);
                                }
                                config.setValues(tempList);
                                config.setFirstValue(tempList.get(0));
                                items.add(config);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // This check runs before level is decremented, so it matches the closing
                        // tag of a group, which then replaces any group of the same name already
                        // in ConfigCache.
                        if (level == 2) {
                            ConfigCache.putGroup(group.toUpperCase(), items);
                            group = null;
                        }
                        level--;
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.d("JALVIREX'LOGGER", "XmlPullParserException解析", e);
        } catch (IOException e) {
            Log.d("JALVIREX'LOGGER", "IOException", e);
        } finally {
            // Runs on success and on parse errors alike; a parse error stops reading, but groups
            // already closed stay in ConfigCache.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d("JALVIREX'LOGGER", "IOException", e);
                }
                is = null;
            }
        }
    }
}
