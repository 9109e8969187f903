/*
 * Binds the video_preview layout to typed fields: three switches, several icons and containers, a
 * card and a join label. inflate builds the view tree and hands it to bind. bind looks up fifteen
 * children by ID in a fixed order, uses the root itself as previewRootLayout, and builds the
 * binding only when every lookup succeeds. The first missing view stops binding with a
 * NullPointerException naming its resource ID, so a layout change that drops or renames an ID
 * fails at bind time.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class VideoPreviewBinding implements ViewBinding {
  /**
   * Same object as previewRootLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView audioIcon;

  @NonNull
  public final CardView btns;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivSwitchCamera;

  @NonNull
  public final ImageView ivVideo;

  /**
   * Not looked up by ID: bind assigns the root view itself, so this field and getRoot always refer
   * to one view.
   */
  @NonNull
  public final RelativeLayout previewRootLayout;

  @NonNull
  public final RelativeLayout previewView;

  @NonNull
  public final RelativeLayout rlAudio;

  @NonNull
  public final RelativeLayout rlAudioOnly;

  @NonNull
  public final RelativeLayout rlSetting;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final SwitchCompat switchAudio;

  /**
   * Declared as SwitchMaterial, unlike switchAudio and switchVideo, so the view with this ID must
   * be of that class or the lookup's assignment fails with a ClassCastException.
   */
  @NonNull
  public final SwitchMaterial switchAudioOnly;

  @NonNull
  public final SwitchCompat switchVideo;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final ImageView videoIcon;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every argument.
   */
  private VideoPreviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView audioIcon,
      @NonNull CardView btns, @NonNull ImageView ivSetting, @NonNull ImageView ivSwitchCamera,
      @NonNull ImageView ivVideo, @NonNull RelativeLayout previewRootLayout,
      @NonNull RelativeLayout previewView, @NonNull RelativeLayout rlAudio,
      @NonNull RelativeLayout rlAudioOnly, @NonNull RelativeLayout rlSetting,
      @NonNull RelativeLayout rlVideo, @NonNull SwitchCompat switchAudio,
      @NonNull SwitchMaterial switchAudioOnly, @NonNull SwitchCompat switchVideo,
      @NonNull TextView tvJoin, @NonNull ImageView videoIcon) {
    this.rootView = rootView;
    this.audioIcon = audioIcon;
    this.btns = btns;
    this.ivSetting = ivSetting;
    this.ivSwitchCamera = ivSwitchCamera;
    this.ivVideo = ivVideo;
    this.previewRootLayout = previewRootLayout;
    this.previewView = previewView;
    this.rlAudio = rlAudio;
    this.rlAudioOnly = rlAudioOnly;
    this.rlSetting = rlSetting;
    this.rlVideo = rlVideo;
    this.switchAudio = switchAudio;
    this.switchAudioOnly = switchAudioOnly;
    this.switchVideo = switchVideo;
    this.tvJoin = tvJoin;
    this.videoIcon = videoIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the parent only provides layout parameters, then adds the root
   * when attachToParent is true; that case needs a non-null parent.
   */
  @NonNull
  public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when one returns null the break leaves id holding that
    // view's ID; for example, if audioIcon is found but btns is absent, id equals R.id.btns and
    // ivSetting and later views are never searched.
    missingId: {
      id = R.id.audioIcon;
      ImageView audioIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioIcon == null) {
        break missingId;
      }

      id = R.id.btns;
      CardView btns = ViewBindings.findChildViewById(rootView, id);
      if (btns == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ivSwitchCamera;
      ImageView ivSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.ivVideo;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      // Taken directly from the root without a lookup and without changing id, so it can never be
      // the reported missing view; a root that is not a RelativeLayout fails this cast.
      RelativeLayout previewRootLayout = (RelativeLayout) rootView;

      id = R.id.previewView;
      RelativeLayout previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.rlAudio;
      RelativeLayout rlAudio = ViewBindings.findChildViewById(rootView, id);
      if (rlAudio == null) {
        break missingId;
      }

      id = R.id.rlAudioOnly;
      RelativeLayout rlAudioOnly = ViewBindings.findChildViewById(rootView, id);
      if (rlAudioOnly == null) {
        break missingId;
      }

      id = R.id.rlSetting;
      RelativeLayout rlSetting = ViewBindings.findChildViewById(rootView, id);
      if (rlSetting == null) {
        break missingId;
      }

      id = R.id.rlVideo;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.switchAudio;
      SwitchCompat switchAudio = ViewBindings.findChildViewById(rootView, id);
      if (switchAudio == null) {
        break missingId;
      }

      id = R.id.switchAudioOnly;
      SwitchMaterial switchAudioOnly = ViewBindings.findChildViewById(rootView, id);
      if (switchAudioOnly == null) {
        break missingId;
      }

      id = R.id.switchVideo;
      SwitchCompat switchVideo = ViewBindings.findChildViewById(rootView, id);
      if (switchVideo == null) {
        break missingId;
      }

      id = R.id.tvJoin;
      TextView tvJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.videoIcon;
      ImageView videoIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoIcon == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned views; rootView is passed twice, as the
      // root and as previewRootLayout.
      return new VideoPreviewBinding((RelativeLayout) rootView, audioIcon, btns, ivSetting,
          ivSwitchCamera, ivVideo, previewRootLayout, previewView, rlAudio, rlAudioOnly, rlSetting,
          rlVideo, switchAudio, switchAudioOnly, switchVideo, tvJoin, videoIcon);
    }
    // Converts the ID left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
