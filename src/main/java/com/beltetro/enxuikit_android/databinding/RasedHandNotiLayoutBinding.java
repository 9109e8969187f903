/*
 * Wraps the rased_hand_noti_layout layout, which must have a RelativeLayout root holding an
 * ImageView noti and a TextView notification_badge. inflate builds the tree and passes its root to
 * bind, which fetches both views in order. If either is absent, bind throws NullPointerException
 * with that view's resource name and returns no binding.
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

public final class RasedHandNotiLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView noti;

  @NonNull
  public final TextView notificationBadge;

  private RasedHandNotiLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView noti,
      @NonNull TextView notificationBadge) {
    this.rootView = rootView;
    this.noti = noti;
    this.notificationBadge = notificationBadge;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RasedHandNotiLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RasedHandNotiLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps root as the inflated layout itself.
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.rased_hand_noti_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RasedHandNotiLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and fails with its resource name.
    int id;
    missingId: {
      // noti is checked first, so when both views are absent only noti is reported.
      id = R.id.noti;
      ImageView noti = ViewBindings.findChildViewById(rootView, id);
      if (noti == null) {
        break missingId;
      }

      id = R.id.notification_badge;
      TextView notificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, even after both
      // lookups succeed.
      return new RasedHandNotiLayoutBinding((RelativeLayout) rootView, noti, notificationBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
