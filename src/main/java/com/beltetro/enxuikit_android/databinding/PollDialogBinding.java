/*
 * Holds direct references to the views of the poll_dialog layout, whose root is a ScrollView:
 * title, question and timer texts, four option radio buttons, an option RecyclerView, a close icon
 * and a submit text. inflate always inflates detached, attaches by hand when asked, and passes the
 * root to bind. bind looks up each view by id in a fixed order, and if any lookup fails it throws
 * with the resource name of the first missing id, so a binding only exists when every field is
 * non-null.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class PollDialogBinding implements ViewBinding {
  /**
   * The inflated or supplied root; getRoot returns it, and callers reach the children only through
   * the public fields.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RadioButton rbOption1;

  @NonNull
  public final RadioButton rbOption2;

  @NonNull
  public final RadioButton rbOption3;

  @NonNull
  public final RadioButton rbOption4;

  @NonNull
  public final RecyclerView rvOption;

  @NonNull
  public final TextView tvQues;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTitle;

  private PollDialogBinding(@NonNull ScrollView rootView, @NonNull TextView btnSubmit,
      @NonNull ImageView ivClose, @NonNull RadioButton rbOption1, @NonNull RadioButton rbOption2,
      @NonNull RadioButton rbOption3, @NonNull RadioButton rbOption4,
      @NonNull RecyclerView rvOption, @NonNull TextView tvQues, @NonNull TextView tvTimer,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.ivClose = ivClose;
    this.rbOption1 = rbOption1;
    this.rbOption2 = rbOption2;
    this.rbOption3 = rbOption3;
    this.rbOption4 = rbOption4;
    this.rvOption = rvOption;
    this.tvQues = tvQues;
    this.tvTimer = tvTimer;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PollDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the view comes back detached and without layout
    // parameters taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards makes the return value the layout
    // root rather than the parent, while parent can still supply layout parameters; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.poll_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths and any caller wrapping an existing view go through bind, so the id
    // checks run every time.
    return bind(root);
  }

  @NonNull
  public static PollDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error below.
    int id;
    missingId: {
      // The id is set before each lookup so that a break leaves it naming the view that was
      // missing; btnSubmit is checked first, so it is the one reported even when several views are
      // absent.
      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rbOption1;
      RadioButton rbOption1 = ViewBindings.findChildViewById(rootView, id);
      if (rbOption1 == null) {
        break missingId;
      }

      id = R.id.rbOption2;
      RadioButton rbOption2 = ViewBindings.findChildViewById(rootView, id);
      if (rbOption2 == null) {
        break missingId;
      }

      id = R.id.rbOption3;
      RadioButton rbOption3 = ViewBindings.findChildViewById(rootView, id);
      if (rbOption3 == null) {
        break missingId;
      }

      id = R.id.rbOption4;
      RadioButton rbOption4 = ViewBindings.findChildViewById(rootView, id);
      if (rbOption4 == null) {
        break missingId;
      }

      id = R.id.rvOption;
      RecyclerView rvOption = ViewBindings.findChildViewById(rootView, id);
      if (rvOption == null) {
        break missingId;
      }

      id = R.id.tvQues;
      TextView tvQues = ViewBindings.findChildViewById(rootView, id);
      if (tvQues == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself must be a ScrollView; any other root type fails here with a
      // ClassCastException even though every child was found.
      return new PollDialogBinding((ScrollView) rootView, btnSubmit, ivClose, rbOption1, rbOption2,
          rbOption3, rbOption4, rvOption, tvQues, tvTimer, tvTitle);
    }
    // Example: if tvQues is missing, id still holds R.id.tvQues, and the message ends with its
    // full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
