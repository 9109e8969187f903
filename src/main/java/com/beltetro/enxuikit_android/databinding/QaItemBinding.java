/*
 * Turns the qa_item layout into typed view references. inflate builds the tree from
 * R.layout.qa_item and hands its root to bind. bind looks up ten child views by id and keeps them
 * in public final fields for callers to fill and wire. bind can also be called on its own for a
 * root inflated elsewhere, if that root is a RelativeLayout holding every required id. Lookups run
 * in a fixed order, and the first null result ends with a NullPointerException, so no binding ever
 * has a missing view.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

/**
 * The constructor is private, so instances come only from bind, and each field is set once to a
 * view inside rootView's tree.
 */
public final class QaItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnAnswer;

  @NonNull
  public final TextView btnDismissed;

  @NonNull
  public final TextView btnType;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayout llAnswer;

  @NonNull
  public final RecyclerView rvAnsList;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvFName;

  @NonNull
  public final TextView tvMeetingName;

  private QaItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnAnswer,
      @NonNull TextView btnDismissed, @NonNull TextView btnType, @NonNull CardView card,
      @NonNull ImageView ivDelete, @NonNull LinearLayout llAnswer, @NonNull RecyclerView rvAnsList,
      @NonNull TextView tvDateTime, @NonNull TextView tvFName, @NonNull TextView tvMeetingName) {
    this.rootView = rootView;
    this.btnAnswer = btnAnswer;
    this.btnDismissed = btnDismissed;
    this.btnType = btnType;
    this.card = card;
    this.ivDelete = ivDelete;
    this.llAnswer = llAnswer;
    this.rvAnsList = rvAnsList;
    this.tvDateTime = tvDateTime;
    this.tvFName = tvFName;
    this.tvMeetingName = tvMeetingName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QaItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into LayoutParams, so a
    // caller that adds the root itself must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation always passes false and attaches by hand, so root is the inflated layout rather
    // than the parent, which is what bind needs, while parent still supplies LayoutParams. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.qa_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QaItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and fails with its resource name.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it holds the id that failed; a missing
      // tvFName, for example, leaves id at R.id.tvFName.
      id = R.id.btnAnswer;
      // findChildViewById searches only below rootView and never matches rootView itself. A view
      // of another class under this id throws ClassCastException here instead of breaking.
      TextView btnAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswer == null) {
        break missingId;
      }

      id = R.id.btnDismissed;
      TextView btnDismissed = ViewBindings.findChildViewById(rootView, id);
      if (btnDismissed == null) {
        break missingId;
      }

      id = R.id.btnType;
      TextView btnType = ViewBindings.findChildViewById(rootView, id);
      if (btnType == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.llAnswer;
      LinearLayout llAnswer = ViewBindings.findChildViewById(rootView, id);
      if (llAnswer == null) {
        break missingId;
      }

      id = R.id.rvAnsList;
      RecyclerView rvAnsList = ViewBindings.findChildViewById(rootView, id);
      if (rvAnsList == null) {
        break missingId;
      }

      id = R.id.tvDateTime;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tvFName;
      TextView tvFName = ViewBindings.findChildViewById(rootView, id);
      if (tvFName == null) {
        break missingId;
      }

      id = R.id.tvMeetingName;
      TextView tvMeetingName = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingName == null) {
        break missingId;
      }

      return new QaItemBinding((RelativeLayout) rootView, btnAnswer, btnDismissed, btnType, card,
          ivDelete, llAnswer, rvAnsList, tvDateTime, tvFName, tvMeetingName);
    }
    // getResourceName returns the package:id/name form, so the message ends with something like
    // ":id/tvFName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
