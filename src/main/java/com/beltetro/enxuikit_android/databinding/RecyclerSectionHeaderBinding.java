/*
 * Wraps the recycler_section_header layout, whose root must be a LinearLayout holding a TextView
 * list_item_section_text. inflate creates the tree and calls bind, which finds that one text view
 * and keeps it in listItemSectionText for callers to set.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class RecyclerSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listItemSectionText;

  private RecyclerSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listItemSectionText) {
    this.rootView = rootView;
    this.listItemSectionText = listItemSectionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root is always the inflated layout, never the parent, because attachment happens separately
    // through addView; that needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerSectionHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and fails with its resource name.
    int id;
    missingId: {
      // With a single required view, any failure reports list_item_section_text in the
      // NullPointerException message.
      id = R.id.list_item_section_text;
      TextView listItemSectionText = ViewBindings.findChildViewById(rootView, id);
      if (listItemSectionText == null) {
        break missingId;
      }

      // A root of another type than LinearLayout throws ClassCastException at this cast.
      return new RecyclerSectionHeaderBinding((LinearLayout) rootView, listItemSectionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
