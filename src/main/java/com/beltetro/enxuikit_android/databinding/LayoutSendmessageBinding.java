/*
 * Wraps the send-message row layout so callers reach its text input, send controls, file chooser
 * button and typing indicator through typed fields instead of repeated lookups. Both inflate
 * overloads funnel into bind, which resolves every required child once and throws if any is
 * absent, so a constructed binding always holds non-null views. The root RelativeLayout doubles as
 * RLTxtSend, so the two fields name the same object.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class LayoutSendmessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout RLTxtSend;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final RelativeLayout btnSendView;

  @NonNull
  public final ImageButton fileChooser;

  @NonNull
  public final TextView tvTypingIndicator;

  @NonNull
  public final EditText txtMsgTosend;

  private LayoutSendmessageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout RLTxtSend, @NonNull ImageView btnSend,
      @NonNull RelativeLayout btnSendView, @NonNull ImageButton fileChooser,
      @NonNull TextView tvTypingIndicator, @NonNull EditText txtMsgTosend) {
    this.rootView = rootView;
    this.RLTxtSend = RLTxtSend;
    this.btnSend = btnSend;
    this.btnSendView = btnSendView;
    this.fileChooser = fileChooser;
    this.tvTypingIndicator = tvTypingIndicator;
    this.txtMsgTosend = txtMsgTosend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSendmessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSendmessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach forced to false so the returned view is the layout root rather than the
    // parent, while a given parent still supplies layout params; attaching happens only through
    // the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_sendmessage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSendmessageBinding bind(@NonNull View rootView) {
    // The root itself is the RLTxtSend view, so no lookup is needed; a root of any other type
    // fails here with a ClassCastException.
    RelativeLayout RLTxtSend = (RelativeLayout) rootView;

    int id;
    // Each lookup stores its resource id in id before searching, so a break out of this block
    // leaves id naming the first missing view; if btn_send is found but btn_sendView is not, the
    // exception reports btn_sendView.
    missingId: {
      id = R.id.btn_send;
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btn_sendView;
      RelativeLayout btnSendView = ViewBindings.findChildViewById(rootView, id);
      if (btnSendView == null) {
        break missingId;
      }

      id = R.id.file_chooser;
      ImageButton fileChooser = ViewBindings.findChildViewById(rootView, id);
      if (fileChooser == null) {
        break missingId;
      }

      id = R.id.tvTypingIndicator;
      TextView tvTypingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvTypingIndicator == null) {
        break missingId;
      }

      id = R.id.txt_msgTosend;
      EditText txtMsgTosend = ViewBindings.findChildViewById(rootView, id);
      if (txtMsgTosend == null) {
        break missingId;
      }

      return new LayoutSendmessageBinding((RelativeLayout) rootView, RLTxtSend, btnSend,
          btnSendView, fileChooser, tvTypingIndicator, txtMsgTosend);
    }
    // Converts the numeric id into its resource name so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
