/*
 * Callback of the lobby list rows (LobbyDialogViewHolder): allow or deny a waiting participant,
 * given by the row's position in the list.
 */
package com.beltetro.enxuikit_android.listener

interface LobbyItemClickListener {
    fun onApproveAwaitUser(position: Int)
    fun onDenyAwaitUser(position: Int)
}
