/*
 * Gives the application its Hilt singleton component and injects the application from it. A
 * supplier builds the component on the first call to generatedComponent(), using the application
 * itself as the context module. onCreate injects before the framework's own onCreate runs.
 */
package com.brirozo.app;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of BrirozoApplication: builds the singleton component on first use and injects the
 * application once in onCreate.
 */
public abstract class Hilt_BrirozoApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerBrirozoApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_BrirozoApplication.this))
          .build());

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      // The flag makes injection happen once, even if this method is called again.
      injected = true;
      ((BrirozoApplication_GeneratedInjector) generatedComponent())
          .injectBrirozoApplication(UnsafeCasts.<BrirozoApplication>unsafeCast(this));
    }
  }
}
