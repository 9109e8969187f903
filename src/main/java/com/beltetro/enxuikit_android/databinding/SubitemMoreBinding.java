/*
 * Holds the views of the subitem_more row as final fields: a divider, an icon, a label, a switch
 * container, an item container and a switch. It also keeps the row's MoreModel in mModel. Callers
 * get an instance through inflate or bind, and every overload reaches ViewDataBinding with
 * R.layout.subitem_more. The concrete instance supplies setModel.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.beltetro.enxuikit_android.R;
import com.beltetro.enxuikit_android.model.participant.more.MoreModel;

public abstract class SubitemMoreBinding extends ViewDataBinding {

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView labelTV;

  @NonNull
  public final RelativeLayout layoutSwitch;

  @NonNull
  public final RelativeLayout llItem;

  @NonNull
  public final Switch swich;

  /**
   * Holds the model last given to setModel; getModel returns it as is, and it is null until a
   * model is set.
   */
  @Bindable
  protected MoreModel mModel;

  /**
   * Receives views already found in the inflated layout; the super call registers the root and the
   * number of observed local fields before the view fields are stored.
   */
  protected SubitemMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView imageView, TextView labelTV, RelativeLayout layoutSwitch,
      RelativeLayout llItem, Switch swich) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.imageView = imageView;
    this.labelTV = labelTV;
    this.layoutSwitch = layoutSwitch;
    this.llItem = llItem;
    this.swich = swich;
  }

  public abstract void setModel(@Nullable MoreModel model);

  @Nullable
  public MoreModel getModel() {
    return mModel;
  }

  /**
   * Uses the default binding component; when attachToRoot is true the inflated row is added to
   * root.
   */
  @NonNull
  public static SubitemMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubitemMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SubitemMoreBinding>inflateInternal(inflater, R.layout.subitem_more, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the returned root to a
   * container.
   */
  @NonNull
  public static SubitemMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubitemMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SubitemMoreBinding>inflateInternal(inflater, R.layout.subitem_more, null, false, component);
  }

  /**
   * Wraps a view already inflated from subitem_more instead of inflating a new one.
   */
  public static SubitemMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SubitemMoreBinding bind(@NonNull View view, @Nullable Object component) {
    return (SubitemMoreBinding)bind(component, view, R.layout.subitem_more);
  }
}
