/*
 * Declares the method ServiceC implements to inject a DockService's fields.
 */
package com.brirozo.app.service;

public interface DockService_GeneratedInjector {
  void injectDockService(DockService dockService);
}
