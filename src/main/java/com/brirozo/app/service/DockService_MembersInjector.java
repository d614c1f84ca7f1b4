/*
 * Fills a DockService's four dependencies: injectMembers pulls one value from each stored provider
 * and hands it to a static setter that writes the matching field. The providers are kept from
 * construction, so one injector can serve many services. The static setters can also be called
 * without an injector instance.
 */
package com.brirozo.app.service;

import com.brirozo.app.catalog.AppCatalog;
import com.brirozo.app.data.prefs.PrefsRepository;
import com.brirozo.app.iconpack.IconPackManager;
import com.brirozo.app.usage.UsageTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns DockService's fields directly. Those four fields must therefore stay non-private and
 * visible from package com.brirozo.app.service.
 */
public final class DockService_MembersInjector implements MembersInjector<DockService> {
  /**
   * Providers are queried at injection time, not when the injector is built.
   */
  private final Provider<AppCatalog> appCatalogProvider;

  private final Provider<PrefsRepository> prefsRepositoryProvider;

  private final Provider<UsageTracker> usageTrackerProvider;

  private final Provider<IconPackManager> iconPackManagerProvider;

  public DockService_MembersInjector(Provider<AppCatalog> appCatalogProvider,
      Provider<PrefsRepository> prefsRepositoryProvider,
      Provider<UsageTracker> usageTrackerProvider,
      Provider<IconPackManager> iconPackManagerProvider) {
    this.appCatalogProvider = appCatalogProvider;
    this.prefsRepositoryProvider = prefsRepositoryProvider;
    this.usageTrackerProvider = usageTrackerProvider;
    this.iconPackManagerProvider = iconPackManagerProvider;
  }

  public static MembersInjector<DockService> create(Provider<AppCatalog> appCatalogProvider,
      Provider<PrefsRepository> prefsRepositoryProvider,
      Provider<UsageTracker> usageTrackerProvider,
      Provider<IconPackManager> iconPackManagerProvider) {
    return new DockService_MembersInjector(appCatalogProvider, prefsRepositoryProvider, usageTrackerProvider, iconPackManagerProvider);
  }

  /**
   * Calls each provider's get() exactly once per call, in the order catalog, prefs, usage tracker,
   * icon pack; if a provider throws, the later fields stay unassigned.
   */
  @Override
  public void injectMembers(DockService instance) {
    injectAppCatalog(instance, appCatalogProvider.get());
    injectPrefsRepository(instance, prefsRepositoryProvider.get());
    injectUsageTracker(instance, usageTrackerProvider.get());
    injectIconPackManager(instance, iconPackManagerProvider.get());
  }

  /**
   * Plain field write with no null check, so a null argument is stored as is.
   */
  public static void injectAppCatalog(DockService instance, AppCatalog appCatalog) {
    instance.appCatalog = appCatalog;
  }

  public static void injectPrefsRepository(DockService instance, PrefsRepository prefsRepository) {
    instance.prefsRepository = prefsRepository;
  }

  public static void injectUsageTracker(DockService instance, UsageTracker usageTracker) {
    instance.usageTracker = usageTracker;
  }

  public static void injectIconPackManager(DockService instance, IconPackManager iconPackManager) {
    instance.iconPackManager = iconPackManager;
  }
}
