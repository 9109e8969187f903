/*
 * Declares an empty EnxDialog class with no members or behavior.
 */
package com.beltetro.enxuikit_android.utility

class EnxDialog {
}
