/*
 * Creates UsageTracker instances for Dagger by reading a Context from the stored provider on each
 * get() call and passing it to newInstance, which calls the UsageTracker constructor.
 */
package com.brirozo.app.usage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UsageTracker_Factory implements Factory<UsageTracker> {
  private final Provider<Context> contextProvider;

  public UsageTracker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UsageTracker get() {
    return newInstance(contextProvider.get());
  }

  public static UsageTracker_Factory create(Provider<Context> contextProvider) {
    return new UsageTracker_Factory(contextProvider);
  }

  public static UsageTracker newInstance(Context context) {
    return new UsageTracker(context);
  }
}
