/*
 * Generated-code style id class of the data-binding variables: _all stands for every variable
 * and model is the variable of the participant_list_item and subitem_more layouts, used by their
 * bindings' setVariable and notifyPropertyChanged.
 */
package com.beltetro.enxuikit_android;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;
}
