/*
 * Reads an XML asset with a pull parser and turns item, module and requestQueue elements into a
 * name/value map, Module objects and RequestQueue2 objects. Each object is built from attributes
 * at its start tag and appended to its list at the matching end tag, so the local module and
 * requestQueue variables always hold the most recently opened element. After parsing, the module
 * list is handed to ModuleManager.replaceLegacyInfos. The lists are instance fields that are never
 * cleared, so calling loadConfig again on the same instance passes on the modules of every file
 * loaded so far.
 */
package com.android.jalvirex.framework.xmlparser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.jalvirex.framework.model.Module;
import com.android.jalvirex.framework.model.RequestQueue2;
import com.android.jalvirex.framework.module.ModuleManager;
import com.android.jalvirex.framework.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于解析配置类的xml文件
 */
public class ConfigLoader {
    private Context context;
    /**
     * Maps a config item's name to its value; a repeated name keeps the last value, and an element
     * without a name attribute is stored under the null key.
     */
    private HashMap<String, String> items;
    private ArrayList<Module> modules;
    /**
     * Fetched once in the constructor; it receives the module list at the end of loadConfig.
     */
    private ModuleManager manager;
    private ArrayList<RequestQueue2> requestQueues;

    public ConfigLoader(Context context) {
        this.context = context;
        this.manager = ModuleManager.getInstance();
        this.modules = new ArrayList<>();
        this.requestQueues = new ArrayList<>();
        this.items = new HashMap<>();
    }

    /**
     * 加载配置文件的调用此处理
     */
    public void loadConfig(String assetPath) {
        XmlPullParser pullParser;
        InputStream input = null;
        try {
            // 1.得到xml文件，获取XmlPullParser对象
            pullParser = Xml.newPullParser();
            // 2.将输入流传递给XmlPullParser
            input = this.context.getAssets().open(assetPath);
            pullParser.setInput(input, "utf-8");
            String tagName;
            // 默认当前为开始事件
            int typeFlag = pullParser.getEventType();
            Module module = null;
            RequestQueue2 requestQueue = null;
            // One event per pass: only start and end tags do work, and text and other events fall
            // to default.
            while (typeFlag != XmlPullParser.END_DOCUMENT) {
                // 3.开始事件和结束事件变更
                switch (typeFlag) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // 拿出当前节点的标签名
                        tagName = pullParser.getName();
                        if ("item".equals(tagName)) {
                            // 获取配置属性
                            this.items.put(pullParser.getAttributeValue(null, "name"), pullParser.getAttributeValue(null, "value"));
                            break;
                        } else if ("module".equals(tagName)) {
                            // 得到模块的实体对象，设置属性
                            module = new Module();
                            module.setName(pullParser.getAttributeValue(null, "name"));
                            module.setClassName(pullParser.getAttributeValue(null, "class"));
                            module.setDescription(pullParser.getAttributeValue(null, "description"));
                            break;
                        } else if ("requestQueue".equals(tagName)) {
                            // 得到requestQueue的实体对象
                            requestQueue = new RequestQueue2();
                            requestQueue.setName(pullParser.getAttributeValue(null, "name"));
                            requestQueue.setDescription(pullParser.getAttributeValue(null, "description"));
                            // 拿出当前的线程数
                            String threadCount = pullParser.getAttributeValue(null, "threadCount");
                            // An absent or empty threadCount skips the setter and leaves the int
                            // field at 0. A non-numeric value throws NumberFormatException, which
                            // neither catch handles, so it leaves loadConfig before
                            // replaceLegacyInfos runs; the finally block still closes the stream.
                            if (!TextUtils.isEmpty(threadCount)) {
                                requestQueue.setThreadCount(Integer.parseInt(threadCount));
                            }
                            // 拿出路经的配置钻化为集合
                            requestQueue.setUrls(StringUtils.splitToList(pullParser.getAttributeValue(null, "value")));
                            break;
                        } else {
                            break;
                        }
                    case XmlPullParser.END_TAG:
                        // 拿到标签的名
                        tagName = pullParser.getName();
                        // Items are fully stored at their start tag, so their end tag needs no
                        // work.
                        if ("item".equals(tagName)) {
                            break;
                        } else if ("module".equals(tagName)) {
                            // 将module的实体添加到集合
                            this.modules.add(module);
                        } else if ("requestQueue".equals(tagName)) {
                            this.requestQueues.add(requestQueue);
                        }
                        break;
                    default:
                        break;
                }
                // 4.进入下个节点
                typeFlag = pullParser.next();
            }

        } catch (XmlPullParserException e) {
            // A parse or read error ends the loop, and the catch only prints it, so the modules
            // gathered before the error are still passed on below.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // input stays null if the asset could not be opened.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 5.调度model的更新方法
        this.manager.replaceLegacyInfos(this.modules);
    }
}
