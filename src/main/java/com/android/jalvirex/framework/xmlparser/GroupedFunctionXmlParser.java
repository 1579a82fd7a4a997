/*
 * Reads a compiled XML resource by name and fills the inherited catalog with types, header field
 * descriptors and function definitions, including named field groups. One pull-parser loop handles
 * every event. Start tags build model objects or record the name of the surrounding fields or
 * kfields group. End tags store the objects in the catalog, or clear the group name. Each field is
 * stored in the flat field map. While a group name is set, the field is also stored under that
 * group, so its place in the document decides which nested maps receive it. Function elements
 * collect their inputs, outsets and outputs into lists that are attached when the function closes.
 */
package com.android.jalvirex.framework.xmlparser;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.thinkive.framework.model.ConfigInfo;
import com.android.jalvirex.framework.model.ConfigType;
import com.android.thinkive.framework.model.HeaderInfo;
import com.android.jalvirex.framework.util.Logger;
import com.obdatro.imaster.config.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Differs from the plain function parser only in tracking the fields and kfields wrappers and in
 * filing each field into the nested maps under those wrapper names.
 */
public class GroupedFunctionXmlParser extends BaseLoader {

    public GroupedFunctionXmlParser(Context context) {
        super(context);
    }

    @Override
    public void load(String fileName) {
        int arrayId = StringUtils.getResourceId(context, "xml", fileName);
        // A non-positive id means the named xml resource does not exist, so nothing is parsed and
        // the catalog is left as it was.
        if (arrayId <= 0) {
            Logger.debug("can't find quotefunction.xml file in xml dir!!!,return");
            return;
        }
        // The finally block closes this parser on every exit, including exceptions the catch
        // blocks do not handle.
        XmlResourceParser xmlResourceParser = context.getResources().getXml(arrayId);
        try {
            // The first event of a freshly opened parser is START_DOCUMENT, which the switch
            // skips; next() at the bottom of each pass moves on until END_DOCUMENT.
            int type = xmlResourceParser.getEventType();
            ConfigType typeInfo = null;
            // Shared by field, sfield and hfield; each start tag overwrites it, and the matching
            // end tag stores the latest object.
            HeaderInfo field = null;
            // Name of the fields group now open, or null outside one; it is a single value, not a
            // stack.
            String fieldsName = null;
            // Name of the kfields group now open, or null outside one; like fieldsName, only one
            // level is remembered.
            String kfieldsName = null;
            // Kept apart from field, so shorter field elements nested in a kfield do not change
            // what the kfield end tag stores.
            HeaderInfo kfield = null;
            // These lists are cleared after each function is stored. A function without its own
            // inputs, outsets or outputs element gets null for it.
            ArrayList<ConfigInfo.Item> items = null;
            // The input between its start and end tags; the end tag appends it to items.
            ConfigInfo.Item item = null;
            ArrayList<ConfigInfo.Link> links = null;
            ConfigInfo.Link outset = null;
            ArrayList<ConfigInfo.Tag> tags = null;
            ConfigInfo.Tag output = null;
            // The most recent function; its end tag attaches the lists and stores it under its
            // version.
            ConfigInfo function = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        switch (xmlResourceParser.getName()) {

                            case "type":
                                typeInfo = new ConfigType();
                                typeInfo.setSerno(xmlResourceParser.getAttributeValue(null, "serno"));
                                typeInfo.setDescription(xmlResourceParser.getAttributeValue(null, "description"));
                                break;

                            case "fields":
                                // Nested fields elements are not tracked as a stack. In fields "a"
                                // containing fields "b", the inner end tag sets the name to null,
                                // so later fields still inside "a" get no nested entry.
                                fieldsName = xmlResourceParser.getAttributeValue(null, "name");
                                break;

                            case "kfields":
                                // The same single-level tracking applies to kfields, and this name
                                // is used only for field elements, not for kfield elements.
                                kfieldsName = xmlResourceParser.getAttributeValue(null, "name");
                                break;

                            case "field": {
                                // Strings are copied straight from the attributes, and length is
                                // parsed with Integer.parseInt. A missing or non-numeric length
                                // throws NumberFormatException, which neither catch block handles.
                                field = new HeaderInfo();
                                //响应头中的参数名称
                                field.setName(xmlResourceParser.getAttributeValue(null, "name"));
                                //参数的类型
                                field.setExtra(xmlResourceParser.getAttributeValue(null, "type"));
                                //参数序号
                                field.setValue(xmlResourceParser.getAttributeValue(null, "serno"));
                                //描述
                                field.setLabel(xmlResourceParser.getAttributeValue(null, "description"));
                                //参数长度
                                field.setType(Integer.parseInt(xmlResourceParser.getAttributeValue(null, "length")));
                            }
                            break;

                            case "sfield": {
                                // Same shape as a field, but its end tag files it only in the
                                // by-name map, with no group handling.
                                field = new HeaderInfo();
                                //响应头中的参数名称
                                field.setName(xmlResourceParser.getAttributeValue(null, "name"));
                                //参数的类型
                                field.setExtra(xmlResourceParser.getAttributeValue(null, "type"));
                                //参数序号
                                field.setValue(xmlResourceParser.getAttributeValue(null, "serno"));
                                //描述
                                field.setLabel(xmlResourceParser.getAttributeValue(null, "description"));
                                //参数长度
                                field.setType(Integer.parseInt(xmlResourceParser.getAttributeValue(null, "length")));
                            }
                            break;

                            case "hfield": {
                                // Same shape as a field, but its end tag files it only in the
                                // by-alias map.
                                field = new HeaderInfo();
                                //响应头中的参数名称
                                field.setName(xmlResourceParser.getAttributeValue(null, "name"));
                                //参数的类型
                                field.setExtra(xmlResourceParser.getAttributeValue(null, "type"));
                                //参数序号
                                field.setValue(xmlResourceParser.getAttributeValue(null, "serno"));
                                //描述
                                field.setLabel(xmlResourceParser.getAttributeValue(null, "description"));
                                //参数长度
                                field.setType(Integer.parseInt(xmlResourceParser.getAttributeValue(null, "length")));
                            }
                            break;

                            case "kfield": {
                                // Built like a field, but stored only through putFieldByTag on its
                                // end tag, even inside a kfields group.
                                kfield = new HeaderInfo();
                                //读取key
                                kfield.setName(xmlResourceParser.getAttributeValue(null, "name"));
                                //参数的类型
                                kfield.setExtra(xmlResourceParser.getAttributeValue(null, "type"));
                                //参数序号
                                kfield.setValue(xmlResourceParser.getAttributeValue(null, "serno"));
                                //描述
                                kfield.setLabel(xmlResourceParser.getAttributeValue(null, "description"));
                                //参数长度
                                kfield.setType(Integer.parseInt(xmlResourceParser.getAttributeValue(null, "length")));

                            }
                            break;

                            case "function":
                                // The jsonFuncNo value put into version is the key the catalog
                                // stores this function under.
                                function = new ConfigInfo();
                                //读取交易码
                                function.setName(xmlResourceParser.getAttributeValue(null, "byteFuncNo"));
                                //获取json协议的交易号
                                function.setVersion(xmlResourceParser.getAttributeValue(null, "jsonFuncNo"));
                                //重复列个数
                                function.setDesc(xmlResourceParser.getAttributeValue(null, "repeatRowNum"));
                                //读取mode
                                String mode = xmlResourceParser.getAttributeValue(null, "mode");
                                // An absent or empty mode yields code 0, and "3" yields 3.
                                // Non-numeric text throws NumberFormatException.
                                if (TextUtils.isEmpty(mode)) {
                                    function.setCode(Integer.parseInt("0"));
                                } else {
                                    function.setCode(Integer.parseInt(mode));
                                }
                                //判断指数协议
                                String isStockIndex = xmlResourceParser.getAttributeValue(null, "isStockIndex");
                                // The function is enabled only for "true" in any letter case. "1",
                                // "yes" or a missing attribute all leave it disabled.
                                if (!TextUtils.isEmpty(isStockIndex)) {
                                    function.setEnabled(Boolean.parseBoolean(isStockIndex));
                                } else {
                                    function.setEnabled(false);
                                }
                                break;
                            case "inputs":
                                // A fresh list per inputs element; a repeated inputs element in
                                // the same function drops the earlier items.
                                items = new ArrayList<>();
                                break;
                            // An input must sit inside inputs, because items is null until the
                            // function's inputs tag.
                            case "input":
                                // The byteName, jsonName, defaultValue and type attributes go into
                                // key, label, hint and image. length is parsed into position, and
                                // description goes into action.
                                item = new ConfigInfo.Item();

                                //获取byteName
                                item.setKey(xmlResourceParser.getAttributeValue(null, "byteName"));
                                //获取json的参数名称
                                item.setLabel(xmlResourceParser.getAttributeValue(null, "jsonName"));
                                //获取默认值
                                item.setHint(xmlResourceParser.getAttributeValue(null, "defaultValue"));
                                //获取长度
                                item.setPosition(Integer.parseInt(xmlResourceParser.getAttributeValue(null, "length")));

                                item.setImage(xmlResourceParser.getAttributeValue(null, "type"));
                                //描述
                                item.setAction(xmlResourceParser.getAttributeValue(null, "description"));

                                break;
                            case "outsets":
                                // Until this tag runs, links is null, so an outset outside outsets
                                // throws NullPointerException when it closes.
                                links = new ArrayList<>();
                                break;
                            case "outset":
                                // The name, type and description attributes go into url, title and
                                // icon, and length is parsed into sort.
                                outset = new ConfigInfo.Link();
                                outset.setUrl(xmlResourceParser.getAttributeValue(null, "name"));
                                outset.setSort(Integer.parseInt(xmlResourceParser.getAttributeValue(null, "length")));
                                outset.setTitle(xmlResourceParser.getAttributeValue(null, "type"));

                                outset.setIcon(xmlResourceParser.getAttributeValue(null, "description"));
                                break;
                            case "outputs":
                                // Until this tag runs, tags is null, so an output outside outputs
                                // fails when it closes.
                                tags = new ArrayList<>();
                                break;
                            case "output":
                                // jsonName goes into the key and byteName into the id. The type,
                                // parsed length and description fill value, level and hint.
                                output = new ConfigInfo.Tag();
                                //获取json的标签
                                String jsonTag = xmlResourceParser.getAttributeValue(null, "jsonName");
                                output.setKey(jsonTag);
                                String byteName = xmlResourceParser.getAttributeValue(null, "byteName");
                                output.setId(byteName);
                                output.setValue(xmlResourceParser.getAttributeValue(null, "type"));
                                output.setLevel(Integer.parseInt(xmlResourceParser.getAttributeValue(null, "length")));
                                output.setHint(xmlResourceParser.getAttributeValue(null, "description"));

                                String unsign = xmlResourceParser.getAttributeValue(null, "unsign");
                                // visible is set only when unsign is present and non-empty;
                                // otherwise the Tag keeps its initial value.
                                if (!TextUtils.isEmpty(unsign)) {
                                    output.setVisible(Boolean.parseBoolean(unsign));
                                }

                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endNodeName = xmlResourceParser.getName();
                        if ("type".equals(endNodeName)) {
                            // Stores the type from the most recent type start tag.
                            catalog.addType(typeInfo);
                        } else if ("field".equals(endNodeName)) {
                            //往参数表中添加数据(key,value)对
                            catalog.putField(field.getValue(), field);
                            // A field with serno "3" inside fields name="quote" goes both into the
                            // flat map under "3" and into the nested map under "quote" and "3". An
                            // empty or missing group name adds only the flat entry.
                            if (!TextUtils.isEmpty(fieldsName)) {
                                catalog.putNestedField(fieldsName, field.getValue(), field);
                            }
                            // A field inside both a fields and a kfields group gets three entries:
                            // flat, nested by group name, and nested by tag.
                            if (!TextUtils.isEmpty(kfieldsName)) {
                                catalog.putNestedFieldByTag(kfieldsName, field.getValue(), field);
                            }
                        } else if ("fields".equals(endNodeName)) {
                            // Clearing the name on the closing tag keeps fields after the group
                            // from being filed under it.
                            fieldsName = null;
                        } else if ("kfields".equals(endNodeName)) {
                            // Clearing the name on the closing tag ends nested-by-tag filing for
                            // the fields that follow.
                            kfieldsName = null;
                        } else if ("kfield".equals(endNodeName)) {
                            // Keyed by the kfield's serno, held in its value property.
                            catalog.putFieldByTag(kfield.getValue(), kfield);
                        } else if ("sfield".equals(endNodeName)) {
                            //往参数表中添加数据(key,value)对
                            catalog.putFieldByName(field.getValue(), field);
                        } else if ("hfield".equals(endNodeName)) {
                            //往参数表中添加数据(key,value)对
                            catalog.putFieldByAlias(field.getValue(), field);
                        } else if ("input".equals(endNodeName)) {
                            // items is null outside an inputs element, so an input placed
                            // elsewhere throws NullPointerException here.
                            items.add(item);
                        } else if ("outset".equals(endNodeName)) {
                            links.add(outset);
                        } else if ("output".equals(endNodeName)) {
                            tags.add(output);
                        } else if ("function".equals(endNodeName)) {
                            //封装函数中的属性以及输入输出参数
                            function.setItems(items);
                            // Any of the three lists may be null when the function had no matching
                            // list element.
                            function.setLinks(links);
                            function.setTags(tags);

                            //往函数表中添加数据(key,value)对
                            catalog.putFunction(function.getVersion(), function);
                            items = null;
                            links = null;
                            tags = null;
                        }
                        break;
                    default:
                        break;
                }
                // Advancing only after handling keeps each end tag paired with the object its
                // start tag built.
                type = xmlResourceParser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse or read error ends the loop and skips the rest of the file; earlier catalog
            // entries remain.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the parser on every path out of the try block.
            xmlResourceParser.close();
        }
    }
}
