/*
 * Gives typed access to the views of the floor_request_item layout. The inflate overloads create
 * the tree and call bind. bind confirms each required child exists, in a fixed order, and only
 * then builds the instance. The root doubles as the requestListItem field, so getRoot and
 * requestListItem return the same RelativeLayout.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class FloorRequestItemBinding implements ViewBinding {
  /**
   * The root of the bound tree. It is also published as requestListItem.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView acceptTV;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView rejectTV;

  @NonNull
  public final RelativeLayout requestListItem;

  @NonNull
  public final TextView requestTV;

  @NonNull
  public final TextView revokeTV;

  private FloorRequestItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView acceptTV,
      @NonNull LinearLayout llItem, @NonNull TextView rejectTV,
      @NonNull RelativeLayout requestListItem, @NonNull TextView requestTV,
      @NonNull TextView revokeTV) {
    this.rootView = rootView;
    this.acceptTV = acceptTV;
    this.llItem = llItem;
    this.rejectTV = rejectTV;
    this.requestListItem = requestListItem;
    this.requestTV = requestTV;
    this.revokeTV = revokeTV;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloorRequestItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached and its root's layout_ attributes are not
    // yet applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloorRequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always passed false, and attaching is done by addView below. With
    // attachToParent true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.floor_request_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloorRequestItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so a failed lookup leaves its own id behind for the error
      // path. acceptTV is checked first.
      id = R.id.acceptTV;
      TextView acceptTV = ViewBindings.findChildViewById(rootView, id);
      if (acceptTV == null) {
        break missingId;
      }

      id = R.id.llItem;
      LinearLayout llItem = ViewBindings.findChildViewById(rootView, id);
      if (llItem == null) {
        break missingId;
      }

      id = R.id.rejectTV;
      TextView rejectTV = ViewBindings.findChildViewById(rootView, id);
      if (rejectTV == null) {
        break missingId;
      }

      // requestListItem is the root itself and is not looked up. A root that is not a
      // RelativeLayout throws ClassCastException here, once acceptTV, llItem and rejectTV have
      // been found.
      RelativeLayout requestListItem = (RelativeLayout) rootView;

      id = R.id.requestTV;
      TextView requestTV = ViewBindings.findChildViewById(rootView, id);
      if (requestTV == null) {
        break missingId;
      }

      id = R.id.revokeTV;
      TextView revokeTV = ViewBindings.findChildViewById(rootView, id);
      if (revokeTV == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views, so no public field is null.
      return new FloorRequestItemBinding((RelativeLayout) rootView, acceptTV, llItem, rejectTV,
          requestListItem, requestTV, revokeTV);
    }
    // Reports the missing view by its package:type/name resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
