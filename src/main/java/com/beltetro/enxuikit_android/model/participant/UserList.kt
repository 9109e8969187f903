/*
 * Wraps a list of participants as a single immutable value.
 */
package com.beltetro.enxuikit_android.model.participant

data class UserList(
    val list : List<UserModel>
)
