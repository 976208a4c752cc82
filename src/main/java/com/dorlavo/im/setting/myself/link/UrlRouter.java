/*
 * Turns scanned QR text, pasted links and custom metoo URIs into in-app actions. routeLink first
 * hands channel-prefixed text to the group handler, then pulls the first web URL out of the input.
 * It rejects non-scanned links outside the allowed server domains and picks a handler by the first
 * matching path or query marker. Each handler cuts an identifier out of the URL and passes it to a
 * QR handler class. Unparseable input falls back to handleUnmatchedLink, which opens the URL as a
 * web page or shows the raw text.
 */
package com.dorlavo.im.setting.myself.link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.game.SendScanPromotionQrCodeRequestData;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.setting.myself.help.WebLoadActivity;
import com.dorlavo.im.setting.myself.qrscan.GroupQrHandler;
import com.dorlavo.im.setting.myself.qrscan.MetooPayQrHandler;
import com.dorlavo.im.setting.myself.qrscan.MiniAppQrHandler;
import com.dorlavo.im.setting.myself.qrscan.PersonQrHandler;
import com.dorlavo.im.setting.myself.qrscan.QrLoginHandler;
import com.dorlavo.im.setting.myself.qrscan.UserQrHandler;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ClipboardUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

public class UrlRouter {
    /** 正式环境server host地址 */
    private static final String releaseHost = "s."+ ServerConfig.getServerHost()+"/";
    /** 开发环境server host地址 */
    private static final String devHost = "s."+ServerConfig.getServerHost()+"/";
    /**
     * Like the two hosts above, the test host is the server host with "s." and a trailing slash.
     * webHost has no trailing slash, which containsDomain adds when comparing.
     */
    private static final String testHost = "s."+ServerConfig.getServerHost()+"/";
    private static final String webHost = "web."+ServerConfig.getServerHost();

    private UrlRouter(){}

    /**
     * The single instance is created on the first getInstance call.
     */
    private static class InstanceHolder{
        public static final UrlRouter instance = new UrlRouter();
    }

    public static UrlRouter getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * 处理 metoo 自定义格式的链接
     * @param mActivity
     * @param uri
     */
    public void handleUri(Context mActivity, Uri uri) {
        try {
            if (uri == null) {
                return;
            }
            String scheme = uri.getScheme();
            // Only the metoo scheme is handled; other schemes, and hosts other than the five
            // listed, do nothing.
            if ("metoo".equals(scheme)) {
                if (uri.getHost().equals("u")) {
                    String substring = uri.getPath();
                    if (substring.startsWith("/")) {
                        // replace removes every slash in the path, not just the leading one, so
                        // "/abc" becomes "abc" and "/a/b" becomes "ab".
                        substring = substring.replace("/", "");
                    }
                    PersonQrHandler.handlePersonQr(substring, mActivity);
                } else if (uri.getHost().equals("r")) {
                    String substring = uri.getPath();
                    if (substring.startsWith("/")) {
                        substring = substring.replace("/", "");
                    }
                    GroupQrHandler.openGroupInvite(substring, mActivity, true, false);
                } else if (uri.getHost().equals("g")) {
                    Logger.log2("handleOpenAppByClipData"+uri.getHost());
                    String char_id = uri.getPath();
                    if (char_id.startsWith("/")) {
                        Logger.log2("handleOpenAppByClipData"+char_id);
                        char_id = char_id.replace("/", "");
                        Logger.log2("handleOpenAppByClipData"+char_id);
                    }
                    GroupQrHandler.handleGroupQrResult(mActivity, char_id,false);


                } else if (uri.getHost().equals("n")) {
                    String substring = uri.getPath();
                    if (substring.startsWith("/")) {
                        substring = substring.replace("/", "");
                    }
                    UserQrHandler.searchUserQr(substring, mActivity);
                } else if (uri.getHost().equals("game")) {
                    String substring = uri.getPath();
                    if (substring.startsWith("/")) {
                        substring = substring.replace("/", "");
                    }
                    MiniAppQrHandler.openMiniAppFromQr(substring, mActivity);
                }
            }

        } catch (Exception e) {
            // Any exception, such as one from a URI without a host, is only logged, so such a link
            // does nothing.
            Logger.log2(e.getMessage());
        }
    }

