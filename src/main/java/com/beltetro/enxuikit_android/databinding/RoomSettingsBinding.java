/*
 * Wraps the room_settings layout, a ScrollView holding two CustomSpinner controls, a SwitchCompat,
 * containers and several text views. inflate builds the tree and passes its root to bind. bind
 * fetches all thirteen children in declaration order and hands them to the private constructor, so
 * every public field is non-null once a binding exists. A missing id stops bind at the first gap
 * with a NullPointerException naming it, and the later ids are never checked.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;
import com.beltetro.enxuikit_android.utility.CustomSpinner;

/**
 * Every field is final and set once, so callers must call bind again on a new root to point at
 * other views.
 */
public final class RoomSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomSpinner canvasControlSpinner;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout llCanvas;

  @NonNull
  public final RelativeLayout llItem;

  @NonNull
  public final SwitchCompat lmSwitch;

  @NonNull
  public final CustomSpinner shareControlSpinner;

  @NonNull
  public final TextView tvCanvasApply;

  @NonNull
  public final TextView tvCanvasControl;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvShareApply;

  @NonNull
  public final TextView tvShareControl;

  @NonNull
  public final TextView tvUpload;

  @NonNull
  public final TextView tvUploadLog;

  private RoomSettingsBinding(@NonNull ScrollView rootView,
      @NonNull CustomSpinner canvasControlSpinner, @NonNull ImageView imageView,
      @NonNull LinearLayout llCanvas, @NonNull RelativeLayout llItem, @NonNull SwitchCompat lmSwitch,
      @NonNull CustomSpinner shareControlSpinner, @NonNull TextView tvCanvasApply,
      @NonNull TextView tvCanvasControl, @NonNull TextView tvLabel, @NonNull TextView tvShareApply,
      @NonNull TextView tvShareControl, @NonNull TextView tvUpload, @NonNull TextView tvUploadLog) {
    this.rootView = rootView;
    this.canvasControlSpinner = canvasControlSpinner;
    this.imageView = imageView;
    this.llCanvas = llCanvas;
    this.llItem = llItem;
    this.lmSwitch = lmSwitch;
    this.shareControlSpinner = shareControlSpinner;
    this.tvCanvasApply = tvCanvasApply;
    this.tvCanvasControl = tvCanvasControl;
    this.tvLabel = tvLabel;
    this.tvShareApply = tvShareApply;
    this.tvShareControl = tvShareControl;
    this.tvUpload = tvUpload;
    this.tvUploadLog = tvUploadLog;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload gives the root no parent, so its layout_ attributes yield no LayoutParams
    // until some caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView runs only when asked, which keeps root as the ScrollView
    // that bind expects. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.room_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and fails with its resource name.
    int id;
    missingId: {
      // Lookups follow the field order: canvas_control_spinner is checked first and tvUploadLog
      // last, so with several ids absent the earliest one in this sequence is reported.
      id = R.id.canvas_control_spinner;
      // The generic lookup casts to the declared type, so a view under this id that is not a
      // CustomSpinner throws ClassCastException rather than breaking to the missing-id path.
      CustomSpinner canvasControlSpinner = ViewBindings.findChildViewById(rootView, id);
      if (canvasControlSpinner == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.llCanvas;
      LinearLayout llCanvas = ViewBindings.findChildViewById(rootView, id);
      if (llCanvas == null) {
        break missingId;
      }

      id = R.id.llItem;
      // llItem is fetched as a RelativeLayout, so the view with this id must be one.
      RelativeLayout llItem = ViewBindings.findChildViewById(rootView, id);
      if (llItem == null) {
        break missingId;
      }

      id = R.id.lmSwitch;
      SwitchCompat lmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lmSwitch == null) {
        break missingId;
      }

      id = R.id.share_control_spinner;
      CustomSpinner shareControlSpinner = ViewBindings.findChildViewById(rootView, id);
      if (shareControlSpinner == null) {
        break missingId;
      }

      id = R.id.tvCanvasApply;
      TextView tvCanvasApply = ViewBindings.findChildViewById(rootView, id);
      if (tvCanvasApply == null) {
        break missingId;
      }

      id = R.id.tvCanvasControl;
      TextView tvCanvasControl = ViewBindings.findChildViewById(rootView, id);
      if (tvCanvasControl == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvShareApply;
      TextView tvShareApply = ViewBindings.findChildViewById(rootView, id);
      if (tvShareApply == null) {
        break missingId;
      }

      id = R.id.tvShareControl;
      TextView tvShareControl = ViewBindings.findChildViewById(rootView, id);
      if (tvShareControl == null) {
        break missingId;
      }

      id = R.id.tvUpload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      // Reaching this check means twelve lookups have succeeded; a null here still discards them
      // all and throws.
      id = R.id.tvUploadLog;
      TextView tvUploadLog = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadLog == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException after every lookup
      // has passed.
      return new RoomSettingsBinding((ScrollView) rootView, canvasControlSpinner, imageView,
          llCanvas, llItem, lmSwitch, shareControlSpinner, tvCanvasApply, tvCanvasControl, tvLabel,
          tvShareApply, tvShareControl, tvUpload, tvUploadLog);
    }
    // id still holds the last id tried, which is the missing one, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
