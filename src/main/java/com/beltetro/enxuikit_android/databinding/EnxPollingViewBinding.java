/*
 * Gives typed access to the views of the enx_polling_view layout. The inflate overloads create the
 * tree and delegate to bind, and bind checks each required child before the private constructor
 * stores them. A missing child ends bind with a NullPointerException that names that child's id.
 * Because pollWindow is the root itself, getRoot and pollWindow return the same view.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class EnxPollingViewBinding implements ViewBinding {
  /**
   * The root of the bound tree. It is also stored in the public pollWindow field and returned by
   * getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final RelativeLayout pollWindow;

  @NonNull
  public final ExpandableListView pollingList;

  @NonNull
  public final RelativeLayout rlAdd;

  @NonNull
  public final RecyclerView rvPreviousQues;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvPreviousResult;

  private EnxPollingViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAdd,
      @NonNull RelativeLayout pollWindow, @NonNull ExpandableListView pollingList,
      @NonNull RelativeLayout rlAdd, @NonNull RecyclerView rvPreviousQues,
      @NonNull TextView tvNoData, @NonNull TextView tvPreviousResult) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.pollWindow = pollWindow;
    this.pollingList = pollingList;
    this.rlAdd = rlAdd;
    this.rvPreviousQues = rvPreviousQues;
    this.tvNoData = tvNoData;
    this.tvPreviousResult = tvPreviousResult;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnxPollingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching. The root's layout_ attributes therefore stay
    // unresolved until someone adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnxPollingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; addView below does it. When attachToParent is true,
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.enx_polling_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnxPollingViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup so that, whichever lookup fails, the exception names
      // that view. ivAdd is checked first.
      id = R.id.ivAdd;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      // No lookup for the root, since findChildViewById only searches below it. A root of another
      // type throws ClassCastException here, after ivAdd has already been found.
      RelativeLayout pollWindow = (RelativeLayout) rootView;

      id = R.id.pollingList;
      ExpandableListView pollingList = ViewBindings.findChildViewById(rootView, id);
      if (pollingList == null) {
        break missingId;
      }

      id = R.id.rlAdd;
      RelativeLayout rlAdd = ViewBindings.findChildViewById(rootView, id);
      if (rlAdd == null) {
        break missingId;
      }

      id = R.id.rvPreviousQues;
      RecyclerView rvPreviousQues = ViewBindings.findChildViewById(rootView, id);
      if (rvPreviousQues == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tvPreviousResult;
      TextView tvPreviousResult = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviousResult == null) {
        break missingId;
      }

      // All six lookups succeeded, so every public field of the result is non-null.
      return new EnxPollingViewBinding((RelativeLayout) rootView, ivAdd, pollWindow, pollingList,
          rlAdd, rvPreviousQues, tvNoData, tvPreviousResult);
    }
    // getResourceName gives the package:type/name form of the missing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
