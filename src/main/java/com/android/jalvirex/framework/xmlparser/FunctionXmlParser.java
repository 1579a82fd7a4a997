/*
 * Reads a compiled XML resource, chosen by name, and fills the inherited catalog with type
 * descriptors, header field descriptors and function definitions. One pull-parser loop walks the
 * events. Each start tag builds a model object from its attributes and holds it in a local
 * variable. The matching end tag then hands that object to the catalog or appends it to the
 * current function's list. Because objects wait in locals between those two events, each input,
 * outset and output must sit inside its list element, and each list inside a function, before the
 * function's end tag bundles the lists and stores the function.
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
 * Unlike the grouped parser, this one has no case for fields or kfields wrapper elements, so those
 * fall to the default branch and every field lands only in the flat catalog maps.
 */
public class FunctionXmlParser extends BaseLoader {

    public FunctionXmlParser(Context context) {
        super(context);
    }

    @Override
    public void load(String fileName) {
        // Looks up fileName as a resource of type xml; a result of zero or below means nothing was
        // found, so the method logs and returns without touching the catalog.
        int arrayId = StringUtils.getResourceId(context, "xml", fileName);
        if (arrayId <= 0) {
            Logger.debug("can't find quotefunction.xml file in xml dir!!!,return");
            return;
        }
        // The parser opened here is closed in the finally block in every outcome: a finished loop,
        // a caught parse or read error, or any other exception leaving the method.
        XmlResourceParser xmlResourceParser = context.getResources().getXml(arrayId);
        try {
            // A freshly opened parser reports START_DOCUMENT, which the switch ignores; the loop
            // then advances with next() at the bottom of every pass until END_DOCUMENT.
            int type = xmlResourceParser.getEventType();
            ConfigType typeInfo = null;
            // Shared by field, sfield and hfield: each of their start tags replaces it, and the
            // end tag with the same name stores whichever object was built last.
            HeaderInfo field = null;
            // A separate variable, so a field, sfield or hfield element nested inside a kfield
            // cannot replace the object that the kfield end tag stores.
            HeaderInfo kfield = null;
            // These lists are cleared after each function is stored. A function without its own
            // inputs, outsets or outputs element gets null for it.
            ArrayList<ConfigInfo.Item> items = null;
            // The input built between an input start tag and its end tag; the end tag appends this
            // object to items.
            ConfigInfo.Item item = null;
            ArrayList<ConfigInfo.Link> links = null;
            // The outset built between its start and end tags; the end tag appends it to links.
            ConfigInfo.Link outset = null;
            ArrayList<ConfigInfo.Tag> tags = null;
            // The output built between its start and end tags; the end tag appends it to tags.
            ConfigInfo.Tag output = null;
            // The function whose start tag was seen most recently; its end tag attaches the three
            // lists and stores it in the catalog.
            ConfigInfo function = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        switch (xmlResourceParser.getName()) {

                            case "type":
                                typeInfo = new ConfigType();
                                // Both type attributes are kept as raw strings; the object reaches
                                // the catalog only when the closing type tag is seen.
                                typeInfo.setSerno(xmlResourceParser.getAttributeValue(null, "serno"));
                                typeInfo.setDescription(xmlResourceParser.getAttributeValue(null, "description"));
                                break;

                            case "field": {
                                // Name, type, serno and description are copied as strings, and
                                // length is parsed to an int. A missing or non-numeric length
                                // throws NumberFormatException. Neither catch block handles that
                                // exception, so load exits after the finally block closes the
                                // parser.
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
                                // Built exactly like a field; only the end tag differs, sending it
                                // to the by-name map instead of the plain field map.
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
                                // Built exactly like a field; its end tag sends it to the by-alias
                                // map.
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
                                // Built like the other field kinds, but its end tag stores it
                                // through putFieldByTag, keyed by its serno.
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
                                // The jsonFuncNo value stored as version later becomes this
                                // function's key in the catalog; byteFuncNo and repeatRowNum are
                                // kept as raw strings.
                                function = new ConfigInfo();
                                //读取交易码
                                function.setName(xmlResourceParser.getAttributeValue(null, "byteFuncNo"));
                                //获取json协议的交易号
                                function.setVersion(xmlResourceParser.getAttributeValue(null, "jsonFuncNo"));
                                //重复列个数
                                function.setDesc(xmlResourceParser.getAttributeValue(null, "repeatRowNum"));
                                //读取mode
                                String mode = xmlResourceParser.getAttributeValue(null, "mode");
                                // A missing or empty mode gives code 0, and mode="2" gives 2. Text
                                // such as "x" throws NumberFormatException, which leaves load.
                                if (TextUtils.isEmpty(mode)) {
                                    function.setCode(Integer.parseInt("0"));
                                } else {
                                    function.setCode(Integer.parseInt(mode));
                                }
                                String isStockIndex = xmlResourceParser.getAttributeValue(null, "isStockIndex");
                                // Boolean.parseBoolean is true only for "true" in any letter case.
                                // So "TRUE" enables the function, "yes" does not, and a missing
                                // attribute gives false.
                                if (!TextUtils.isEmpty(isStockIndex)) {
                                    function.setEnabled(Boolean.parseBoolean(isStockIndex));
                                } else {
                                    function.setEnabled(false);
                                }
                                break;
                            case "inputs":
                                // Each inputs element starts a fresh list, so a second inputs
                                // element inside one function replaces the first list and its
                                // items.
                                items = new ArrayList<>();
                                break;
                            // An input must sit inside inputs, because items stays null until the
                            // function's inputs tag and the end tag adds to it.
                            case "input":
                                // Attributes map onto Item setters: byteName to key, jsonName to
                                // label, defaultValue to hint, and type to image. The length is
                                // parsed to the position and fails like the field length.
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
                                // links stays null until this tag, so an outset outside an outsets
                                // element makes its end tag throw NullPointerException.
                                links = new ArrayList<>();
                                break;
                            case "outset":
                                // The name, type and description attributes go into url, title and
                                // icon. The parsed length goes into sort.
                                outset = new ConfigInfo.Link();
                                outset.setUrl(xmlResourceParser.getAttributeValue(null, "name"));
                                outset.setSort(Integer.parseInt(xmlResourceParser.getAttributeValue(null, "length")));
                                outset.setTitle(xmlResourceParser.getAttributeValue(null, "type"));

                                outset.setIcon(xmlResourceParser.getAttributeValue(null, "description"));
                                break;
                            case "outputs":
                                // tags stays null until this tag, so an output outside an outputs
                                // element fails on its end tag the same way.
                                tags = new ArrayList<>();
                                break;
                            case "output":
                                // jsonName becomes the key, and byteName becomes the id. The type,
                                // the parsed length and the description fill value, level and
                                // hint.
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
                                // Only a present, non-empty unsign sets visible; otherwise the Tag
                                // keeps whatever visibility it was created with.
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
                            // Adds the type built by the most recent type start tag.
                            catalog.addType(typeInfo);
                        } else if ("field".equals(endNodeName)) {
                            //往参数表中添加数据(key,value)对
                            catalog.putField(field.getValue(), field);
                        } else if ("kfield".equals(endNodeName)) {
                            // Keyed by serno, which was read into the value property, not by the
                            // name attribute.
                            catalog.putFieldByTag(kfield.getValue(), kfield);
                        } else if ("sfield".equals(endNodeName)) {
                            //往参数表中添加数据(key,value)对
                            catalog.putFieldByName(field.getValue(), field);
                        } else if ("hfield".equals(endNodeName)) {
                            //往参数表中添加数据(key,value)对
                            catalog.putFieldByAlias(field.getValue(), field);
                        } else if ("input".equals(endNodeName)) {
                            items.add(item);
                        } else if ("outset".equals(endNodeName)) {
                            links.add(outset);
                        } else if ("output".equals(endNodeName)) {
                            tags.add(output);
                        } else if ("function".equals(endNodeName)) {
                            //封装函数中的属性以及输入输出参数
                            function.setItems(items);
                            // The lists gathered since this function's list elements opened are
                            // attached; a function with none of them gets null lists.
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
                // The next event is fetched only after the current one has been handled, so an end
                // tag always sees the object built by its start tag.
                type = xmlResourceParser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse or read error stops the loop, so the rest of the file is skipped. Entries
            // already handed to the catalog stay there.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, releasing the parser obtained from the resources.
            xmlResourceParser.close();
        }
    }
}