    public void openLink(Context activity, String result, boolean isFromScan) {
        // openLink always asks for error feedback when a link cannot be used.
        routeLink(activity,result,isFromScan,true);
    }

    /**
     * 路由跳转处理
     * @param context
     * @param qrCodeStr 解析前的二维码链接或错误信息
     * @param fromScan 是否是扫码
     * @param showErrorDialog 无法识别是否弹出错误提示
     */
    public void routeLink(Context context, String qrCodeStr, boolean fromScan, boolean showErrorDialog) {
        // Empty or null input is ignored without any feedback.
        if (StringUtils.isEmpty((CharSequence) qrCodeStr)) {
            return;
        }
        // Channel-prefixed text goes to the group handler before any URL extraction or whitelist
        // check.
        if(qrCodeStr.startsWith(AppUtils.getChannelLinkPrefix())){


            GroupQrHandler.handleGroupQr(context,qrCodeStr);
            return;
        }
        // 使用正则表达式匹配链接
        String url = extractWebUrl(qrCodeStr);
        // 验证url，不在白名单中，不允许直接跳转
        if (!fromScan && !isInWhitelistedDomain(url)) {
            // Scanned text is never whitelist-checked. For other input an empty extraction also
            // fails the check, so plain text without a URL ends up in the copy dialog.
            handleUnmatchedLink(context, qrCodeStr, url, showErrorDialog);
            return;
        }
        try {

            // Order matters because the first matching marker wins: a URL containing both "/u/"
            // and "/authlg/" is treated as a user link. "/pay" and "/t/" are tested only after the
            // earlier markers fail.
            if (url.contains("/u/") || url.contains("?u=")) {
                openUserLink(context, url, showErrorDialog);
            } else if (url.contains("/authlg/") || url.contains("?authlg=")) {
                openAuthLoginLink(context, url, showErrorDialog);
            } else if (url.contains("/r/") || url.contains("?r=")) {
                openRoomLink(context, url, showErrorDialog);
            } else if (url.contains("/n/") || url.contains("?n=")) {
                openChannelLink(context, url, showErrorDialog);
            } else if (url.contains("/game/") || url.contains("?game=")){ // 游戏/小程序
                openGameLink(context, url, showErrorDialog);
            } else if (url.contains("/b/")) {//机器人链接：/b/机器人的userId
                handleRobotLink(context, url, showErrorDialog);
            } else if (url.contains("/pay")) {
                openPayLink(context, url);
            } else if (url.contains("/t/")) {
                scanPromotionCode(context, url);
            } else if (url.contains(".s.") || url.contains("//s.")
                    || url.contains("/g/") || url.contains("?g=")) {
                // Any URL on an "s." host that matched no earlier marker is treated as a group
                // link; the raw text is passed too for the fallback dialog.
                openGroupLink(context, qrCodeStr, url, showErrorDialog);
            } else {
                // With no extracted URL the raw text is used, so openWebPage's error checks can
                // reject it.
                openWebPage(StringUtils.isEmpty((CharSequence) url) ? qrCodeStr : url, context, showErrorDialog);
            }
        } catch (Exception e) {
            // An exception in any handler, such as a bad substring range, triggers the fallback
            // first and is then logged.
            handleUnmatchedLink(context, qrCodeStr, url, showErrorDialog);
            Logger.log2(e.getMessage());
        }
    }

