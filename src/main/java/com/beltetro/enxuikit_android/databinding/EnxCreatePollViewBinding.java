/*
 * Gives typed access to the views of the enx_create_poll_view layout, so callers never look them
 * up by id. Both inflate overloads build the view tree and pass it to bind. bind looks up each
 * required child and fails on the first one that is absent. Only when every lookup succeeds does
 * it call the private constructor, which stores the views as final fields. Callers that already
 * hold an inflated tree can call bind directly and skip inflation.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class EnxCreatePollViewBinding implements ViewBinding {
  /**
   * The root of the tree and the same object as parentLayout. It is kept private and exposed only
   * through getRoot, as ViewBinding requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etDuration;

  @NonNull
  public final EditText etQuestion;

  @NonNull
  public final TextView ivAddOptions;

  @NonNull
  public final LinearLayout llAddOptions;

  @NonNull
  public final RelativeLayout llButton;

  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final RecyclerView rvOptionsList;

  @NonNull
  public final TextView tvStartPoll;

  private EnxCreatePollViewBinding(@NonNull RelativeLayout rootView, @NonNull EditText etDuration,
      @NonNull EditText etQuestion, @NonNull TextView ivAddOptions,
      @NonNull LinearLayout llAddOptions, @NonNull RelativeLayout llButton,
      @NonNull RelativeLayout parentLayout, @NonNull RecyclerView rvOptionsList,
      @NonNull TextView tvStartPoll) {
    this.rootView = rootView;
    this.etDuration = etDuration;
    this.etQuestion = etQuestion;
    this.ivAddOptions = ivAddOptions;
    this.llAddOptions = llAddOptions;
    this.llButton = llButton;
    this.parentLayout = parentLayout;
    this.rvOptionsList = rvOptionsList;
    this.tvStartPoll = tvStartPoll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnxCreatePollViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout_ attributes have nothing to resolve against, and the
    // returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnxCreatePollViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies the right LayoutParams
    // type and attaching happens through addView below. When attachToParent is true, parent must
    // be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.enx_create_poll_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnxCreatePollViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in a fixed order. If both etDuration and tvStartPoll were absent, the
      // exception would name etDuration, because its check comes first.
      id = R.id.etDuration;
      // findChildViewById searches the root's descendants, not the root itself, which is why the
      // root is cast further down instead of being looked up.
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
      TextView ivAddOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivAddOptions == null) {
        break missingId;
      }

      id = R.id.llAddOptions;
      LinearLayout llAddOptions = ViewBindings.findChildViewById(rootView, id);
      if (llAddOptions == null) {
        break missingId;
      }

      id = R.id.llButton;
      RelativeLayout llButton = ViewBindings.findChildViewById(rootView, id);
      if (llButton == null) {
        break missingId;
      }

      // parentLayout is the root itself, so it needs no lookup or null check. A root that is not a
      // RelativeLayout throws ClassCastException here, but only after the five lookups above have
      // succeeded.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.rvOptionsList;
      RecyclerView rvOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (rvOptionsList == null) {
        break missingId;
      }

      id = R.id.tvStartPoll;
      TextView tvStartPoll = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPoll == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view, so every public field of the result is
      // non-null.
      return new EnxCreatePollViewBinding((RelativeLayout) rootView, etDuration, etQuestion,
          ivAddOptions, llAddOptions, llButton, parentLayout, rvOptionsList, tvStartPoll);
    }
    // Turns the numeric id of the first missing view into its package:type/name resource name, so
    // the message identifies the layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
