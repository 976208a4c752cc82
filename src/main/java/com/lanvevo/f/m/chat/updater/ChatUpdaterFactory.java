/*
 * Single shared entry point that builds the three updaters used to sync a group record: the
 * options applier, the room state updater and the name updater. Each factory method returns a new
 * updater bound to the source it is given, so the updaters share no state with each other.
 */
package com.lanvevo.f.m.chat.updater;

import com.lanvevo.f.m.chat.update.ChatSettingsApplier;
import com.lanvevo.f.m.chat.updater.state.ChatNameUpdater;
import com.lanvevo.f.m.chat.updater.state.ChatStateUpdater;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.f.o.a.b.b.a.holder.AgHolder;
import com.lanvevo.chat.room.ChatRoomDetail;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.alsara.corefeatures.binding.ModelBinding;
import com.alsara.corefeatures.sync.group.updater.ProfileUpdater;

public class ChatUpdaterFactory extends ModelBinding<GroupInfo, ChatRoomOptions>{

	/**
	 * Created eagerly at class load, so getInstance returns this one object every time.
	 */
	private static final ChatUpdaterFactory INSTANCE = new ChatUpdaterFactory();
	
	public static ChatUpdaterFactory getInstance(){
	    return INSTANCE;
	}
	
	public ProfileUpdater<GroupInfo> createSettingsApplier(ChatRoomOptions settings) {
        return new ChatSettingsApplier(settings);
    }

    public ChatStateUpdater createChatStateUpdater(ChatRoomDetail source){
	    return new ChatStateUpdater(source);
    }

    public ChatNameUpdater createChatNameUpdater(AgHolder source){
        return new ChatNameUpdater(source);
    }

}
