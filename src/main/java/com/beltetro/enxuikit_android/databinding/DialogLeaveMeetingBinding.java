/*
 * Binds a LinearLayout holding three text views, looked up by id and kept in final fields. inflate
 * creates the tree and passes it to bind. bind checks tvCancel, then tvEndMeeting, then
 * tvLeaveMeeting, and either returns a full binding or throws NullPointerException naming the
 * first id it could not find.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class DialogLeaveMeetingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEndMeeting;

  @NonNull
  public final TextView tvLeaveMeeting;

  private DialogLeaveMeetingBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvEndMeeting, @NonNull TextView tvLeaveMeeting) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvEndMeeting = tvEndMeeting;
    this.tvLeaveMeeting = tvLeaveMeeting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLeaveMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLeaveMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the layout params from parent still apply, and
    // addView then attaches only when asked.
    View root = inflater.inflate(R.layout.dialog_leave_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLeaveMeetingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvEndMeeting;
      TextView tvEndMeeting = ViewBindings.findChildViewById(rootView, id);
      if (tvEndMeeting == null) {
        break missingId;
      }

      id = R.id.tvLeaveMeeting;
      TextView tvLeaveMeeting = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveMeeting == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null. The LinearLayout cast can still
      // throw ClassCastException if the root is another type.
      return new DialogLeaveMeetingBinding((LinearLayout) rootView, tvCancel, tvEndMeeting,
          tvLeaveMeeting);
    }
    // id still holds the last id tried, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
