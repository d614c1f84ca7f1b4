/*
 * Adapts a span function that takes an item into one that takes an index, passing the span scope
 * through unchanged.
 */
package com.brirozo.app.ui.setup

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import kotlin.jvm.internal.Lambda

class ItemSpanAt(private val span: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>, private val items: List<Any?>) : Lambda<GridItemSpan>(2), Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
   /**
    * List.get throws for an index outside items.
    */
   public override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
      return this.span.invoke(scope, this.items.get(index));
   }
}
