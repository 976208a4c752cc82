/*
 * Builds a MediaMessageItem summary of a member from JSON. The fixed profile fields are read with
 * the plain getters. The remark and the member code come back as Optional and are passed as null
 * when incomplete. The name labels are always built from "unk", "py" and "pys".
 */
package com.lanvevo.core.net.api.response.parser.user;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel.MediaMessageItem;

public final class MemberSummaryReader extends ModelReader{

    public static MediaMessageItem readMemberSummary(JsonObject json){
        long uid = getLong(json, "uid");
        ContactLabels labels = readNameInfo(json);
        String userName = getString(json, "un");
        String description = getString(json, "des");
        boolean inBlackList = getBoolean(json, "ib");
        String protrait = getString(json, "pt");
        String signature = getString(json, "sig");

        //ic
        boolean externalReportEnabled = getBoolean(json, "ic");
        Optional<ContactLabels> remarkOpt = readRemark(json);
        Optional<TimedCount> memberCodeOpt = readMemberCode(json);
        boolean rmv = getBoolean(json, "rmv");

        // Arguments are passed by position, with the remark and member code passed as null when
        // absent.
        return new MediaMessageItem(uid, labels, userName, description,
                inBlackList, protrait, signature,
                externalReportEnabled,
                remarkOpt.orNull(), memberCodeOpt.orNull(), rmv);
    }

    private static Optional<TimedCount> readMemberCode(JsonObject json){
        Optional<TimedCount> none = Optional.absent();

        // Here "cc" and "mid" are read directly as numbers, so unlike the record reader there is
        // no empty-string or parse-failure branch and no null-object code.
        Optional<Integer> ccOpt = getOptionalInt(json, "cc");
        Optional<Long> midOpt = getOptionalLong(json, "mid");

        // Both values must be present, so with only "cc" the result is absent and the item gets
        // null. For cc 2 and mid 900 it builds TimedCountImpl(2, 900L).
        if(ccOpt.isPresent() && midOpt.isPresent()){
            TimedCount memberCode = new TimedCountImpl(ccOpt.get(), midOpt.get());
            return Optional.of(memberCode);
        }
        return none;
    }

    private static ContactLabels readNameInfo(JsonObject bundle){
        String un = getString(bundle, "unk");
        String py = getString(bundle, "py");
        String pys = getString(bundle, "pys");
        return new ContactInfo(un, py, pys);
    }

    private static Optional<ContactLabels> readRemark(JsonObject bundle){
        Optional<ContactLabels> none = Optional.absent();
        Optional<String> rmkOpt = getOptionalString(bundle, "rmk");
        Optional<String> rmkpyOpt = getOptionalString(bundle, "rmkpy");
        Optional<String> rmkpysOpt = getOptionalString(bundle, "rmkpys");
        // All three remark keys are required. Unlike MemberInfoReader, an empty "rmk" is still
        // accepted and produces a remark.
        if(rmkOpt.isPresent() && rmkpyOpt.isPresent() && rmkpysOpt.isPresent()){
            ContactLabels remarkInfo = new ContactInfo(rmkOpt.get(), rmkpyOpt.get(), rmkpysOpt.get());
            return Optional.of(remarkInfo);
        }
        return none;
    }

}
