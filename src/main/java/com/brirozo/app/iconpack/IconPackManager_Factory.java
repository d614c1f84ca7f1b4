/*
 * Supplies IconPackManager instances to Dagger, reading the Context from a provider on each get(),
 * so every call builds a new IconPackManager.
 */
package com.brirozo.app.iconpack;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IconPackManager_Factory implements Factory<IconPackManager> {
  private final Provider<Context> contextProvider;

  public IconPackManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IconPackManager get() {
    return newInstance(contextProvider.get());
  }

  public static IconPackManager_Factory create(Provider<Context> contextProvider) {
    return new IconPackManager_Factory(contextProvider);
  }

  /**
   * Static path that skips the provider, for callers that already hold a Context.
   */
  public static IconPackManager newInstance(Context context) {
    return new IconPackManager(context);
  }
}
