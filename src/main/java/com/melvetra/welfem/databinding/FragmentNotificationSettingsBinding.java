/*
 * Gives typed access to the fragment_notification_settings layout, a LinearLayout with a toolbar
 * above a RecyclerView of menu entries. inflate creates the root detached, optionally adds it to a
 * parent, and passes it to bind. bind resolves the toolbar and then the list, throwing with the
 * resource name of the first missing id.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomToolbar;

/** A view binding for the {@code fragment_notification_settings} layout. */
public final class FragmentNotificationSettingsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final RecyclerView menuContainer;

  private FragmentNotificationSettingsBinding(@NonNull LinearLayout rootView, @NonNull CustomToolbar toolbar, @NonNull RecyclerView menuContainer) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.menuContainer = menuContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the caller gets a detached root and must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notification_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentNotificationSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labeled block skips the constructor. id still holds the id of the failed lookup
    // for the message.
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.menu_container;
      RecyclerView menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      // This cast succeeds only if the root view passed to bind is a LinearLayout.
      return new FragmentNotificationSettingsBinding((LinearLayout) rootView, toolbar, menuContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
