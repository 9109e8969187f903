/*
 * Callback of Utils.showAlertDialog: told only when the user taps the positive button; the negative
 * button and the back key close the dialog without a call.
 */
package com.beltetro.enxuikit_android.listener

interface ConfirmationDialogListener {
    fun onPositiveButtonClick()
}
