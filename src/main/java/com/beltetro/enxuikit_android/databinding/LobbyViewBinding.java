/*
 * Binds the lobby waiting screen, with a disconnect button, a name label, an initial-name text, a
 * message text, a button area and a welcome section. The inflate overloads build the tree and pass
 * it to bind, which resolves each required child in order and throws naming the first one missing,
 * so a returned binding holds no null view. layoutLobby is the root itself, the same object
 * getRoot returns.
 */
package com.beltetro.enxuikit_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetro.enxuikit_android.R;

public final class LobbyViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnDisconnectLobby;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final RelativeLayout layoutButtons;

  @NonNull
  public final RelativeLayout layoutLobby;

  @NonNull
  public final TextView tvInitialName;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final RelativeLayout welcomeRL;

  private LobbyViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnDisconnectLobby, @NonNull TextView labelName,
      @NonNull RelativeLayout layoutButtons, @NonNull RelativeLayout layoutLobby,
      @NonNull TextView tvInitialName, @NonNull TextView tvMessage,
      @NonNull RelativeLayout welcomeRL) {
    this.rootView = rootView;
    this.btnDisconnectLobby = btnDisconnectLobby;
    this.labelName = labelName;
    this.layoutButtons = layoutButtons;
    this.layoutLobby = layoutLobby;
    this.tvInitialName = tvInitialName;
    this.tvMessage = tvMessage;
    this.welcomeRL = welcomeRL;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LobbyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LobbyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the return value while a given parent lends layout params;
    // the explicit addView then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.lobby_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LobbyViewBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each search lets the exception name the failing view; if only welcomeRL is
    // absent, the five earlier lookups succeed and the message names welcomeRL.
    missingId: {
      id = R.id.btnDisconnectLobby;
      ImageView btnDisconnectLobby = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnectLobby == null) {
        break missingId;
      }

      id = R.id.labelName;
      TextView labelName = ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = R.id.layoutButtons;
      RelativeLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by lookup, so it never triggers the missing-view
      // path.
      RelativeLayout layoutLobby = (RelativeLayout) rootView;

      id = R.id.tvInitialName;
      TextView tvInitialName = ViewBindings.findChildViewById(rootView, id);
      if (tvInitialName == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.welcomeRL;
      RelativeLayout welcomeRL = ViewBindings.findChildViewById(rootView, id);
      if (welcomeRL == null) {
        break missingId;
      }

      return new LobbyViewBinding((RelativeLayout) rootView, btnDisconnectLobby, labelName,
          layoutButtons, layoutLobby, tvInitialName, tvMessage, welcomeRL);
    }
    // Only a break reaches here; the numeric id is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
