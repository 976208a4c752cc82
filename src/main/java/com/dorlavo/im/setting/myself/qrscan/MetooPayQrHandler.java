/*
 * Handles a pay QR code given as a URL. parseMetooPayQr turns the URL's query parameters into a
 * MetooPayQrCodeInfo, and handleMetooPayQr sends a bill request built from that info through
 * MessageFacade. If the context is still usable, the reply then opens the bill screen, shows an
 * invalid-code toast or shows the server's error message.
 */
package com.dorlavo.im.setting.myself.qrscan;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.lanvevo.facade.MessageFacade;
import com.lanvevo.bot.type.VirtualNumberAction;
import com.lanvevo.pay.qrcode.MetooPayQrCodeInfo;
import com.lanvevo.f.o.a.b.b.a.o.virtualnumber.GetVirtualNumberBillResponseData;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.setting.myself.base.ContextGuard;
import com.dorlavo.im.setting.wallet.bill.MetooPayBillActivity;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

public class MetooPayQrHandler extends ContextGuard {

    public static void handleMetooPayQr(String url, Context context) {
        MetooPayQrCodeInfo metooPayQrCodeInfo = parseMetooPayQr(url);
        // 如果成功拿到MeToo PayQr对象的Info，则请求跳转到对应订单页面，反之显示二维码无效
        if (metooPayQrCodeInfo != null) {
            LoadingDialog.show(context);
            // The request carries the order id, the numeric value of the order type and the code
            // number, all read back from the parsed info.
            MessageFacade.getInstance().sendMessage(new MessageListener() {
                @Override
                public void onMessage(BaseMessage request) {
                    if (!isUnusable(context)) {
                        // The dialog is dismissed before the result is inspected, so every outcome
                        // on a usable context clears it.
                        LoadingDialog.dismiss();
                        if (request.isSuccess()) {
                            GetVirtualNumberBillResponseData requestData = (GetVirtualNumberBillResponseData) request;
                            // A successful reply can still mark the code as invalid; that shows
                            // qrcode_invalid instead of opening the bill.
                            if (requestData.isQrCodeInvalid()) {
                                ToastUtil.showToastResource(context, R.string.qrcode_invalid);
                            } else {
                                context.startActivity(MetooPayBillActivity.getStartIntent(context, metooPayQrCodeInfo));
                            }
                        } else {
                            if (context instanceof Activity) {
                                ToastUtil.showToast(context,
                                        ResponseErrors.getErrorMessage((Activity) context, request));
                            }
                        }
                    }
                }
            }, metooPayQrCodeInfo.getOrderId(), metooPayQrCodeInfo.getQrCodeOrderType().getValue(),
                    metooPayQrCodeInfo.getQrCodeNumber());
        } else {
            ToastUtil.showToastResource(context, R.string.qrcode_invalid);
        }
    }

    /**
     * Any exception returns null, which handleMetooPayQr treats as an invalid code; for example, a
     * URL with "type=abc" makes Integer.parseInt throw NumberFormatException, and the method
     * returns null.
     */
    public static MetooPayQrCodeInfo parseMetooPayQr(String url) {
        try {
            Uri uri = Uri.parse(url);
            String bid = uri.getQueryParameter("bid");
            String type = uri.getQueryParameter("type");
            VirtualNumberAction virtualNumberAction = VirtualNumberAction.from(Integer.parseInt(type));
            String sequence = uri.getQueryParameter("sequence");
            // Only type and ttl are parsed as integers, so a missing or non-numeric ttl fails the
            // whole parse, while bid, sequence and oid are not checked here.
            int ttl = Integer.parseInt(uri.getQueryParameter("ttl"));
            String oid = uri.getQueryParameter("oid");
            MetooPayQrCodeInfo metooPayQrCodeInfo = new MetooPayQrCodeInfo(url, bid, virtualNumberAction, sequence, ttl, oid);
            Logger.log2("getMetooPayQrCodeInfo metooPayQrCodeInfo = " + metooPayQrCodeInfo);
            return metooPayQrCodeInfo;
        } catch (Exception e) {
            return null;
        }
    }

}
