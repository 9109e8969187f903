/*
 * Gives typed access to a LinearLayout holding a ListView, a title text view and two buttons.
 * inflate creates the tree and always finishes in bind, and bind also accepts a root built
 * elsewhere. A returned binding is always complete, since bind throws instead of returning with
 * any view absent.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class DialogDeviceSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain ListView, not a RecyclerView, so it is driven by a ListAdapter.
   */
  @NonNull
  public final ListView devicesList;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  private DialogDeviceSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull ListView devicesList, @NonNull TextView dialogTitle, @NonNull Button negativeButton,
      @NonNull Button positiveButton) {
    this.rootView = rootView;
    this.devicesList = devicesList;
    this.dialogTitle = dialogTitle;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. If attachToParent is true and parent is null,
    // addView below throws.
    View root = inflater.inflate(R.layout.dialog_device_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Resource ids use snake_case names such as devices_list, while the fields use camelCase. The
    // check order decides which name an error reports, so a missing dialog_title is reported only
    // when devices_list was found.
    missingId: {
      id = R.id.devices_list;
      ListView devicesList = ViewBindings.findChildViewById(rootView, id);
      if (devicesList == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all four lookups succeed, so a wrong
      // root type surfaces as ClassCastException rather than the missing-view message.
      return new DialogDeviceSelectionBinding((LinearLayout) rootView, devicesList, dialogTitle,
          negativeButton, positiveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
