/*
 * Wraps the setting_list_item layout, a LinearLayout holding a TextView expandedListItem and a
 * SwitchCompat switchSetting. inflate creates the tree and passes its root to bind. bind fetches
 * the two children and exposes the root a second time as layoutRoot. A missing child stops bind
 * with a NullPointerException naming its id.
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

public final class SettingListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView expandedListItem;

  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final SwitchCompat switchSetting;

  private SettingListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView expandedListItem, @NonNull LinearLayout layoutRoot,
      @NonNull SwitchCompat switchSetting) {
    this.rootView = rootView;
    this.expandedListItem = expandedListItem;
    this.layoutRoot = layoutRoot;
    this.switchSetting = switchSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root stays the inflated layout because attachment happens by hand; attachToParent true with
    // a null parent throws in addView.
    View root = inflater.inflate(R.layout.setting_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and fails with its resource name.
    int id;
    missingId: {
      id = R.id.expandedListItem;
      TextView expandedListItem = ViewBindings.findChildViewById(rootView, id);
      if (expandedListItem == null) {
        break missingId;
      }

      // layoutRoot is the root itself, not a child lookup, so it cannot be missing and refers to
      // the same object as rootView. findChildViewById skips the root, so a lookup could not
      // return it. A root that is not a LinearLayout throws ClassCastException here, before
      // switchSetting is checked.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.switchSetting;
      SwitchCompat switchSetting = ViewBindings.findChildViewById(rootView, id);
      if (switchSetting == null) {
        break missingId;
      }

      // layoutRoot and rootView end up as one object, so getRoot() and layoutRoot are
      // interchangeable.
      return new SettingListItemBinding((LinearLayout) rootView, expandedListItem, layoutRoot,
          switchSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
