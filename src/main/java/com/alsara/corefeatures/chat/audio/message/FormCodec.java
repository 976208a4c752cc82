/*
 * Converts a media order message between a JSON bundle and MediaOrderMessageContent, including its
 * nested list of forms. Decoding works through the form array and reads each form's content as
 * plain text or, for NUMBER_BOLL forms, as an array of rows whose 'texts' arrays hold styled
 * spans. Encoding walks the same three levels in the other direction with matching private
 * helpers. Every level treats a null or empty collection as empty, so a message without forms
 * decodes to an empty list and encodes to an empty array.
 */
package com.alsara.corefeatures.chat.audio.message;

import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderForm;
import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderFormType;
import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderMessageContent;
import com.alsara.corefeatures.model.chat.mediaorder.NumberBollMediaOrderFormContent;
import com.alsara.corefeatures.model.chat.mediaorder.TextMediaOrderFormContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class FormCodec extends ModelReader {
    
    public static MediaOrderMessageContent decode(String bundle) throws BankJsonException {
        JsonObject bank = parseJson(bundle);
        String orderId = getString(bank, "");
        String icon = getString(bank, "icon");
        int status = getInt(bank, "status");
        String title = getString(bank, "title");
        int style = getInt(bank, "style");
        // A missing creation time reads as 0 instead of throwing.
        long createTime = getLongOrZero(bank, "createTime");
        String url = getString(bank, "url");
        // If this lookup yields null, decodeItems returns an empty list, so the content
        // constructor never receives a null form list.
        JsonArray bundleArray = getBundleArray(bank, "form");
        List<MediaOrderForm> formList = decodeItems(bundleArray);
        return new MediaOrderMessageContent(orderId, icon, status, title, style, createTime,
                url, formList);
    }
    
    private static List<MediaOrderForm> decodeItems(JsonArray itemArray)
            throws BankJsonException {
        List<MediaOrderForm> formList = new ArrayList<>();
        // The length check skips the loop for null or empty arrays, and the list keeps the forms
        // in array order.
        if (itemArray != null && itemArray.length() > 0) {
            for (int i = 0; i < itemArray.length(); i++) {
                JsonObject item = itemArray.getObject(i);
                MediaOrderForm mediaOrderForm = decodeItem(item);
                formList.add(mediaOrderForm);
            }
        }
        return formList;
    }
    
    private static MediaOrderForm decodeItem(JsonObject item)
            throws BankJsonException {
        String title = getString(item, "title");
        // The numeric type decides the content shape: any type other than NUMBER_BOLL goes to the
        // default branch, so its 'content' is read as a single string.
        MediaOrderFormType formType = MediaOrderFormType.from(getInt(item, "type"));
        MediaOrderForm form;
        switch (formType) {
            case NUMBER_BOLL:
                // For number-ball forms the same 'content' key holds an array of row objects
                // instead of a string.
                JsonArray bollArray = getBundleArray(item, "content");
                List<NumberBollMediaOrderFormContent.OneLineBollsItem> content =
                        decodeTextRows(bollArray);
                form = new MediaOrderForm(title, new NumberBollMediaOrderFormContent(content));
                break;
            default:
                String text = getString(item, "content");
                form = new MediaOrderForm(title, new TextMediaOrderFormContent(text));
        }
        return form;
    }
    
    private static List<NumberBollMediaOrderFormContent.OneLineBollsItem> decodeTextRows(JsonArray
                                                                                                 boolArray)
            throws BankJsonException {
        
        List<NumberBollMediaOrderFormContent.OneLineBollsItem> content = new ArrayList<>();
        // Each row object carries its spans under 'texts'; a row whose span array is null or empty
        // still becomes a row, with an empty span list.
        if (boolArray != null && boolArray.length() > 0) {
            for (int i = 0; i < boolArray.length(); i++) {
                JsonObject rowItem = boolArray.getObject(i);
                JsonArray bollArr = getBundleArray(rowItem, "texts");
                NumberBollMediaOrderFormContent.OneLineBollsItem rowBollsItem = new NumberBollMediaOrderFormContent
                        .OneLineBollsItem(decodeTextSpans(bollArr));
                content.add(rowBollsItem);
            }
        }
        return content;
    }
    
    private static List<NumberBollMediaOrderFormContent.NumberBollItem> decodeTextSpans(
            JsonArray boolArr) throws BankJsonException {
        List<NumberBollMediaOrderFormContent.NumberBollItem> list = new ArrayList<>();
        if (boolArr != null && boolArr.length() > 0) {
            for (int i = 0; i < boolArr.length(); i++) {
                JsonObject bool = boolArr.getObject(i);
                NumberBollMediaOrderFormContent.NumberBollItem item = decodeTextSpan(bool);
                list.add(item);
            }
        }
        return list;
    }
    
    private static NumberBollMediaOrderFormContent.NumberBollItem decodeTextSpan(JsonObject
                                                                                                 span)
            throws BankJsonException {
        // Both colors default to the empty string when absent, and size defaults to 15.
        String text = getString(span, "text");
        String textColor = getStringOr(span, "text_color", "");
        String bgColor = getStringOr(span, "bg_color", "");
        int size = getIntOr(span, "size", 15);
        // sizes outside 12..20 fall back to the default of 15
        if (size < 12 || size > 20) {
            size = 15;
        }
        return new NumberBollMediaOrderFormContent.NumberBollItem(text, textColor, bgColor, size);
    }
    
    /**
     * The form list is nested as an array under 'form' and built by encodeItems, so a null or
     * empty list yields an empty array rather than an absent key.
     */
    public static JsonObject encode(MediaOrderMessageContent content) {
        return new ModelBuilder()
                .put("", content.getOrderId())
                .put("icon", content.getIcon())
                .put("status", content.getOrderStatus())
                .put("title", content.getTitle())
                .put("style", content.getStyle())
                .put("createTime", content.getCreateTime())
                .put("url", content.getUrl())
                .put("form", encodeItems(content.getMediaOrderFormList())).getBundle();
    }
    
    private static JsonArray encodeItems(List<MediaOrderForm> formList) {
        // The array is created before the check so the caller gets a non-null value to nest even
        // for a null list.
        JsonArray itemArray = newBundleArray();
        if (formList != null && formList.size() > 0) {
            for (int i = 0; i < formList.size(); i++) {
                itemArray.add(encodeItem(formList.get(i)));
            }
        }
        return itemArray;
    }
    
    private static JsonObject encodeItem(MediaOrderForm form) {
        JsonObject item = newBundle();
        item.put("title", form.getTitle());
        // The type value is stored next to the content so that decodeItem can later choose between
        // the array and string readings of 'content'.
        MediaOrderFormType formType = form.getContent().getFormType();
        item.put("type", formType.getValue());
        switch (formType) {
            case NUMBER_BOLL:
                // This cast relies on a form reporting NUMBER_BOLL only when its content is a
                // NumberBollMediaOrderFormContent.
                NumberBollMediaOrderFormContent content =
                        (NumberBollMediaOrderFormContent) form.getContent();
                List<NumberBollMediaOrderFormContent.OneLineBollsItem> rows= content.getRows();
                JsonArray contentArr = encodeTextRows(rows);
                item.put("content", contentArr);
                break;
            default:
                // Every other type must carry TextMediaOrderFormContent, because content of any
                // other class makes this cast throw ClassCastException.
                item.put("content", ((TextMediaOrderFormContent) form.getContent()).getText());
        }
        return item;
    }
    
    private static JsonArray encodeTextRows(List<NumberBollMediaOrderFormContent.OneLineBollsItem>
                                                    boll) {
        JsonArray boolArr = newBundleArray();
        if (boll != null && boll.size() > 0) {
            for (int i = 0; i < boll.size(); i++) {
                NumberBollMediaOrderFormContent.OneLineBollsItem boollsItem = boll.get(i);
                JsonObject item = newBundle();
                // Each row becomes an object holding a single 'texts' array, which is the shape
                // decodeTextRows reads back.
                item.put("texts", encodeTextSpans(boollsItem.getNumberBollItemList()));
                boolArr.add(item);
            }
        }
        return boolArr;
    }
    
    private static JsonArray encodeTextSpans(List<NumberBollMediaOrderFormContent.NumberBollItem>
                                                     bollsItemList) {
        JsonArray bollsItemArr = newBundleArray();
        if (bollsItemList != null && bollsItemList.size() > 0) {
            for (int i = 0; i < bollsItemList.size(); i++) {
                NumberBollMediaOrderFormContent.NumberBollItem item = bollsItemList.get(i);
                JsonObject item1 = encodeTextSpan(item);
                bollsItemArr.add(item1);
            }
        }
        return bollsItemArr;
    }
    
    private static JsonObject encodeTextSpan(NumberBollMediaOrderFormContent.NumberBollItem item) {
        JsonObject boolItem = newBundle();
        boolItem.put("text", item.getText());
        boolItem.put("text_color", item.getTextColor());
        boolItem.put("bg_color", item.getBgColor());
        // Size is written as stored, with no clamping; the 12 to 20 range is applied only when
        // decoding.
        boolItem.put("size", item.getSize());
        return boolItem;
    }
}
