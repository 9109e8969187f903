/*
 * Exposes a LinearLayout root with two RecyclerViews and two text views as final fields, filled
 * once by the private constructor. Either inflate overload produces the tree and hands it to bind,
 * which is also the entry point for a root inflated elsewhere. bind resolves the four ids in order
 * and stops at the first one not found.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class DialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView dialoglistview;

  @NonNull
  public final RecyclerView shareListview;

  @NonNull
  public final TextView tvFloorReq;

  @NonNull
  public final TextView tvShareReq;

  private DialogBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView dialoglistview,
      @NonNull RecyclerView shareListview, @NonNull TextView tvFloorReq,
      @NonNull TextView tvShareReq) {
    this.rootView = rootView;
    this.dialoglistview = dialoglistview;
    this.shareListview = shareListview;
    this.tvFloorReq = tvFloorReq;
    this.tvShareReq = tvShareReq;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root carries no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // id is reassigned before every lookup, so after a break it names the failed view. With
    // tvFloorReq missing, the first two lookups succeed and the message names tvFloorReq.
    missingId: {
      id = R.id.dialoglistview;
      RecyclerView dialoglistview = ViewBindings.findChildViewById(rootView, id);
      if (dialoglistview == null) {
        break missingId;
      }

      id = R.id.shareListview;
      RecyclerView shareListview = ViewBindings.findChildViewById(rootView, id);
      if (shareListview == null) {
        break missingId;
      }

      id = R.id.tvFloorReq;
      TextView tvFloorReq = ViewBindings.findChildViewById(rootView, id);
      if (tvFloorReq == null) {
        break missingId;
      }

      id = R.id.tvShareReq;
      TextView tvShareReq = ViewBindings.findChildViewById(rootView, id);
      if (tvShareReq == null) {
        break missingId;
      }

      // No lookup covers the root: if the layout root changes type, the LinearLayout cast is what
      // fails, with ClassCastException.
      return new DialogBinding((LinearLayout) rootView, dialoglistview, shareListview, tvFloorReq,
          tvShareReq);
    }
    // Turning the integer id into its resource name makes the message readable, for example an
    // entry ending in id/tvShareReq.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
