/*
 * Supplies AppCatalog instances to Dagger, reading the Context from a provider on each get(), so
 * every call builds a new AppCatalog.
 */
package com.brirozo.app.catalog;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppCatalog_Factory implements Factory<AppCatalog> {
  private final Provider<Context> contextProvider;

  public AppCatalog_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppCatalog get() {
    return newInstance(contextProvider.get());
  }

  public static AppCatalog_Factory create(Provider<Context> contextProvider) {
    return new AppCatalog_Factory(contextProvider);
  }

  /**
   * Static path that skips the provider, for callers that already hold a Context.
   */
  public static AppCatalog newInstance(Context context) {
    return new AppCatalog(context);
  }
}
