/*
 * Wraps the setting_sub_item layout, a LinearLayout holding a TextView label and a SwitchCompat
 * switchSetting. inflate builds the tree and hands its root to bind. bind fetches both children
 * and also stores the root as layoutRoot. A missing child ends bind with a NullPointerException
 * naming that id, so a returned binding always holds all three references.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class SettingSubItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final SwitchCompat switchSetting;

  private SettingSubItemBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      @NonNull LinearLayout layoutRoot, @NonNull SwitchCompat switchSetting) {
    this.rootView = rootView;
    this.label = label;
    this.layoutRoot = layoutRoot;
    this.switchSetting = switchSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingSubItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingSubItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and calling addView separately keeps root as the LinearLayout bind
    // needs; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.setting_sub_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingSubItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and fails with its resource name.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // layoutRoot is just the root cast to LinearLayout, so it needs no lookup and cannot be
      // missing. A root of any other type throws ClassCastException here, before switchSetting is
      // looked up.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.switchSetting;
      SwitchCompat switchSetting = ViewBindings.findChildViewById(rootView, id);
      if (switchSetting == null) {
        break missingId;
      }

      // rootView and layoutRoot point to the same view, so getRoot() returns the same object as
      // layoutRoot.
      return new SettingSubItemBinding((LinearLayout) rootView, label, layoutRoot, switchSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
