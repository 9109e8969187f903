/*
 * Callback of the Q&A rows (QAAdapter, QaAdapterHost), implemented by EnxQnAView. Each action gets
 * the tapped view and the id of the question it belongs to.
 */
package com.beltetro.enxuikit_android.listener

import android.view.View

interface MoreItemClickListener {
    fun onDeleteClick(view: View, id: String)
    fun onTypeAnsClick(view: View, position: String)
    fun onTypeAnsLiveClick(view: View, position: String)
    fun onDismissClick(view: View, position: String)
}
