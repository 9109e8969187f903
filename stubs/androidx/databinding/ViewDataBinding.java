/*
 * Stand-in for the androidx data-binding runtime, written for this project's generated bindings;
 * it holds only the members they use. It is the base of the data-bound row bindings (lobby,
 * participant, more-menu item): it keeps the root view, finds the layout's views for the generated
 * constructors (mapBindings), creates bindings through DataBindingUtil, and runs a binding's
 * executeBindings as soon as a rebind is requested on the main thread, so a row shows its bound
 * values as soon as its model is set.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {

  /** Prefix of the android:tag that marks a view without an id as slot N of mapBindings. */
  private static final String BINDING_TAG_PREFIX = "binding_";

  private final View mRoot;

  /**
   * The component is handed on by the generated code but no binding of the project reads it, and
   * localFieldCount is 0 for all of them (no observable fields are watched), so only the root is
   * kept.
   */
  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
  }

  @NonNull
  @Override
  public View getRoot() {
    return mRoot;
  }

  /**
   * Marks every bound value dirty and asks for a rebind; implemented by each generated binding.
   */
  public abstract void invalidateAll();

  public abstract boolean hasPendingBindings();

  /**
   * Sets the layout variable with the given BR id and returns false when the layout has no such
   * variable.
   */
  public abstract boolean setVariable(int variableId, @Nullable Object value);

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  /** Writes the dirty bound values into the views and clears the dirty flags. */
  protected abstract void executeBindings();

  /** Runs executeBindings now if anything is dirty; must be called on the main thread. */
  public void executePendingBindings() {
    if (hasPendingBindings()) {
      executeBindings();
    }
  }

  /**
   * On the main thread the pending bindings run at once, so a RecyclerView row bound in
   * onBindViewHolder already shows its values; from another thread they are posted to the main
   * thread.
   */
  protected void requestRebind() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      executePendingBindings();
    } else {
      new Handler(Looper.getMainLooper()).post(this::executePendingBindings);
    }
  }

  /** Stores this binding as the root's tag, where DataBindingUtil finds it again for the view. */
  protected void setRootTag(View view) {
    view.setTag(this);
  }

  /**
   * Announces that the property with the given BR id changed. Nothing in the project registers for
   * a binding's property changes, so there is no one to tell and the call only marks the spot.
   */
  public void notifyPropertyChanged(int fieldId) {
  }

  /**
   * Inflates the layout and returns its binding; the static inflate methods of the generated
   * bindings end here.
   */
  protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater,
      int layoutId, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  /** Returns the binding of a view already inflated from layoutId. */
  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
  }

  /**
   * Collects the layout's views into an array of numBindings slots for a generated constructor:
   * slot 0 is the root; below it, every view whose id is a key of viewsWithIds goes to the slot
   * that id maps to, and a view tagged "binding_N" goes to slot N. The whole tree is walked.
   * No layout of the project includes another data-bound layout, so includes must be null.
   */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, @Nullable IncludedLayouts includes, @Nullable SparseIntArray viewsWithIds) {
    if (includes != null) {
      throw new IllegalArgumentException("Included data-bound layouts are not supported");
    }
    Object[] bindings = new Object[numBindings];
    bindings[0] = root;
    if (root instanceof ViewGroup) {
      mapChildren((ViewGroup) root, bindings, viewsWithIds);
    }
    return bindings;
  }

  private static void mapChildren(ViewGroup group, Object[] bindings,
      @Nullable SparseIntArray viewsWithIds) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      int index = -1;
      Object tag = child.getTag();
      if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
        index = Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
      } else if (viewsWithIds != null && child.getId() != View.NO_ID) {
        index = viewsWithIds.get(child.getId(), -1);
      }
      if (index >= 0 && index < bindings.length && bindings[index] == null) {
        bindings[index] = child;
      }
      if (child instanceof ViewGroup) {
        mapChildren((ViewGroup) child, bindings, viewsWithIds);
      }
    }
  }

  /**
   * Describes data-bound layouts included by a layout; the generated bindings only declare a null
   * one, so it carries nothing.
   */
  protected static class IncludedLayouts {
  }
}
