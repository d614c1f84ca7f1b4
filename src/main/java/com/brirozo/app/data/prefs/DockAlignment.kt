/*
 * Lists the dock's three alignment edges; DockSettings defaults to BOTTOM.
 */
package com.brirozo.app.data.prefs

enum class DockAlignment { BOTTOM, LEFT, RIGHT }
