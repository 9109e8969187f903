/*
 * Gives typed access to the eleven views of the enx_qna_view layout. The inflate overloads create
 * the tree and hand it to bind. bind finds each required child in a fixed order, casts the root
 * for rlMain, and builds the instance only when nothing is missing. Several ids are written with
 * underscores, so the fields do not share their ids' names. Errors report the resource id, not the
 * field name.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class EnxQnaViewBinding implements ViewBinding {
  /**
   * The root of the tree and the same object as rlMain. It is exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final EditText etQuestion;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final LinearLayout tabsLayout;

  @NonNull
  public final TextView tvAnswer;

  @NonNull
  public final TextView tvDismissed;

  @NonNull
  public final TextView tvOpen;

  private EnxQnaViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView emptyMessage,
      @NonNull EditText etQuestion, @NonNull ImageView ivSend, @NonNull LinearLayout llBottom,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rlMain,
      @NonNull LinearLayout tabsLayout, @NonNull TextView tvAnswer, @NonNull TextView tvDismissed,
      @NonNull TextView tvOpen) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.etQuestion = etQuestion;
    this.ivSend = ivSend;
    this.llBottom = llBottom;
    this.recyclerView = recyclerView;
    this.rlMain = rlMain;
    this.tabsLayout = tabsLayout;
    this.tvAnswer = tvAnswer;
    this.tvDismissed = tvDismissed;
    this.tvOpen = tvOpen;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnxQnaViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the root's layout_ attributes have nothing to resolve
    // against yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnxQnaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; addView below does it when asked. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.enx_qna_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnxQnaViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The assignment to id before each lookup is what the error path reads. If emptyMessage is
      // absent, id still holds R.id.emptyMessage when the block is left.
      id = R.id.emptyMessage;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.etQuestion;
      EditText etQuestion = ViewBindings.findChildViewById(rootView, id);
      if (etQuestion == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      // The id is recycler_view while the field is recyclerView. A missing view is reported under
      // the id's name, recycler_view.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // rlMain is the root itself and is not searched for. A root of another type throws
      // ClassCastException here, after the first five lookups have passed.
      RelativeLayout rlMain = (RelativeLayout) rootView;

      id = R.id.tabsLayout;
      LinearLayout tabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabsLayout == null) {
        break missingId;
      }

      // The same id and field naming split holds for tv_answer, tv_dismissed and tv_open. Their
      // fields are tvAnswer, tvDismissed and tvOpen.
      id = R.id.tv_answer;
      TextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      id = R.id.tv_dismissed;
      TextView tvDismissed = ViewBindings.findChildViewById(rootView, id);
      if (tvDismissed == null) {
        break missingId;
      }

      id = R.id.tv_open;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed, so no public field is null.
      return new EnxQnaViewBinding((RelativeLayout) rootView, emptyMessage, etQuestion, ivSend,
          llBottom, recyclerView, rlMain, tabsLayout, tvAnswer, tvDismissed, tvOpen);
    }
    // Converts the failing id to its package:type/name resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
