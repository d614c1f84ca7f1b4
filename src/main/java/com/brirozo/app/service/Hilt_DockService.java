/*
 * Injects DockService from its service component when the service is created. onCreate injects
 * before Service.onCreate, so the subclass's injected fields are already set when its own onCreate
 * continues after super.onCreate().
 */
package com.brirozo.app.service;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of DockService: injects its fields from the service component in onCreate.
 */
public abstract class Hilt_DockService extends Service implements GeneratedComponentManagerHolder {
  // The manager builds the component only on first use, so creating it with the object is safe.
  private final ServiceComponentManager componentManager = new ServiceComponentManager(this);

  private boolean injected = false;

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    // The flag limits injection to one pass per service instance.
    if (!injected) {
      injected = true;
      ((DockService_GeneratedInjector) generatedComponent())
          .injectDockService(UnsafeCasts.<DockService>unsafeCast(this));
    }
  }
}
