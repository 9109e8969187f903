/*
 * Wraps the polling_sub_item layout: a LinearLayout root holding a state switch, an answer
 * progress bar, answer and percentage texts, three LinearLayout groups, and extend, stop, publish
 * and repoll texts. inflate creates the root detached, adds it to the parent itself if asked, and
 * then calls bind. bind looks up the eleven child views by id in declaration order and either
 * returns a binding with every field set or throws naming the first id it could not find.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

/**
 * The constructor is private, so instances come only from bind, which means every public field is
 * non-null.
 */
public final class PollingSubItemBinding implements ViewBinding {
  /**
   * Root of the item; getRoot returns it so an adapter or parent can attach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat chkState;

  @NonNull
  public final LinearLayout llButton;

  @NonNull
  public final LinearLayout llPublish;

  @NonNull
  public final LinearLayout llRepoll;

  @NonNull
  public final ProgressBar pbAnswer;

  @NonNull
  public final TextView tvAns;

  @NonNull
  public final TextView tvExtend;

  @NonNull
  public final TextView tvPercentage;

  @NonNull
  public final TextView tvPublish;

  @NonNull
  public final TextView tvRepoll;

  @NonNull
  public final TextView tvStop;

  /**
   * Only bind calls this, and only after checking each view, so the NonNull marks hold.
   */
  private PollingSubItemBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat chkState,
      @NonNull LinearLayout llButton, @NonNull LinearLayout llPublish,
      @NonNull LinearLayout llRepoll, @NonNull ProgressBar pbAnswer, @NonNull TextView tvAns,
      @NonNull TextView tvExtend, @NonNull TextView tvPercentage, @NonNull TextView tvPublish,
      @NonNull TextView tvRepoll, @NonNull TextView tvStop) {
    this.rootView = rootView;
    this.chkState = chkState;
    this.llButton = llButton;
    this.llPublish = llPublish;
    this.llRepoll = llRepoll;
    this.pbAnswer = pbAnswer;
    this.tvAns = tvAns;
    this.tvExtend = tvExtend;
    this.tvPercentage = tvPercentage;
    this.tvPublish = tvPublish;
    this.tvRepoll = tvRepoll;
    this.tvStop = tvStop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PollingSubItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollingSubItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the return value the item root; with attachToParent true,
    // parent must be non-null and receives the root through addView.
    View root = inflater.inflate(R.layout.polling_sub_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind both checks the tree and builds the binding.
    return bind(root);
  }

  @NonNull
  public static PollingSubItemBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss; for example, if both tvAns and
      // tvStop are absent, id is left as R.id.tvAns and only that name is reported.
      id = R.id.chkState;
      // findChildViewById searches the root's descendants, so these views may sit inside the
      // nested groups rather than directly under the root.
      SwitchCompat chkState = ViewBindings.findChildViewById(rootView, id);
      if (chkState == null) {
        break missingId;
      }

      id = R.id.llButton;
      LinearLayout llButton = ViewBindings.findChildViewById(rootView, id);
      if (llButton == null) {
        break missingId;
      }

      id = R.id.llPublish;
      LinearLayout llPublish = ViewBindings.findChildViewById(rootView, id);
      if (llPublish == null) {
        break missingId;
      }

      id = R.id.llRepoll;
      LinearLayout llRepoll = ViewBindings.findChildViewById(rootView, id);
      if (llRepoll == null) {
        break missingId;
      }

      id = R.id.pbAnswer;
      // The lookup's result type comes from the variable, so a view of another class under this id
      // fails with a ClassCastException rather than the missing-view error.
      ProgressBar pbAnswer = ViewBindings.findChildViewById(rootView, id);
      if (pbAnswer == null) {
        break missingId;
      }

      id = R.id.tvAns;
      TextView tvAns = ViewBindings.findChildViewById(rootView, id);
      if (tvAns == null) {
        break missingId;
      }

      id = R.id.tvExtend;
      TextView tvExtend = ViewBindings.findChildViewById(rootView, id);
      if (tvExtend == null) {
        break missingId;
      }

      id = R.id.tvPercentage;
      TextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentage == null) {
        break missingId;
      }

      id = R.id.tvPublish;
      TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.tvRepoll;
      TextView tvRepoll = ViewBindings.findChildViewById(rootView, id);
      if (tvRepoll == null) {
        break missingId;
      }

      id = R.id.tvStop;
      TextView tvStop = ViewBindings.findChildViewById(rootView, id);
      if (tvStop == null) {
        break missingId;
      }

      // This cast requires the layout root to be a LinearLayout.
      return new PollingSubItemBinding((LinearLayout) rootView, chkState, llButton, llPublish,
          llRepoll, pbAnswer, tvAns, tvExtend, tvPercentage, tvPublish, tvRepoll, tvStop);
    }
    // Reached only through a break, so id names the first missing view, and its full resource name
    // becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
