/*
 * Turns a per-item content-type function into an index-based one by looking up items at the index;
 * an out-of-range index throws.
 */
package com.brirozo.app.ui.setup

import kotlin.jvm.internal.Lambda

class ItemContentTypeAt(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Lambda<Any?>(1), Function1<Int, Any?> {
   override fun invoke(index: Int): Any? {
      return this.contentType.invoke(this.items.get(index))
   }
}
