/*
 * Maps applet application records from JSON into AppletInfo objects, either from a full response
 * whose data field holds the array or from a bare JSON array string. Both entry points loop over
 * the array and pass each element to parseApply, which reads its keys from
 * GameConstants.GameAppKeys. Parse errors are printed and swallowed, so callers get a possibly
 * partial or empty list rather than an exception, even though loadApplies declares
 * BankJsonException.
 */
package com.lanvevo.f.o.a.b.d.detailparse;

import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.constants.game.GameConstants;
import com.lanvevo.gameinfo.response.AppletRecommendListResponseData;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ApplyRecordParser extends JsonHelper {

    /**
     * The list is set on resp after the try block, so a failure part way through still stores the
     * records read so far; the declared BankJsonException is caught inside.
     */
    public static void loadApplies(String jsonStr, final AppletRecommendListResponseData resp)throws BankJsonException {
        List<AppletInfo> resultList=new ArrayList<>();
        try {
            JsonArray dataArray=getDataArray(parse(jsonStr));
            for (int i = 0; i < dataArray.length(); i++) {
                resultList.add(parseApply(dataArray.getJsonObject(i)));
            }
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        resp.setAppletList(resultList);
    }

    /**
     * Unlike loadApplies, the input is a top-level JSON array rather than a response object, and
     * the list is returned instead of being stored on a holder.
     */
    public static List<AppletInfo> parseApplies(final String jsonStr) {
        List<AppletInfo> resultList=new ArrayList<>();
        // A string that StringUtils.isEmpty reports as empty skips parsing and yields an empty
        // list.
        if(!StringUtils.isEmpty((CharSequence) jsonStr)) {
            try {
                // ModelFactory.parseArray expects the whole string to be a JSON array; if it
                // throws, the exception is printed and the empty list is returned.
                JsonArray jArray=ModelFactory.parseArray(jsonStr);
                for (int i = 0; i < jArray.length(); i++) {
                    resultList.add(parseApply(jArray.getJsonObject(i)));
                }
            } catch (BankJsonException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    /**
     * Public so other parsers can map one record; every lookup supplies a default (empty string, 0
     * or the OrZero variant) except the booleans and key, which use getBoolean and the plain
     * getString.
     */
    public static AppletInfo parseApply(final JsonObject applyObj){
        AppletInfo applyObject=new AppletInfo();
        applyObject.setUid(getStringOr(applyObj, GameConstants.GameAppKeys.userId,""));
        applyObject.setGameName(getStringOr(applyObj, GameConstants.GameAppKeys.gameName,""));
        applyObject.setGameClassId(getStringOr(applyObj, GameConstants.GameAppKeys.gameClassId,""));
        applyObject.setGameDescription(getStringOr(applyObj, GameConstants.GameAppKeys.gameDescription,""));
        applyObject.setIcon(getStringOr(applyObj, GameConstants.GameAppKeys.icon,""));
        applyObject.setApplyTime(getLongOrZero(applyObj, GameConstants.GameAppKeys.applyTime));
        applyObject.setStatus(getIntOr(applyObj, GameConstants.GameAppKeys.status,0));
        applyObject.setApplyRemark(getStringOr(applyObj, GameConstants.GameAppKeys.applyRemark,""));
        applyObject.setCreateTime(getLongOrZero(applyObj, GameConstants.GameAppKeys.createTime));
        applyObject.setPublishRemark(getStringOr(applyObj, GameConstants.GameAppKeys.publishRemark,""));
        applyObject.setAuditTime(getLongOrZero(applyObj, GameConstants.GameAppKeys.auditTime));
        applyObject.setPublishTime(getLongOrZero(applyObj, GameConstants.GameAppKeys.publishTime));
        applyObject.setOpen(getBoolean(applyObj, GameConstants.GameAppKeys.isOpen));
        applyObject.setJumpUrl(getStringOr(applyObj, GameConstants.GameAppKeys.jumpUrl,""));
        applyObject.setInstallCount(getIntOr(applyObj, GameConstants.GameAppKeys.installCount,0));
        applyObject.setInstallCountFalse(getBoolean(applyObj, GameConstants.GameAppKeys.installCountFalse));
        applyObject.setDeleted(getBoolean(applyObj, GameConstants.GameAppKeys.isDeleted));
        applyObject.setAuthStatus(getIntOr(applyObj, GameConstants.GameAppKeys.authStatus,0));
        applyObject.setOri(getStringOr(applyObj, GameConstants.GameAppKeys.origin,""));
        applyObject.setResourceId(getStringOr(applyObj, GameConstants.GameAppKeys.recordId,""));
        applyObject.setAppUrl(getStringOr(applyObj, GameConstants.GameAppKeys.appUrl,""));
        applyObject.setRemark(getStringOr(applyObj, GameConstants.GameAppKeys.remark,""));
        applyObject.setAppSize(getIntOr(applyObj, GameConstants.GameAppKeys.appSize,0));
        applyObject.setPlatformStatus(getIntOr(applyObj, GameConstants.GameAppKeys.platformStatus,0));
        applyObject.setVersion(getStringOr(applyObj, GameConstants.GameAppKeys.version,""));
        applyObject.setMd5(getStringOr(applyObj, GameConstants.GameAppKeys.checksum,""));
        // The game type code defaults to 0 and is then converted with AppType.from.
        applyObject.setGameType(AppType.from(getIntOr(applyObj, GameConstants.GameAppKeys.gameTypeCode,0)));
        applyObject.setAppOutLink(getStringOr(applyObj, GameConstants.GameAppKeys.appOutLink,""));
        applyObject.setGameClass(getStringOr(applyObj, GameConstants.GameAppKeys.gameClass,""));
        applyObject.setAppIdentifier(getStringOr(applyObj, GameConstants.GameAppKeys.appId,""));
        applyObject.setUnionId(getStringOr(applyObj, GameConstants.GameAppKeys.userName,""));
        applyObject.setWalletStatus(getIntOr(applyObj, GameConstants.GameAppKeys.walletStatus,0));
        // key has no default, so its value for an absent key depends on JsonHelper.getString
        // rather than on this method.
        applyObject.setKey(getString(applyObj, GameConstants.GameAppKeys.lookupKey));
        return applyObject;
    }

}
