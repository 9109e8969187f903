/*
 * Binds a chat row for a message received from another participant: a LinearLayout holding the
 * message bubble with the sender, text, download strip and time, each looked up by id and kept in
 * final fields. inflate builds the row unattached, adds it to the parent only on request, and
 * passes it to bind, which throws on the first missing child so no field is ever null.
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

public final class ChatParticipantViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LLDownload;

  @NonNull
  public final LinearLayout layoutReceive;

  @NonNull
  public final TextView txtBody;

  @NonNull
  public final TextView txtFrom;

  @NonNull
  public final TextView txtTime;

  private ChatParticipantViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LLDownload, @NonNull LinearLayout layoutReceive,
      @NonNull TextView txtBody, @NonNull TextView txtFrom, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.LLDownload = LLDownload;
    this.layoutReceive = layoutReceive;
    this.txtBody = txtBody;
    this.txtFrom = txtFrom;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatParticipantViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatParticipantViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the row itself; parent, when given, only provides
    // layout params, and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.chat_participant_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatParticipantViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.LLDownload;
      LinearLayout LLDownload = ViewBindings.findChildViewById(rootView, id);
      if (LLDownload == null) {
        break missingId;
      }

      id = R.id.layoutReceive;
      LinearLayout layoutReceive = ViewBindings.findChildViewById(rootView, id);
      if (layoutReceive == null) {
        break missingId;
      }

      id = R.id.txtBody;
      TextView txtBody = ViewBindings.findChildViewById(rootView, id);
      if (txtBody == null) {
        break missingId;
      }

      id = R.id.txtFrom;
      TextView txtFrom = ViewBindings.findChildViewById(rootView, id);
      if (txtFrom == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view. The LinearLayout cast can still throw
      // ClassCastException if the root is another type.
      return new ChatParticipantViewBinding((LinearLayout) rootView, LLDownload, layoutReceive,
          txtBody, txtFrom, txtTime);
    }
    // id still holds the last id tried, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
