/*
 * Maps a grid index to the non-null key computed from the item at that position in items.
 */
package com.brirozo.app.ui.setup

import kotlin.jvm.internal.Lambda

class ItemKeyAt(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Lambda<Any>(1), Function1<Int, Any> {
   override fun invoke(index: Int): Any {
      return this.key.invoke(this.items.get(index));
   }
}
