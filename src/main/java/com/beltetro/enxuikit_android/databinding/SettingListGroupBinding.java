/*
 * Wraps the setting_list_group layout, a RelativeLayout holding an ImageView imageIndicator and a
 * TextView listTitle. inflate creates the tree and calls bind, which fetches both views in that
 * order. If either is absent, bind throws NullPointerException carrying the missing id's resource
 * name, so a returned binding always has both references.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class SettingListGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageIndicator;

  @NonNull
  public final TextView listTitle;

  private SettingListGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageIndicator, @NonNull TextView listTitle) {
    this.rootView = rootView;
    this.imageIndicator = imageIndicator;
    this.listTitle = listTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingListGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingListGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated layout; attaching afterwards through addView requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.setting_list_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingListGroupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and fails with its resource name.
    int id;
    missingId: {
      // imageIndicator is looked up before listTitle, so when both are absent the error names
      // imageIndicator.
      id = R.id.imageIndicator;
      ImageView imageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = R.id.listTitle;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this cast.
      return new SettingListGroupBinding((RelativeLayout) rootView, imageIndicator, listTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
