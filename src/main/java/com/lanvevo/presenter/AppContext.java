/*
 * Process-wide holder for the view gateway, the audio connector and a static token. A lazily
 * created singleton is reached through getInstance.
 */
package com.lanvevo.presenter;

import com.google.common.base.Preconditions;
import com.lanvevo.audio.AudioSessionProvider;
import com.lanvevo.chatview.Transformer;

public class AppContext {

    private Transformer gateway;

    /**
     * Static, so the token is shared process-wide independently of the singleton instance. It is
     * set and read without synchronization.
     */
    private static String token;
    
    private AudioSessionProvider connector;

    public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		AppContext.token = token;
	}

	private static class SingletonHolder {
        public static final AppContext instance = new AppContext();
    }

    public static AppContext getInstance() {
        // The holder class is initialised on the first call, creating the single instance then.
        return SingletonHolder.instance;
    }

    
    
    public void setGateway(Transformer gateway) {
		this.gateway = gateway;
	}

	public void setConnector(AudioSessionProvider connector) {
		this.connector = connector;
	}

	public AudioSessionProvider getConnector() {
		return connector;
	}

	/**
     * Throws NullPointerException if no gateway has been set.
     */
    public Transformer getGateway() {
        // Throws NullPointerException until setGateway has been given a non-null gateway.
        // BasePresenter constructors call this, so the gateway must be set before any presenter is
        // built.
        return Preconditions.checkNotNull(gateway);
    }


    private AppContext() {
    }
}
