/*
 * Binds the views of the create_polling_view layout to typed final fields so callers skip their
 * own lookups. Both inflate overloads build the tree and end in bind, which also accepts a root
 * inflated elsewhere. bind checks each required child in a fixed order and either returns a
 * complete binding or throws naming the first missing id. The private constructor sets the fields
 * once, and they never change.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class CreatePollingViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etDuration;

  @NonNull
  public final EditText etQuestion;

  @NonNull
  public final ImageView ivAddOptions;

  @NonNull
  public final ImageView ivBack;

  /**
   * Not a child lookup: bind stores the root itself here, so this field and getRoot return the
   * same view.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final RecyclerView rvOptionsList;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvStartPoll;

  private CreatePollingViewBinding(@NonNull RelativeLayout rootView, @NonNull EditText etDuration,
      @NonNull EditText etQuestion, @NonNull ImageView ivAddOptions, @NonNull ImageView ivBack,
      @NonNull RelativeLayout parentLayout, @NonNull RelativeLayout rlHeader,
      @NonNull RecyclerView rvOptionsList, @NonNull TextView toolbarTitle,
      @NonNull TextView tvStartPoll) {
    this.rootView = rootView;
    this.etDuration = etDuration;
    this.etQuestion = etQuestion;
    this.ivAddOptions = ivAddOptions;
    this.ivBack = ivBack;
    this.parentLayout = parentLayout;
    this.rlHeader = rlHeader;
    this.rvOptionsList = rvOptionsList;
    this.toolbarTitle = toolbarTitle;
    this.tvStartPoll = tvStartPoll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatePollingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatePollingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root its layout params. Attaching is
    // left to addView below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.create_polling_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatePollingViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // id is set before each lookup, so after a break it names the view that failed. If etQuestion
    // and tvStartPoll are both absent, the message names etQuestion, because it is checked first.
    missingId: {
      id = R.id.etDuration;
      EditText etDuration = ViewBindings.findChildViewById(rootView, id);
      if (etDuration == null) {
        break missingId;
      }

      id = R.id.etQuestion;
      EditText etQuestion = ViewBindings.findChildViewById(rootView, id);
      if (etQuestion == null) {
        break missingId;
      }

      id = R.id.ivAddOptions;
      ImageView ivAddOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivAddOptions == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // A cast, not a lookup: a root that is not a RelativeLayout throws ClassCastException here,
      // but only after the four lookups above succeed.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.rlHeader;
      RelativeLayout rlHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.rvOptionsList;
      RecyclerView rvOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (rvOptionsList == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvStartPoll;
      TextView tvStartPoll = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPoll == null) {
        break missingId;
      }

      return new CreatePollingViewBinding((RelativeLayout) rootView, etDuration, etQuestion,
          ivAddOptions, ivBack, parentLayout, rlHeader, rvOptionsList, toolbarTitle, tvStartPoll);
    }
    // getResourceName yields the package:type/entry form, so the message shows a name ending in
    // id/etDuration instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
