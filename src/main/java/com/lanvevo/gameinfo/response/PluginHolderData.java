/*
 * Wraps a list of PluginData entries as a BaseMessage payload, and the getter returns a new empty
 * list when none was set.
 */
package com.lanvevo.gameinfo.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class PluginHolderData extends BaseMessage {
    private List<PluginData> plugins;
	
	public List<PluginData> getPlugins() {
        return null == plugins ? new ArrayList<PluginData>() : plugins;
	}
	
	public void setPlugins(List<PluginData> plugins) {
		this.plugins = plugins;
	}
}
