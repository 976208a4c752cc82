/*
 * Maps one game-application JSON object onto a new AppletInfo, one setter per wire field, and
 * returns it. Each field is read on its own, so a missing key only leaves that field at the
 * fallback passed to the helper (an empty string or 0) and does not stop the parse. Boolean fields
 * and "key" are read through helpers that are given no explicit fallback.
 */
package com.lanvevo.app.protocol.response.data.parser.applet;

import com.lanvevo.f.n.applet.AppletInfo;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class GameApplyParser extends JsonHelper {
    public static AppletInfo parseGameApply(JsonObject game) {
        AppletInfo applet = new AppletInfo();
        applet.setUid(getStringOr(game, "uid", ""));
        applet.setGameName(getStringOr(game, "game_name", ""));
        applet.setGameClassId(getStringOr(game, "game_class_id", ""));
        applet.setGameDescription(getStringOr(game, "game_description", ""));
        applet.setIcon(getStringOr(game, "icon", ""));
        // Time fields come back boxed from getLongOrZero and are unboxed with longValue() for the
        // primitive setters; ct, audit_time and publish_time below follow the same pattern.
        applet.setApplyTime(getLongOrZero(game, "apply_time").longValue());
        applet.setStatus(getIntOr(game, "status", 0));
        applet.setApplyRemark(getStringOr(game, "apply_remark", ""));
        // Wire keys do not always match setter names: "ct" feeds createTime, and further down "id"
        // feeds resourceId, "rmk" remark, "ver" version, "app_id" appIdentifier and "un" unionId.
        applet.setCreateTime(getLongOrZero(game, "ct").longValue());
        applet.setPublishRemark(getStringOr(game, "publish_remark", ""));
        applet.setAuditTime(getLongOrZero(game, "audit_time").longValue());
        applet.setPublishTime(getLongOrZero(game, "publish_time").longValue());
        applet.setOpen(getBoolean(game, "is_open"));
        applet.setJumpUrl(getStringOr(game, "jump_url", ""));
        applet.setInstallCount(getIntOr(game, "install_count", 0));
        applet.setInstallCountFalse(getBoolean(game, "install_count_false"));
        applet.setDeleted(getBoolean(game, "is_del"));
        applet.setAuthStatus(getIntOr(game, "auth_status", 0));
        applet.setOri(getStringOr(game, "ori", ""));
        applet.setResourceId(getStringOr(game, "id", ""));
        applet.setAppUrl(getStringOr(game, "app_url", ""));
        applet.setRemark(getStringOr(game, "rmk", ""));
        applet.setAppSize(getIntOr(game, "app_size", 0));
        applet.setPlatformStatus(getIntOr(game, "platform_status", 0));
        applet.setVersion(getStringOr(game, "ver", ""));
        applet.setMd5(getStringOr(game, "md5", ""));
        // gtp is read as an int, 0 when absent, and turned into an AppType by AppType.from.
        applet.setGameType(AppType.from(getIntOr(game, "gtp", 0)));
        applet.setAppOutLink(getStringOr(game, "app_out_link", ""));
        applet.setGameClass(getStringOr(game, "game_class", ""));
        applet.setAppIdentifier(getStringOr(game, "app_id", ""));
        applet.setUnionId(getStringOr(game, "un", ""));
        applet.setWalletStatus(getIntOr(game, "wallet_status", 0));
        applet.setKey(getString(game, "key"));
        return applet;
    }
}
