/*
 * Records the poll option a user taps into shared references that the caller holds, then redraws
 * the option list.
 */
package com.beltetro.enxuikit_android.view

import com.beltetro.enxuikit_android.adapter.OptionDialogAdapter
import com.beltetro.enxuikit_android.model.participant.polling.OptionModel

import java.util.concurrent.atomic.AtomicReference

class EnxVideoViewAnswerItemClickListener(
    private val optionKey: AtomicReference<String?>,
    private val optionValue: AtomicReference<String?>,
    private val videoView: EnxVideoView,
) : OptionDialogAdapter.ItemClickListener {
    override fun onItemClick(option: OptionModel) {
        // Each tap overwrites the previous key and value.
        optionKey.set(option.optionKey)
        optionValue.set(option.optionValue)
        // The whole list redraws, so rows can reflect the new choice.
        videoView.optionDialogAdapter.notifyDataSetChanged()
    }
}