    /** 处理机器人链接：/b/机器人的userId */
    private void handleRobotLink(Context context, String url, boolean showErrorDialog) {
        Logger.log2("不是外表跳转而来 解析机器人数据" + url);
        String char_id = null;
        // The ID is everything from three characters after "/b/", so a URL ending in "/b/42"
        // yields "42".
        int findAt = url.indexOf("/b/");
        if ((findAt >= 0)) {
            char_id = url.substring(findAt + 3);
        } else {
            handleUnmatchedLink(context, url, url, showErrorDialog);
        }
        // An empty ID, as for a URL ending in "/b/", is dropped silently.
        if (!StringUtils.isEmpty((CharSequence) char_id)) {
            UserQrHandler.searchUserQr(char_id, context);
        }
    }


    /** 解析支付二维码链接 */
    private void openPayLink(Context context, String url) {
        MetooPayQrHandler.handleMetooPayQr(url, context);
    }

    /**
     *  推广相关二维码
     * @param context
     * @param url
     */
    private void scanPromotionCode(final Context context, String url) {
        if (StringUtils.isEmpty((CharSequence) url)) return;
        // 通过/t/ 分割链接和类型
        String[] urlArr = url.split("/t/" );
        // Nothing is sent unless the split yields at least two parts. The last part is the
        // promotion type, so "…/t/abc" sends type "abc".
        if (urlArr.length >= 2) {
            String type = urlArr[urlArr.length - 1];
            SendScanPromotionQrCodeRequestData data = new SendScanPromotionQrCodeRequestData(type, DevicePlatform.ANDROID);
            RequestDispatcher.getInstance().buildPromotionRequest(new MessageListener() {
                @Override
                public void onMessage(BaseMessage baseMessage) {
                    if (baseMessage.isSuccess()) {
                        Logger.log2("扫描推广码已成功！");
                    } else {
                        // Failures are shown as a toast only when the context is an Activity;
                        // successes are only logged.
                        if (context instanceof Activity) {
                            ToastUtil.showToast(context, ResponseErrors.getErrorMessage(context, baseMessage));
                        }
                    }

                }
            }, data);
        }
    }

    /**
     * 是否在应用域名白名单里
     * @param url
     * @return
     */
    public boolean isInWhitelistedDomain(String url) {
        if (StringUtils.isEmpty((CharSequence) url)) {
            return false;
        }
        // 频道格式的二维码也允许扫码自动跳转，特殊处理
        if (url.startsWith(AppUtils.getChannelLinkPrefix())) {
            return true;
        }
        // The input is reduced to its first web URL again, so callers may pass free text.
        String urlStr = extractWebUrl(url);
        if (StringUtils.isEmpty((CharSequence) urlStr)) {
            return false;
        }
        System.out.println("debug isAppUrlRange result:" + urlStr + "  getCurrentDomainList():" + getCurrentDomainList());
        // 取域名
        boolean isHttp = urlStr.toLowerCase().startsWith("http");
        int indexFirstSpace = urlStr.indexOf("//");
        // 域名后的第一个 / 斜杠
        int indexLastSpace = urlStr.indexOf("/", (-1 != indexFirstSpace && isHttp) ? indexFirstSpace + 2 : 0);
        String domain;
        if (-1 == indexLastSpace) {
            domain = urlStr + "/";
        } else {
            domain = urlStr.substring(0, indexLastSpace + 1);
        }
        // 去除端口号
        int indexColon =domain.lastIndexOf(":");
        if (indexColon > 5) {
            domain = domain.substring(0, indexColon);
        }

        if (StringUtils.isEmpty((CharSequence) domain) ||
                (!containsDomain(getCurrentDomainList(), domain.toLowerCase()) &&
                !containsDomain(getWwwDomainList(), domain.toLowerCase()))) {
            return false;
        }
        return true;
    }

    private boolean containsDomain(List<String> domains, String domain) {
        // Null or empty lists, an empty domain and empty entries never match.
        if (null == domains || domains.isEmpty() || TextUtils.isEmpty(domain)) {
            return false;
        }
        String candidate = withTrailingSlash(domain);
        for (int i = 0 ; i < domains.size(); i++) {
            String urlString = domains.get(i);
            if (!TextUtils.isEmpty(urlString) && TextUtils.equals(withTrailingSlash(urlString), candidate)) {
                return true;
            }
        }
        return false;
    }

