/*
 * Builds SetupViewModel instances for Dagger. The constructor stores one Provider per dependency.
 * Each get() call asks every provider for a value and passes the five values, in constructor
 * order, to newInstance, which calls the SetupViewModel constructor.
 */
package com.brirozo.app.ui.setup;

import android.content.Context;

import com.brirozo.app.catalog.AppCatalog;
import com.brirozo.app.data.prefs.PrefsRepository;
import com.brirozo.app.iconpack.IconPackManager;
import com.brirozo.app.usage.UsageTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetupViewModel_Factory implements Factory<SetupViewModel> {
  /**
   * Providers are held instead of values so that each get() fetches its dependencies at that
   * moment; whether a fresh or shared instance comes back depends on each provider's own scope.
   */
  private final Provider<AppCatalog> appCatalogProvider;

  private final Provider<PrefsRepository> prefsRepositoryProvider;

  private final Provider<UsageTracker> usageTrackerProvider;

  private final Provider<IconPackManager> iconPackManagerProvider;

  private final Provider<Context> contextProvider;

  public SetupViewModel_Factory(Provider<AppCatalog> appCatalogProvider,
      Provider<PrefsRepository> prefsRepositoryProvider,
      Provider<UsageTracker> usageTrackerProvider,
      Provider<IconPackManager> iconPackManagerProvider, Provider<Context> contextProvider) {
    this.appCatalogProvider = appCatalogProvider;
    this.prefsRepositoryProvider = prefsRepositoryProvider;
    this.usageTrackerProvider = usageTrackerProvider;
    this.iconPackManagerProvider = iconPackManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SetupViewModel get() {
    // The arguments follow the same order as the parameters of newInstance and the SetupViewModel
    // constructor.
    return newInstance(appCatalogProvider.get(), prefsRepositoryProvider.get(), usageTrackerProvider.get(), iconPackManagerProvider.get(), contextProvider.get());
  }

  public static SetupViewModel_Factory create(Provider<AppCatalog> appCatalogProvider,
      Provider<PrefsRepository> prefsRepositoryProvider,
      Provider<UsageTracker> usageTrackerProvider,
      Provider<IconPackManager> iconPackManagerProvider, Provider<Context> contextProvider) {
    return new SetupViewModel_Factory(appCatalogProvider, prefsRepositoryProvider, usageTrackerProvider, iconPackManagerProvider, contextProvider);
  }

  /**
   * Static, so callers that already hold all five values can build the view model without a
   * factory instance.
   */
  public static SetupViewModel newInstance(AppCatalog appCatalog, PrefsRepository prefsRepository,
      UsageTracker usageTracker, IconPackManager iconPackManager, Context context) {
    return new SetupViewModel(appCatalog, prefsRepository, usageTracker, iconPackManager, context);
  }
}
