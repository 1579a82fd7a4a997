/*
 * Parses an XML resource from res/xml into the inherited Catalog in the same manner as
 * FunctionLoader, with one more element kind. type elements become ConfigType values added to the
 * catalog's type list, and field elements become HeaderInfo entries keyed by serno. function
 * elements become ConfigInfo entries keyed by jsonFuncNo, with Item, Link and Tag lists from their
 * children. hfield elements match no branch here and are skipped. Objects are made at start tags
 * and stored at end tags; parse and I/O errors are printed and end parsing early.
 */
package com.android.jalvirex.framework.xmlparser;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.thinkive.framework.model.ConfigInfo;
import com.android.thinkive.framework.model.ConfigInfo.Item;
import com.android.thinkive.framework.model.ConfigInfo.Link;
import com.android.thinkive.framework.model.ConfigInfo.Tag;
import com.android.jalvirex.framework.model.ConfigType;
import com.android.thinkive.framework.model.HeaderInfo;
import com.android.jalvirex.framework.util.Logger;
import com.obdatro.imaster.config.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于解析xml文件夹下的indexfunction.xml文件
 */
public class IndexLoader extends BaseLoader {
    public IndexLoader(Context context) {
        super(context);
    }

    @Override
    public void load(String fileName) {
        XmlResourceParser xmlPullParser;
        // fileName is the resource name under res/xml; a non-positive id means it was not found, and
        // the catalog is left unchanged.
        int identifier = StringUtils.getResourceId(this.context, "xml", fileName);
        if (identifier <= 0) {
            Logger.debug("can't find indexfunction.xml file in xml dir!!!,return");
            return;
        }
        // 1.得到xml文件，获取XmlPullParser对象
        xmlPullParser = this.context.getResources().getXml(identifier);
        try {
            // 默认当前为开始事件
            int typeFlag = xmlPullParser.getEventType();
            // State for the element currently open. The three lists are created only by inputs,
            // outsets and outputs tags and are cleared after each function is stored, so a
            // function lacking one of them gets no list for it.
            ConfigType configType = null;
            HeaderInfo headerInfo = null;
            ArrayList<Item> items = null;
            Item item = null;
            ArrayList<Link> links = null;
            Link link = null;
            ArrayList<Tag> tags = null;
            Tag tag = null;
            ConfigInfo configInfo = null;
            // Each pass handles one event and then next() moves on; START_DOCUMENT and events
            // other than tags do nothing.
            while (typeFlag != XmlPullParser.END_DOCUMENT) {
                // 3.开始事件和结束事件变更
                switch (typeFlag) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // 拿出当前节点的标签名
                        String name = xmlPullParser.getName();
                        if (name.equals("type")) {
                            configType = new ConfigType();
                            // Stored at the type end tag through addType, which drops a type equal
                            // to one already listed.
                            configType.setSerno(xmlPullParser.getAttributeValue(null, "serno"));
                            configType.setDescription(xmlPullParser.getAttributeValue(null, "description"));
                            break;
                        } else if (name.equals("field")) {
                            headerInfo = new HeaderInfo();
                            // 拿出当前属性
                            headerInfo.setName(xmlPullParser.getAttributeValue(null, "name"));
                            headerInfo.setExtra(xmlPullParser.getAttributeValue(null, "type"));
                            headerInfo.setValue(xmlPullParser.getAttributeValue(null, "serno"));
                            headerInfo.setLabel(xmlPullParser.getAttributeValue(null, "description"));
                            // Integer.parseInt needs a decimal length here and in input, outset
                            // and output. An absent or non-numeric value throws
                            // NumberFormatException, which is not caught, so load exits with the
                            // parser closed and earlier entries kept.
                            headerInfo.setType(Integer.parseInt(xmlPullParser.getAttributeValue(null, "length")));
                            break;
                        } else if (name.equals("function")) {
                            configInfo = new ConfigInfo();
                            configInfo.setName(xmlPullParser.getAttributeValue(null, "byteFuncNo"));
                            // jsonFuncNo goes to version, which is the catalog key at the function
                            // end tag; byteFuncNo goes to name.
                            configInfo.setVersion(xmlPullParser.getAttributeValue(null, "jsonFuncNo"));
                            String mode = xmlPullParser.getAttributeValue(null, "mode");
                            // A missing or empty mode falls back to code 0; mode="1" gives code 1.
                            if (TextUtils.isEmpty(mode)) {
                                configInfo.setCode(Integer.parseInt("0"));
                            } else {
                                configInfo.setCode(Integer.parseInt(mode));
                            }
                            String isStockIndex = xmlPullParser.getAttributeValue(null, "isStockIndex");
                            // True only when the attribute reads "true" ignoring case; "False",
                            // "0" or no attribute all give false.
                            if (!TextUtils.isEmpty(isStockIndex)) {
                                configInfo.setEnabled(Boolean.parseBoolean(isStockIndex));
                            } else {
                                configInfo.setEnabled(false);
                            }
                            break;
                        } else if (name.equals("inputs")) {
                            // Each inputs element starts a new list, so a second inputs inside one
                            // function would drop the items gathered by the first.
                            items = new ArrayList<>();
                            break;
                        } else if (name.equals("input")) {
                            item = new Item();
                            item.setKey(xmlPullParser.getAttributeValue(null, "byteName"));
                            item.setLabel(xmlPullParser.getAttributeValue(null, "jsonName"));
                            item.setHint(xmlPullParser.getAttributeValue(null, "defaultValue"));
                            item.setPosition(Integer.parseInt(xmlPullParser.getAttributeValue(null, "length")));
                            item.setImage(xmlPullParser.getAttributeValue(null, "type"));
                            item.setAction(xmlPullParser.getAttributeValue(null, "description"));
                            break;
                        } else if (name.equals("outsets")) {
                            links = new ArrayList<>();
                            break;
                        } else if (name.equals("outset")) {
                            link = new Link();
                            link.setUrl(xmlPullParser.getAttributeValue(null, "name"));
                            link.setSort(Integer.parseInt(xmlPullParser.getAttributeValue(null, "length")));
                            link.setTitle(xmlPullParser.getAttributeValue(null, "type"));
                            link.setIcon(xmlPullParser.getAttributeValue(null, "description"));
                            break;
                        } else if (name.equals("outputs")) {
                            tags = new ArrayList<>();
                            break;
                        } else if (name.equals("output")) {
                            tag = new Tag();
                            tag.setKey(xmlPullParser.getAttributeValue(null, "jsonName"));
                            tag.setId(xmlPullParser.getAttributeValue(null, "byteName"));
                            tag.setValue(xmlPullParser.getAttributeValue(null, "type"));
                            tag.setLevel(Integer.parseInt(xmlPullParser.getAttributeValue(null, "length")));
                            tag.setHint(xmlPullParser.getAttributeValue(null, "description"));
                            String unsign = xmlPullParser.getAttributeValue(null, "unsign");
                            // Only a non-empty unsign touches visible; "yes" would set it false,
                            // since parseBoolean accepts only "true".
                            if (!TextUtils.isEmpty(unsign)) {
                                tag.setVisible(Boolean.parseBoolean(unsign));
                            }
                            break;
                        } else {
                            break;
                        }
                    case XmlPullParser.END_TAG:
                        // 拿到标签的名
                        String endNodeName = xmlPullParser.getName();
                        if ("type".equals(endNodeName)) {
                            // configType is the latest type opened; a type nested in another would
                            // have replaced it before this end tag.
                            this.catalog.addType(configType);
                            break;
                        } else if ("field".equals(endNodeName)) {
                            // A repeated serno replaces the earlier entry in the plain field map.
                            this.catalog.putField(headerInfo.getValue(), headerInfo);
                            break;
                        } else if ("input".equals(endNodeName)) {
                            // Needs an enclosing inputs element to have created items; likewise
                            // outsets for outset and outputs for output.
                            items.add(item);
                            break;
                        } else if ("outset".equals(endNodeName)) {
                            links.add(link);
                            break;
                        } else if ("output".equals(endNodeName)) {
                            tags.add(tag);
                            break;
                        } else if ("function".equals(endNodeName)) {
                            // The lists go to the function as they are and the variables are
                            // reset, so the next function starts with none and later children
                            // cannot append here.
                            configInfo.setItems(items);
                            configInfo.setLinks(links);
                            configInfo.setTags(tags);
                            // Keyed by jsonFuncNo; a repeat replaces the earlier function.
                            this.catalog.putFunction(configInfo.getVersion(), configInfo);
                            items = null;
                            links = null;
                            tags = null;
                            break;
                        } else {
                            break;
                        }
                    default:
                        break;
                }
                // 4.进入下个节点
                typeFlag = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Only printed; load returns with everything stored before the error left in the
            // catalog.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xmlPullParser.close();
        }
    }
}