    private String withTrailingSlash(String value) {
        return value.endsWith("/") ? value : value + "/";
    }

    public void openInternalLink(String qrCodeResult) {
        if (StringUtils.isEmpty((CharSequence) qrCodeResult)) return;
        // Empty results are ignored; otherwise the sign-in is confirmed through QrLoginHandler,
        // while openExternalLink below cancels it.
        QrLoginHandler.confirmLogin(qrCodeResult);
    }

    public void openExternalLink(String qrCodeResult) {
        if (StringUtils.isEmpty((CharSequence) qrCodeResult)) return;
        QrLoginHandler.cancelLogin(qrCodeResult);
    }

    private List<String> getCurrentDomainList() {
        List<String> list = new ArrayList<>();
        // The first entry is always the download host name from the selected server URLs. The rest
        // depend on the network environment, and any other environment adds nothing more.
        list.add(ServerConfig.getInstance().selectUrls().getDownloadHosts().getName());
        switch (ServerConfig.getInstance().getNetwork()) {
            case RELEASE://正式环境
                list.add(releaseHost);
                list.add("www." + releaseHost);
                list.add("http://www." + releaseHost);
                list.add("https://www." + releaseHost);
                list.add("http://"+releaseHost);
                list.add("https://"+releaseHost);
                list.add("http://"+webHost);
                list.add("https://"+webHost);
                list.add(webHost);
                break;
            case TEST://测试环境
                list.add(testHost);
                list.add("http://"+testHost);
                list.add("https://"+testHost);
                break;
            case DEVELOPMENT://开发环境
                list.add(devHost);
                list.add("http://"+devHost);
                list.add("https://"+devHost);
                break;
            case LOCAL_TEST://内网测试环境
                list.add(devHost);
                list.add("http://"+devHost);
                list.add("https://"+devHost);
                break;
            default:
                break;
        }
        return list;
    }

