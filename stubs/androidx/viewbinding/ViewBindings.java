/*
 * Stand-in for the androidx view-binding runtime, written for this project's generated bindings;
 * it holds only the members they use. findChildViewById looks for a view by id below the root,
 * never matching the root itself, and returns null when the root has no such descendant.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public final class ViewBindings {

  private ViewBindings() {
  }

  /**
   * Searches each child of rootView in order, each child's own subtree included, and returns the
   * first view with the given id; a root that is not a ViewGroup has no children and yields null.
   * The result is cast to the type the caller assigns it to.
   */
  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup group = (ViewGroup) rootView;
    for (int i = 0; i < group.getChildCount(); i++) {
      View found = group.getChildAt(i).findViewById(id);
      if (found != null) {
        return (T) found;
      }
    }
    return null;
  }
}
