/*
 * Gives typed access to the single progress bar in the item_progress layout. Both inflate
 * overloads create the tree and defer to bind, which finds the bar and casts the root to
 * FrameLayout.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class ItemProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the id loadmore_progress. Errors report that id's name.
   */
  @NonNull
  public final ProgressBar loadmoreProgress;

  private ItemProgressBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar loadmoreProgress) {
    this.rootView = rootView;
    this.loadmoreProgress = loadmoreProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProgressBinding bind(@NonNull View rootView) {
    // With only one required view there is a single point of failure, so the check is done inline
    // instead of in a labelled block.
    int id = R.id.loadmore_progress;
    ProgressBar loadmoreProgress = ViewBindings.findChildViewById(rootView, id);
    if (loadmoreProgress == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast comes after the lookup, so a missing bar is reported before a root of the wrong
    // type would throw ClassCastException.
    return new ItemProgressBinding((FrameLayout) rootView, loadmoreProgress);
  }
}
