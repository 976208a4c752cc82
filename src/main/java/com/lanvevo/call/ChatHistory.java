/*
 * Holds a list of chat messages and finds the newest read point among them.
 */
package com.lanvevo.call;

import com.alsara.corefeatures.model.chat.message2.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatHistory {

   	private List<ChatMessage> messages = new ArrayList<ChatMessage>();
    
    
    private List<Object> placeholders = new ArrayList<>();

    
    public List<ChatMessage> getMessages() {
		// Returns a new list on each call, so callers cannot change the held list through it.
		return new ArrayList<ChatMessage>(messages);
	}
    
    /**
     * Scans from the last message to the first and returns the server id of the first message it
     * meets that is READ or whose timestamp equals readTime. For example, statuses [READ, SENT,
     * SENT] return message 0's id. An empty list, or no match, gives -1.
     */
    public synchronized long getLastReadTime(long readTime) {

    	int size = messages.size();
    	
    	if (size > 0) {
    		for(int i = size-1; i >=0; i--) {
    			ChatMessage m = messages.get(i);
    			if (m.getStatus() == ChatMessage.MessageStatus.READ || m.getTimestamp() == readTime) {
    				return m.getServerId();
    			}
    		}
    	}

    	return -1;

    }
 
    
}
