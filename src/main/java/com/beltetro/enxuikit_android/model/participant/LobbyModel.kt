/*
 * Holds a waiting lobby participant's name, client id and approve/deny flags, and can be
 * Java-serialized. clientName reads and writes name, and both flags start false.
 */
package com.beltetro.enxuikit_android.model.participant

import java.io.Serializable

class LobbyModel:Serializable {
    var clientName: String
        get() = name
    set(value) {
        name = value
    }

    var clientId: String = ""
    private var isApproveAwaitUser=false
    private var isDenyAwaitUser: Boolean=false


    var name: String = ""
    var isApproveUser: Boolean
        get() = isApproveAwaitUser
        set(value) {
            isApproveAwaitUser = value
        }
    var isDenyUser: Boolean
        get() = isDenyAwaitUser
        set(value) {
            isDenyAwaitUser = value
        }


}
