/*
 * Declares the binding for the participant_list_item layout: seventeen public view fields, one per
 * view the layout exposes, plus a bindable UserModel. Every static inflate and bind helper ends in
 * ViewDataBinding, which creates the concrete binding for R.layout.participant_list_item and
 * passes the resolved views in through the constructor. Callers then hand a UserModel to setModel,
 * whose implementation schedules a rebind, and getModel returns whatever was stored last.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.beltetro.enxuikit_android.R;
import com.beltetro.enxuikit_android.model.participant.UserModel;

public abstract class ParticipantListItemBinding extends ViewDataBinding {
  @NonNull
  public final Button allowIV;

  @NonNull
  public final ImageView audioIV;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final ImageView chatIV;

  @NonNull
  public final RelativeLayout chatLayout;

  @NonNull
  public final Button denyIV;

  @NonNull
  public final ImageView dropUserIV;

  @NonNull
  public final ImageView ivSwitchRole;

  @NonNull
  public final RelativeLayout llItem;

  @NonNull
  public final RelativeLayout notificationMessageCount;

  @NonNull
  public final TextView notificationTextCount;

  @NonNull
  public final RelativeLayout pListItem;

  @NonNull
  public final ImageView pinIV;

  @NonNull
  public final ImageView roleIV;

  @NonNull
  public final ImageView spotLightIV;

  @NonNull
  public final TextView userTV;

  @NonNull
  public final ImageView videoIV;

  /**
   * Holds the model most recently passed to setModel and is null until one is set; the
   * implementation writes it, and getModel reads it without taking the lock.
   */
  @Bindable
  protected UserModel mModel;

  /**
   * Receives views that were already found in the inflated tree and only stores them, so each
   * argument must already be a view of the matching type; _localFieldCount tells the base class
   * how many observable fields to watch.
   */
  protected ParticipantListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button allowIV, ImageView audioIV, LinearLayout buttonsLayout, ImageView chatIV,
      RelativeLayout chatLayout, Button denyIV, ImageView dropUserIV, ImageView ivSwitchRole,
      RelativeLayout llItem, RelativeLayout notificationMessageCount,
      TextView notificationTextCount, RelativeLayout pListItem, ImageView pinIV, ImageView roleIV,
      ImageView spotLightIV, TextView userTV, ImageView videoIV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allowIV = allowIV;
    this.audioIV = audioIV;
    this.buttonsLayout = buttonsLayout;
    this.chatIV = chatIV;
    this.chatLayout = chatLayout;
    this.denyIV = denyIV;
    this.dropUserIV = dropUserIV;
    this.ivSwitchRole = ivSwitchRole;
    this.llItem = llItem;
    this.notificationMessageCount = notificationMessageCount;
    this.notificationTextCount = notificationTextCount;
    this.pListItem = pListItem;
    this.pinIV = pinIV;
    this.roleIV = roleIV;
    this.spotLightIV = spotLightIV;
    this.userTV = userTV;
    this.videoIV = videoIV;
  }

  /**
   * The implementation stores the model, marks it dirty and requests a rebind, so the views change
   * on the next binding pass rather than at once; null is accepted.
   */
  public abstract void setModel(@Nullable UserModel model);

  @Nullable
  public UserModel getModel() {
    return mModel;
  }

  @NonNull
  public static ParticipantListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Picks the default binding component, as every non-deprecated overload does.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ParticipantListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the row comes back unattached, while root can still supply its
    // layout parameters.
    return ViewDataBinding.<ParticipantListItemBinding>inflateInternal(inflater, R.layout.participant_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ParticipantListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ParticipantListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and asks for no attach, so the returned root is detached and has no layout
    // parameters taken from a parent.
    return ViewDataBinding.<ParticipantListItemBinding>inflateInternal(inflater, R.layout.participant_list_item, null, false, component);
  }

  public static ParticipantListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ParticipantListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from participant_list_item; the cast assumes that layout id
    // yields this binding type.
    return (ParticipantListItemBinding)bind(component, view, R.layout.participant_list_item);
  }
}
