/*
 * Binds the type_answer_dialog layout to typed fields: a message field, a send-privately checkbox,
 * and cancel and send labels. inflate creates the view tree and passes it to bind. bind finds each
 * required child by ID and builds the binding only when all four exist. Otherwise it throws,
 * naming the resource of the first missing ID.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class TypeAnswerDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etMsg;

  @NonNull
  public final CheckBox sendPrivate;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSend;

  private TypeAnswerDialogBinding(@NonNull RelativeLayout rootView, @NonNull EditText etMsg,
      @NonNull CheckBox sendPrivate, @NonNull TextView tvCancel, @NonNull TextView tvSend) {
    this.rootView = rootView;
    this.etMsg = etMsg;
    this.sendPrivate = sendPrivate;
    this.tvCancel = tvCancel;
    this.tvSend = tvSend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TypeAnswerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout parameters, then adds the
   * root itself when attachToParent is true; in that case parent must be non-null.
   */
  @NonNull
  public static TypeAnswerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.type_answer_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TypeAnswerDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found; lookups run etMsg, sendPrivate, tvCancel, tvSend and stop at the first miss.
    missingId: {
      id = R.id.etMsg;
      EditText etMsg = ViewBindings.findChildViewById(rootView, id);
      if (etMsg == null) {
        break missingId;
      }

      id = R.id.sendPrivate;
      CheckBox sendPrivate = ViewBindings.findChildViewById(rootView, id);
      if (sendPrivate == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvSend;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type fails this cast.
      return new TypeAnswerDialogBinding((RelativeLayout) rootView, etMsg, sendPrivate, tvCancel,
          tvSend);
    }
    // Turns the numeric ID into its resource name for the message, so a missing tvSend is reported
    // by name rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
