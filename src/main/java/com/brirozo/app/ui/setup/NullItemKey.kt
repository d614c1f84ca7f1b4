/*
 * Single shared function that maps every item, null included, to null.
 */
package com.brirozo.app.ui.setup

import kotlin.jvm.internal.Lambda

object NullItemKey : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
   override fun invoke(item: Any?): Nothing? {
      return null
   }
}
