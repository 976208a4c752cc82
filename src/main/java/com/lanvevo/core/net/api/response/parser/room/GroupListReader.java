/*
 * Reads the "rmfs" array of a response into an immutable list of ChatMembers, one per array
 * element. Each entry pairs a chat id from "rid" with the set of user ids listed under "fuids". If
 * "rmfs" is absent, the result is an empty list rather than an error.
 */
package com.lanvevo.core.net.api.response.parser.room;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.core.chat.room.data.model.member.list.item.ChatMembers;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;

import java.util.HashSet;
import java.util.Set;

public final class GroupListReader {

    public static ImmutableList<ChatMembers> readGroups(JsonObject groups){
        ImmutableList.Builder<ChatMembers> reading = new ImmutableList.Builder<>();
        if(ModelReader.hasKey(groups, "rmfs")) {
            JsonArray groupArray = ModelReader.getBundleArray(groups, "rmfs");
            // The length is read once, and elements keep their array order in the built list.
            for(int i=0, Ln=groupArray.length(); i<Ln; i++) {
                ChatMembers item = readGroup(groupArray, i);
                reading.add(item);
            }
        }
        return reading.build();
    }


    private static ChatMembers readGroup(JsonArray array, int index){
        JsonObject bundle = ModelReader.getBundleAt(array, index);
        long chatId = ModelReader.getLong(bundle, "rid");
        // The HashSet drops repeated ids, so ["5","5","7"] yields the two ids 5 and 7. The copy
        // into an ImmutableSet then freezes the set.
        Set<Long> userIds = new HashSet<>();
        JsonArray userArray = ModelReader.getBundleArray(bundle, "fuids");
        for(int i=0, Ln=userArray.length(); i<Ln; i++) {
            try{
                // Each id arrives as a string and is parsed to a long, so "42" becomes 42L. A
                // BankJsonException from get is logged, that element is skipped and the loop
                // continues.
                String value = (String) userArray.get(i);
                long uid = Long.parseLong(value);
                userIds.add(uid);
            }catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return new ChatMembers(chatId, ImmutableSet.copyOf(userIds));
    }

}
