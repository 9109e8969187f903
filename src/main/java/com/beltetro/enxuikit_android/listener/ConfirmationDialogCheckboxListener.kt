/*
 * Callback of Utils.showAlertDialogWithCheckbox: either button reports which one was tapped together
 * with the final state of the dialog's checkbox ("don't show again").
 */
package com.beltetro.enxuikit_android.listener

interface ConfirmationDialogCheckboxListener {
    fun onPositiveButtonClick(isChecked: Boolean)
    fun onNegativeButtonClick(isChecked: Boolean)
}
