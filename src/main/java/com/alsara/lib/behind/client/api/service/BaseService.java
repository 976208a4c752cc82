/*
 * Abstract service that relays session-handler callbacks to an EventSource built by the located
 * provider, and hands out a ServiceRegistry taken from a new ConfigProvider. Each fire method
 * makes one EventSource call, mostly by way of an on method. Listeners added here are registered
 * on that same EventSource.
 */
package com.alsara.lib.behind.client.api.service;

import com.alsara.lib.behind.client.event.EventSource;
import com.alsara.lib.behind.client.event.ListenerBase;
import com.alsara.lib.behind.client.event.StateListener;
import com.alsara.lib.behind.client.socket.Session;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.request.base2.ConfigProvider;
import com.alsara.lib.behind.client.session.ServiceRegistry;

public abstract class BaseService extends ListenerBase implements ServiceInterface {

  /**
   * Both fields are built while the object is being constructed, so the ServiceLocator's provider
   * must be in place before any subclass is created.
   */
  private final EventSource session = ServiceLocator.getInstance().getProvider().createEventSource();
  private final ServiceRegistry registry = new ConfigProvider().getComponents();

  protected BaseService() {
    super();
  }

  @Override
  public void addListener(StateListener listener) {
    session.addListener(listener);
  }

  @Override
  public ServiceRegistry getRegistry() {
    return this.registry;
  }

  @Override
  public void fireOpened(Session session) {
      onStart();
  }

  @Override
  public void onStart() {
    this.session.onStart();
  }

  @Override
  public void fireClosed(Session session) {
      onPause();
  }

  @Override
  public void onPause() {
    this.session.onPause();
  }

  /**
   * Passes the message and the warning code straight to onProgress, without going through an on
   * method.
   */
  @Override
  public void fireCode(Session session, String message, int warningCode) {
    this.session.onProgress(message, warningCode);
  }

  @Override
  public void fireError(Session session) {
      onResume();
  }

  @Override
  public void onResume() {
    this.session.onResume();
  }

  @Override
  public void fireReady(Session session) {
      onStop();
  }

  @Override
  public void onStop() {
    this.session.onStop();
  }

  @Override
  public void fireIdle(Session session) {
      onError();
  }

  @Override
  public void onError() {
    this.session.onError();
  }

  @Override
  public void fireReceived(Session session, String message) {
    this.session.onMessage(message);
  }

  /**
   * Written messages are ignored, and no EventSource call is made for them.
   */
  @Override
  public void fireWritten(Session session, Object message) {
  }
}
