/*
 * Binds a layout whose root is a single RadioButton, so bind needs no child lookups and
 * answerRadioButton is the same object as the root. Failure is limited to a null root, rejected
 * explicitly, or a root of another type, which fails at the cast.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.beltetro.enxuikit_android.R;

public final class OptionDialogItemBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  @NonNull
  public final RadioButton answerRadioButton;

  private OptionDialogItemBinding(@NonNull RadioButton rootView,
      @NonNull RadioButton answerRadioButton) {
    this.rootView = rootView;
    this.answerRadioButton = answerRadioButton;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the RadioButton itself comes back; attaching it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.option_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionDialogItemBinding bind(@NonNull View rootView) {
    // The root is never searched, so without this check a null root would pass the casts and reach
    // the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RadioButton answerRadioButton = (RadioButton) rootView;

    return new OptionDialogItemBinding((RadioButton) rootView, answerRadioButton);
  }
}
