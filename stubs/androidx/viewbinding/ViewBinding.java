/*
 * Stand-in for the androidx view-binding runtime, written for this project's generated bindings;
 * it holds only the members they use. Every generated binding implements this interface and
 * returns the root view of its inflated layout from getRoot.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
