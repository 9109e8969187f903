/*
 * Gives typed access to the views of the enx_setting_view layout. The inflate overloads create the
 * tree and pass it to bind. bind finds the required children, fails with a NullPointerException
 * naming the first missing one, and otherwise builds the instance through the private constructor.
 * roomSettingWindow is the root itself, so it and getRoot return the same view.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class EnxSettingViewBinding implements ViewBinding {
  /**
   * The root of the bound tree. It is also published as roomSettingWindow.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExpandableListView expandableListView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout llHeader;

  @NonNull
  public final RelativeLayout roomSettingWindow;

  @NonNull
  public final RecyclerView rvMoreItems;

  private EnxSettingViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ExpandableListView expandableListView, @NonNull ImageView ivBack,
      @NonNull RelativeLayout llHeader, @NonNull RelativeLayout roomSettingWindow,
      @NonNull RecyclerView rvMoreItems) {
    this.rootView = rootView;
    this.expandableListView = expandableListView;
    this.ivBack = ivBack;
    this.llHeader = llHeader;
    this.roomSettingWindow = roomSettingWindow;
    this.rvMoreItems = rvMoreItems;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnxSettingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnxSettingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does it. A null parent with attachToParent true
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.enx_setting_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnxSettingViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Checks run in this order, so the first absent view decides the message.
      // expandableListView, if missing, is reported before any other.
      id = R.id.expandableListView;
      ExpandableListView expandableListView = ViewBindings.findChildViewById(rootView, id);
      if (expandableListView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llHeader;
      RelativeLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById does not return the root
      // itself. A non-RelativeLayout root throws ClassCastException only after expandableListView,
      // ivBack and llHeader have been found.
      RelativeLayout roomSettingWindow = (RelativeLayout) rootView;

      id = R.id.rvMoreItems;
      RecyclerView rvMoreItems = ViewBindings.findChildViewById(rootView, id);
      if (rvMoreItems == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded.
      return new EnxSettingViewBinding((RelativeLayout) rootView, expandableListView, ivBack,
          llHeader, roomSettingWindow, rvMoreItems);
    }
    // The message carries the package:type/name form of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
