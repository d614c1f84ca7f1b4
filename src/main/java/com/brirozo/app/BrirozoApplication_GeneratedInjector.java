package com.brirozo.app;

/**
 * SingletonC implements this, so BrirozoApplication's fields are injected from the
 * application-level component.
 */
public interface BrirozoApplication_GeneratedInjector {
  void injectBrirozoApplication(BrirozoApplication brirozoApplication);
}
