/*
 * Declares the data-binding type for a lobby request row holding an item container, a request
 * label and allow and deny labels. Every inflate and bind overload ends in a ViewDataBinding
 * helper keyed by R.layout.lobby_dialog_item, which builds the concrete binding for that layout;
 * the overloads without a component argument supply DataBindingUtil's default component.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.beltetro.enxuikit_android.R;

public abstract class LobbyDialogItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final RelativeLayout requestListItem;

  @NonNull
  public final TextView requestTV;

  @NonNull
  public final TextView tvAllow;

  @NonNull
  public final TextView tvDeny;

  /**
   * _localFieldCount tells the ViewDataBinding base how many observable fields the subclass
   * tracks; the view fields are set once here and never reassigned.
   */
  protected LobbyDialogItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llItem, RelativeLayout requestListItem, TextView requestTV, TextView tvAllow,
      TextView tvDeny) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llItem = llItem;
    this.requestListItem = requestListItem;
    this.requestTV = requestTV;
    this.tvAllow = tvAllow;
    this.tvDeny = tvDeny;
  }

  @NonNull
  public static LobbyDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LobbyDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, adding the row to root only
    // when attachToRoot is true.
    return ViewDataBinding.<LobbyDialogItemBinding>inflateInternal(inflater, R.layout.lobby_dialog_item, root, attachToRoot, component);
  }

  @NonNull
  public static LobbyDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LobbyDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the row gets no layout params from a container
    // until it is added elsewhere.
    return ViewDataBinding.<LobbyDialogItemBinding>inflateInternal(inflater, R.layout.lobby_dialog_item, null, false, component);
  }

  public static LobbyDialogItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LobbyDialogItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding built against the lobby_dialog_item layout
    // id, so the result is cast to this type.
    return (LobbyDialogItemBinding)bind(component, view, R.layout.lobby_dialog_item);
  }
}
