/*
 * Concrete binding for the participant row: it finds every view once, stores them in the base
 * fields, and keeps userTV showing the bound UserModel's name. A long bit mask records pending
 * work, with 0x1 for a new model and 0x2 for a full refresh, and setModel and invalidateAll set
 * bits and then request a rebind. When the pass runs, executeBindings takes and clears the mask
 * under the instance lock and, if either bit was set, writes the model's name into userTV.
 */
package com.beltetro.enxuikit_android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.beltetro.enxuikit_android.BR;
import com.beltetro.enxuikit_android.R;
import com.beltetro.enxuikit_android.model.participant.UserModel;

public class ParticipantListItemBindingImpl extends ParticipantListItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to their slots in the array that mapBindings fills; slots 0 and 1, which hold
   * pListItem and userTV, are not listed here.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.llItem, 2);
    sViewsWithIds.put(R.id.roleIV, 3);
    sViewsWithIds.put(R.id.buttonsLayout, 4);
    sViewsWithIds.put(R.id.ivSwitchRole, 5);
    sViewsWithIds.put(R.id.pinIV, 6);
    sViewsWithIds.put(R.id.spotLightIV, 7);
    sViewsWithIds.put(R.id.audioIV, 8);
    sViewsWithIds.put(R.id.videoIV, 9);
    sViewsWithIds.put(R.id.chatLayout, 10);
    sViewsWithIds.put(R.id.chatIV, 11);
    sViewsWithIds.put(R.id.notificationMessageCount, 12);
    sViewsWithIds.put(R.id.notificationTextCount, 13);
    sViewsWithIds.put(R.id.dropUserIV, 14);
    sViewsWithIds.put(R.id.allowIV, 15);
    sViewsWithIds.put(R.id.denyIV, 16);
  }

  public ParticipantListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Seventeen slots cover indices 0 through 16, one per view, and the private constructor casts
    // each slot to the type the base class expects.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private ParticipantListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable fields are tracked, which is consistent with
    // onFieldChange always returning false.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[15]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.RelativeLayout) bindings[10]
        , (android.widget.Button) bindings[16]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.RelativeLayout) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[9]
        );
    // Clears the tags on the two views that have no entry in sViewsWithIds, the row root and the
    // name text.
    this.pListItem.setTag(null);
    this.userTV.setTag(null);
    // Tags the root with this binding, so a later bind on the same view can find it.
    setRootTag(root);
    // Sets the full-refresh bit and requests a rebind, so userTV is written on the first pass even
    // if no model is ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns instead of ORing, so a pending model bit is dropped; that loses nothing because
        // 0x2 alone already passes the 0x3 test in executeBindings.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the model variable is recognised; any other id returns false so the caller knows
    // nothing was applied.
    if (BR.model == variableId) {
      setModel((UserModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setModel(@Nullable UserModel Model) {
    this.mModel = Model;
    synchronized(this) {
      // Example: right after construction the mask is 0x2; setModel ORs in 0x1 to make 0x3, and
      // the next executeBindings reads 0x3 and resets the mask to 0.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.model);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and zeroing under the lock means a setModel that arrives during this pass sets new
    // bits and gets a pass of its own instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once into a local so both checks below work on the same model.
    UserModel model = mModel;
    java.lang.String username = null;

    if ((dirtyFlags & 0x3L) != 0) {
        // With a null model, username stays null and setText then clears the name text.
        if (model != null) {
          username = model.getName();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userTV, username);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
