/*
 * Stand-in for the androidx data-binding runtime, written for this project's generated bindings;
 * it holds only the members they and their callers use. A layout's binding class is found from the
 * layout's resource name, with no table: layout R.layout.lobby_dialog_item of resource package P
 * is bound by P.databinding.LobbyDialogItemBindingImpl, built through its public
 * (DataBindingComponent, View) constructor. A layout without such a class is not data-bound.
 */
package androidx.databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class DataBindingUtil {

  private DataBindingUtil() {
  }

  /**
   * The project never sets a default binding component (its layouts use no instance binding
   * adapters), so this is always null.
   */
  @Nullable
  public static DataBindingComponent getDefaultComponent() {
    return null;
  }

  /**
   * Inflates layoutId and returns its binding; with attachToParent the inflated root is added to
   * parent, otherwise parent only supplies the layout parameters.
   */
  @NonNull
  public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater,
      int layoutId, @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
  }

  @NonNull
  public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater,
      int layoutId, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    View root = inflater.inflate(layoutId, parent, false);
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return bind(bindingComponent, root, layoutId);
  }

  /**
   * Returns the binding already stored on root (see ViewDataBinding.setRootTag) or creates the one
   * of layoutId for it.
   */
  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(@Nullable DataBindingComponent bindingComponent,
      View root, int layoutId) {
    Object existing = root.getTag();
    if (existing instanceof ViewDataBinding) {
      return (T) existing;
    }
    Resources res = root.getResources();
    String className = res.getResourcePackageName(layoutId) + ".databinding."
        + camelCase(res.getResourceEntryName(layoutId)) + "BindingImpl";
    Class<?> bindingClass;
    try {
      bindingClass = Class.forName(className, true, DataBindingUtil.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Layout " + res.getResourceName(layoutId)
          + " is not a data-binding layout: no class " + className, e);
    }
    try {
      Constructor<?> constructor =
          bindingClass.getConstructor(DataBindingComponent.class, View.class);
      return (T) constructor.newInstance(bindingComponent, root);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      throw new IllegalStateException("Cannot create " + className, cause);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + className, e);
    }
  }

  /** "participant_list_item" becomes "ParticipantListItem". */
  private static String camelCase(String entryName) {
    StringBuilder name = new StringBuilder(entryName.length());
    for (String part : entryName.split("_")) {
      if (!part.isEmpty()) {
        name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
      }
    }
    return name.toString();
  }
}
