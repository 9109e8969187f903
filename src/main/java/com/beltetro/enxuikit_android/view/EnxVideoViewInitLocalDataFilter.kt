/*
 * Predicate that picks out buttons carrying one given video tag.
 */
package com.beltetro.enxuikit_android.view

import com.beltetro.enxuikit_android.utility.EnxButton

internal class EnxVideoViewInitLocalDataFilter(private val videoTagToRemove: Int) : Function1<EnxButton, Boolean> {
    override fun invoke(it: EnxButton): Boolean {
        // The match is plain integer equality.
        return it.tag == videoTagToRemove
    }
}
