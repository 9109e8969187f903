/*
 * Binds the live-streaming form layout: three text inputs for server name, URL and key, a cancel
 * icon, a header with a title, and a start-stream label. inflate creates the view tree and hands
 * it to bind, which looks up each required child in a fixed order and throws naming the first one
 * absent, so every field of a returned binding is non-null. The root RelativeLayout is exposed
 * both through getRoot and as parentLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

/**
 * Instances come only from bind, since the constructor is private, and all fields are final, so a
 * binding describes one view tree for its whole life.
 */
public final class LiveStreamingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etRtmpKey;

  @NonNull
  public final EditText etRtmpUrl;

  @NonNull
  public final EditText etServerName;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final LinearLayout llStream;

  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvStartStream;

  private LiveStreamingBinding(@NonNull RelativeLayout rootView, @NonNull EditText etRtmpKey,
      @NonNull EditText etRtmpUrl, @NonNull EditText etServerName, @NonNull ImageView ivCancel,
      @NonNull LinearLayout llStream, @NonNull RelativeLayout parentLayout,
      @NonNull RelativeLayout rlHeader, @NonNull TextView toolbarTitle,
      @NonNull TextView tvStartStream) {
    this.rootView = rootView;
    this.etRtmpKey = etRtmpKey;
    this.etRtmpUrl = etRtmpUrl;
    this.etServerName = etServerName;
    this.ivCancel = ivCancel;
    this.llStream = llStream;
    this.parentLayout = parentLayout;
    this.rlHeader = rlHeader;
    this.toolbarTitle = toolbarTitle;
    this.tvStartStream = tvStartStream;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveStreamingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveStreamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the result is the layout root; attachment happens only through the
    // explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.live_streaming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveStreamingBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that, on a break, it still holds the id whose view
    // was not found; a tree lacking only rlHeader reports that name even though the five earlier
    // lookups succeeded.
    missingId: {
      id = R.id.etRtmpKey;
      EditText etRtmpKey = ViewBindings.findChildViewById(rootView, id);
      if (etRtmpKey == null) {
        break missingId;
      }

      id = R.id.etRtmpUrl;
      EditText etRtmpUrl = ViewBindings.findChildViewById(rootView, id);
      if (etRtmpUrl == null) {
        break missingId;
      }

      id = R.id.etServerName;
      EditText etServerName = ViewBindings.findChildViewById(rootView, id);
      if (etServerName == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.llStream;
      LinearLayout llStream = ViewBindings.findChildViewById(rootView, id);
      if (llStream == null) {
        break missingId;
      }

      // parentLayout is the root, not a child, so it needs no lookup and cannot cause the
      // missing-view error; it fails only through the cast if the root is not a RelativeLayout.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.rlHeader;
      RelativeLayout rlHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvStartStream;
      TextView tvStartStream = ViewBindings.findChildViewById(rootView, id);
      if (tvStartStream == null) {
        break missingId;
      }

      return new LiveStreamingBinding((RelativeLayout) rootView, etRtmpKey, etRtmpUrl, etServerName,
          ivCancel, llStream, parentLayout, rlHeader, toolbarTitle, tvStartStream);
    }
    // Reached only through a break, so id is the first missing view, turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
