/*
 * A SAX handler that turns a sortedChnames asset into CountryCode rows in document order. Each key
 * element becomes a header row (type 1), and each string element becomes a country row (type 2).
 * Element text arrives through characters, possibly in several pieces, and is appended to the
 * current row's name. endElement then finishes the row and adds it to items, which CountryList
 * reads through getItems. characters fills a row only once a key row exists, since it requires
 * currentItem.
 */
package com.dorlavo.im.login;

import android.annotation.SuppressLint;

import com.lanvevo.android.cache.CommonUtils.ValueUtils;
import com.lanvevo.android.cache.CacheUtils.XmlUtil.XmlHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML 解析器，用于解析 sortedChnames 系列文件
 * 该文件包含国家名称的映射表
 */
@SuppressLint("DefaultLocale")
public class SortedNamesParser extends XmlHandler<CountryCode> {

    private final List<CountryCode> items = new ArrayList<CountryCode>();

    @Override
    public List<com.dorlavo.im.login.CountryCode> getItems() {
        return items;
    }

    /**
     * Name of the element whose text is being read. It is reset to null at each end tag, so
     * whitespace between elements is not appended to any row.
     */
    private String currentTag;
    private com.dorlavo.im.login.CountryCode currentItem;
    private com.dorlavo.im.login.CountryCode currentString;

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String value = new String(ch, start, length);

        if (currentTag != null && currentItem != null) {
            if ("key".equals(currentTag)) {
                StringBuilder sb = new StringBuilder();
                if (currentItem.name != null) {
                    value = sb.append(currentItem.name).append(value).toString();
                    currentItem.name = value;
                }else {
                    currentItem.name = value;
                }
                // A header's category is its full name, so CountryCode's comparator groups it by
                // that name's first character.
                currentItem.category = String.valueOf(currentItem.name);
            }
            if( "string".equals(currentTag) && currentString != null){
                StringBuilder sb = new StringBuilder();
                if (currentString.name != null) {
                    value = sb.append(currentString.name).append(value).toString();
                    currentString.name = value;
                }else {
                    currentString.name = value;
                }
                // A country's category is set from the encoded name of the most recent key row.
                currentString.category = ValueUtils.encode(currentItem.name);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if ("key".equals(currentTag)) {
            items.add(currentItem);
        }else if( "string".equals(currentTag)){
            // Splits on a space followed by '+'. The last piece becomes the code with the plus
            // restored, and the other pieces are joined without separators as the name; "Xy +86"
            // gives name "Xy" and code "+86". Text with no " +" gives code "+" plus the whole
            // text, and an empty name.
            String[] strings = currentString.name.split(" \\+");
            currentString.code = "+"+strings[strings.length-1];
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < strings.length - 1; i++){
                sb.append(strings[i]);
            }
            currentString.name = sb.toString();

            items.add(currentString);
            // With currentString cleared, text outside a string element cannot extend this row.
            currentString = null;
        }
        currentTag = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        currentTag = qName;
        // A key row is created at its start tag, so a key with no text still yields a header row
        // with a null name.
        if (qName.equals("key")){
            currentItem = new CountryCode();
            currentItem.type = 1;
        }else if (qName.equals("string")) {
            currentString = new CountryCode();
            currentString.type = 2;

        }
    }
}