    private List<String> getWwwDomainList() {
        List<String> list = getCurrentDomainList();
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String next= iterator.next();
            if (!next.contains("www.")) {
                iterator.remove();
            }
        }
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i);
            if (url.contains("www.")) {
                list.set(i, url.replace("www.", "s."));
            }
        }
        return list;
    }


    // 使用正则表达式匹配链接
    private String extractWebUrl(String qrCodeStr) {

        // Returns the first substring matching Android's WEB_URL pattern, or an empty string,
        // never null, when none is found.
        Matcher matcher = Patterns.WEB_URL.matcher(qrCodeStr);

        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * 处理授权登录链接
     * @param context
     * @param url
     * @param showErrorDialog
     */
    private void openAuthLoginLink(Context context, String url, boolean showErrorDialog) {
        String paramString = null;
        // Both markers are eight characters long, hence the +8. "…/authlg/#abc#" gives "abc" once
        // the surrounding # pair is stripped, while the query form keeps the text as it is.
        int authlgIndex = url.indexOf("/authlg/");
        int extraAuthlgIndex = url.indexOf("?authlg=");

        if (authlgIndex >= 0) {
            paramString = url.substring(authlgIndex + 8);
            //去掉首尾的 # 符号
            if(paramString.startsWith("#") && paramString.endsWith("#")){
                paramString = paramString.substring(1,paramString.length()-1);
            }
        } else if (extraAuthlgIndex >= 0) {
            paramString = url.substring(extraAuthlgIndex + 8);
        } else {
            handleUnmatchedLink(context, url, url, showErrorDialog);
        }

        if (!StringUtils.isEmpty((CharSequence) paramString)) {
            QrLoginHandler.handleScanUrl(paramString, context);
        }
    }

    private void openGroupLink(Context context, String qrCodeStr, String url, boolean showErrorDialog) {
        String group_id = null;
        if(!StringUtils.isEmpty((CharSequence) url) && url.contains("#http://")){
            int findFirstIp = url.indexOf("#http://");

            if(findFirstIp > -1){
                url = url.substring(0,findFirstIp);
            }
        }
        // A "g=" anywhere wins over the last path segment: "…/g/abc" yields "abc", and "…?g=abc"
        // also yields "abc".
        int gIndex = url.indexOf("g=");
        int lIndex = url.lastIndexOf("/");
        if (gIndex >= 0) {
            group_id = url.substring(gIndex + 2);
        } else if (lIndex >= 0) {
            group_id = url.substring(lIndex + 1, url.length());
        } else {
            handleUnmatchedLink(context, qrCodeStr, url, showErrorDialog);
        }
        if (!StringUtils.isEmpty((CharSequence) group_id)) {
            GroupQrHandler.handleGroupQrResult(context, group_id,showErrorDialog);

        }
    }

    private void openChannelLink(Context context, String url, boolean showErrorDialog) {
        String char_id2 = null;
        // The ID runs from after the first "n/" (or, if absent, "n=") up to the first "#" or the
        // end, so "…/n/abc#x" gives "abc".
        int n1 = url.indexOf("n/");
        int n2 = url.indexOf("n=");
        if (n1 >= 0) {
            if (url.contains("#")) {
                char_id2 = url.substring(n1 + 2, url.indexOf("#"));
            } else {
                char_id2 = url.substring(n1 + 2);
            }
        } else if (n2 >= 0) {
            if (url.contains("#")) {
                char_id2 = url.substring(n2 + 2, url.indexOf("#"));
            } else {
                char_id2 = url.substring(n2 + 2);
            }
        } else {
            handleUnmatchedLink(context, url, url, showErrorDialog);
        }
        if (!StringUtils.isEmpty((CharSequence) char_id2)) {
            //频道二维码
            UserQrHandler.searchUserQr(char_id2, context);
        }
    }

    private void openRoomLink(Context context, String url, boolean showErrorDialog) {
        String room_id = null;
        // Parsed the same way as channel links, using "r/" and "r=", then opened as a group invite
        // with showErrorDialog passed through.
        int r1 = url.indexOf("r/");
        int r2 = url.indexOf("r=");
        if (r1 >= 0) {
            if (url.contains("#")) {
                room_id = url.substring(r1 + 2, url.indexOf("#"));
            } else {
                room_id = url.substring(r1 + 2);
            }

        } else if (r2 >= 0) {
            if (url.contains("#")) {
                room_id = url.substring(r2 + 2, url.indexOf("#"));
            } else {
                room_id = url.substring(r2 + 2);
            }
        } else {

            handleUnmatchedLink(context, url, url, showErrorDialog);
        }
        if (!StringUtils.isEmpty((CharSequence) room_id)) {
            //房间邀请
            GroupQrHandler.openGroupInvite(room_id, context, true, showErrorDialog);

        }
    }

    private void openUserLink(Context context, String url, boolean showErrorDialog) {
        Logger.log2("不是外表跳转而来 解析用户数据" + url);
        String char_id = null;
        // Uses the same cut as room links, with "u/" and "u=": "…/u/42#x" gives "42".
        int u1 = url.indexOf("u/");
        int u2 = url.indexOf("u=");
        if (u1 >= 0) {
            if (url.contains("#")) {
                char_id = url.substring(u1 + 2, url.indexOf("#"));
            } else {
                char_id = url.substring(u1 + 2);
            }

        } else if (u2 >= 0) {
            if (url.contains("#")) {
                char_id = url.substring(u2 + 2, url.indexOf("#"));
            } else {
                char_id = url.substring(u2 + 2);
            }
        } else {

            handleUnmatchedLink(context, url, url, showErrorDialog);
        }
        if (!StringUtils.isEmpty((CharSequence) char_id)) {
            //个人二维码
            PersonQrHandler.handlePersonQr(char_id, context);
        }
    }

    /**
     * 跳转小程序二维码或者链接
     * @param context
     * @param url
     * @param showErrorDialog
     */
    private void openGameLink(Context context, String url, boolean showErrorDialog) {
        String char_id2 = null;
        // Marker lengths come from the literals, so "…/game/7" gives "7".
        int n1 = url.indexOf("game/");
        int n2 = url.indexOf("game=");
        if (n1 >= 0) {
            if (url.contains("#")) {
                char_id2 = url.substring(n1 + "game/".length(), url.indexOf("#"));
            } else {
                char_id2 = url.substring(n1 + "game/".length());
            }
        } else if (n2 >= 0) {
            if (url.contains("#")) {
                char_id2 = url.substring(n2 + "game=".length(), url.indexOf("#"));
            } else {
                char_id2 = url.substring(n2 + "game=".length());
            }
        } else {
            handleUnmatchedLink(context, url, url, showErrorDialog);
        }
        if (!StringUtils.isEmpty((CharSequence) char_id2)) {
            //小游戏二维码
            MiniAppQrHandler.openMiniAppFromQr(char_id2, context);
        }
    }

    private void handleUnmatchedLink(final Context context, String qrCodeStr, String url, boolean showErrorDialog) {
        // A non-empty URL is always opened as a web page. Only an empty one, as with plain text,
        // shows a dialog with the raw text and a copy button.
        if (!StringUtils.isEmpty((CharSequence) url)) {
            openWebPage(url, context, showErrorDialog);
        } else {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setTitle(context.getString(R.string.scan_result));
            dialog.setContent(qrCodeStr);
            dialog.setConfirmButton(context.getString(R.string.copy_result), (CommonDialog.OnConfirmClickListener) (dialog1)-> {
                ClipboardUtils.copyText(context, qrCodeStr);
                ToastUtil.showToastResource(context, R.string.copy_result_success);
            });
            dialog.setCancelButton(context.getString(R.string.cancel), (CommonDialog.OnCancelClickListener) (dialog1)-> {
                dialog1.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * 扫码中打开网页
     * @param qrCodeStr
     * @param context
     * @param showErrorDialog 是否弹窗提示
     */
    private void openWebPage(String qrCodeStr, Context context, boolean showErrorDialog) {
        if (qrCodeStr.toLowerCase().endsWith(".exe") || qrCodeStr.toLowerCase().endsWith(".apk")) {
            // 网址是可下载的软件链接，呼出对应打开方式
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (qrCodeStr.toLowerCase().startsWith("http://") || qrCodeStr.toLowerCase().startsWith("https://") || qrCodeStr.toLowerCase().startsWith("ftp://")) {
                intent.setData(Uri.parse(qrCodeStr));
            } else {
                qrCodeStr = "http://" + qrCodeStr;
                intent.setData(Uri.parse(qrCodeStr));
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(context, context.getString(R.string.can_not_open_link));
            }
        } else {
            // 通过WebLoadActivity打开
            if(showErrorDialog){
                // With feedback on, empty input gives the timeout toast and text that is not a web
                // URL gives the invalid-code toast. Otherwise, and always when feedback is off,
                // WebLoadActivity opens the link, which needs the context to be an Activity.
                if(StringUtils.isEmpty((CharSequence) qrCodeStr)){
                    ToastUtil.showToast(context,context.getString(R.string.scan_qr_code_timeout));
                } else {
                    Matcher matcher = matchWebUrl(qrCodeStr);
                    if (matcher.find()) {
                        WebLoadActivity.launch((Activity)context, "", qrCodeStr, true, true);
                    } else {
                        ToastUtil.showToast(context,context.getString(R.string.invalid_qr_code));
                    }
                }
            } else {
                //不需要弹出错误提示
                WebLoadActivity.launch((Activity)context, "", qrCodeStr, true, true);
            }
        }
    }

    private Matcher matchWebUrl(String qrCodeStr) {
        // Returns a fresh matcher, so callers must call find before reading it.
        return Patterns.WEB_URL.matcher(qrCodeStr);
    }
}
