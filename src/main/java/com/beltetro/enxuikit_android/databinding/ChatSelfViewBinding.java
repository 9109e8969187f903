/*
 * Binds a chat row for a message the local user sent: a LinearLayout holding the message text and
 * its time, looked up by id and kept in final fields. inflate builds the row unattached, adds it to
 * the parent only on request, and passes it to bind, which throws on the first missing child so
 * no field is ever null.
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

public final class ChatSelfViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtBodyMe;

  @NonNull
  public final TextView txtTimeMe;

  private ChatSelfViewBinding(@NonNull LinearLayout rootView, @NonNull TextView txtBodyMe,
      @NonNull TextView txtTimeMe) {
    this.rootView = rootView;
    this.txtBodyMe = txtBodyMe;
    this.txtTimeMe = txtTimeMe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatSelfViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatSelfViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the row itself; parent, when given, only provides
    // layout params, and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.chat_self_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatSelfViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.txtBodyMe;
      TextView txtBodyMe = ViewBindings.findChildViewById(rootView, id);
      if (txtBodyMe == null) {
        break missingId;
      }

      id = R.id.txtTimeMe;
      TextView txtTimeMe = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeMe == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root that is not a LinearLayout
      // fails here with a ClassCastException.
      return new ChatSelfViewBinding((LinearLayout) rootView, txtBodyMe, txtTimeMe);
    }
    // id still holds the last id tried, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
