/*
 * Binds a ConstraintLayout root holding a close image, a PieView, a ChipGroup and two text views,
 * so callers reach them as typed final fields. inflate builds the tree and ends in bind, and bind
 * also takes a root inflated elsewhere. bind returns only when every required child is found;
 * otherwise it throws naming the first missing id.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;
import com.beltetro.enxuikit_android.utility.PieView;
import com.google.android.material.chip.ChipGroup;

public final class DialogPollResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a child: bind stores the root itself here, so this field and getRoot refer to the same
   * view.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final PieView pieView;

  @NonNull
  public final ChipGroup tagGroup;

  @NonNull
  public final TextView tvQues;

  @NonNull
  public final TextView tvTitle;

  private DialogPollResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView ivClose,
      @NonNull PieView pieView, @NonNull ChipGroup tagGroup, @NonNull TextView tvQues,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.ivClose = ivClose;
    this.pieView = pieView;
    this.tagGroup = tagGroup;
    this.tvQues = tvQues;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPollResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPollResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout params from parent apply. Attaching happens only through
    // addView below, which fails if parent is null.
    View root = inflater.inflate(R.layout.dialog_poll_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPollResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type throws ClassCastException before any
      // missing-view check can run.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // Id names mix styles: pie_view and tag_group map to the camelCase fields pieView and
      // tagGroup.
      id = R.id.pie_view;
      PieView pieView = ViewBindings.findChildViewById(rootView, id);
      if (pieView == null) {
        break missingId;
      }

      id = R.id.tag_group;
      ChipGroup tagGroup = ViewBindings.findChildViewById(rootView, id);
      if (tagGroup == null) {
        break missingId;
      }

      id = R.id.tvQues;
      TextView tvQues = ViewBindings.findChildViewById(rootView, id);
      if (tvQues == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogPollResultBinding((ConstraintLayout) rootView, constraintLayout, ivClose,
          pieView, tagGroup, tvQues, tvTitle);
    }
    // For example, with ivClose present but pie_view absent, id was last set to R.id.pie_view, so
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
