/*
 * Matches a QnA entry by id against the stored qnaId.
 */
package com.beltetro.enxuikit_android.view

import com.beltetro.enxuikit_android.model.participant.qna.QnA

internal class EnxVideoViewQnAEventFilter(private val qnaId: String) : Function1<QnA, Boolean> {
    override fun invoke(it: QnA): Boolean {
        // A null qna gives a null id, which never matches.
        return it.qna?.id == qnaId
    }
}
