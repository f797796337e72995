/*
 * Binds the fragment_mission_account_registration layout, a LinearLayout holding a toolbar and a
 * member registration button, to typed fields. Both inflate overloads inflate the layout detached,
 * optionally add the root to a parent, then hand it to bind. bind finds each child by id and
 * throws, naming the first one absent.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomToolbar;

/** A view binding for the {@code fragment_mission_account_registration} layout. */
public final class FragmentMissionAccountRegistrationBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final Button memberRegistrationButton;

  private FragmentMissionAccountRegistrationBinding(@NonNull LinearLayout rootView, @NonNull CustomToolbar toolbar, @NonNull Button memberRegistrationButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.memberRegistrationButton = memberRegistrationButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMissionAccountRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMissionAccountRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is attached by hand after inflating, so the root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_mission_account_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentMissionAccountRegistrationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run toolbar first, then the button. If both are absent, only the toolbar is
    // reported, because the block is left at the first miss.
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.member_registration_button;
      Button memberRegistrationButton = ViewBindings.findChildViewById(rootView, id);
      if (memberRegistrationButton == null) {
        break missingId;
      }

      // The cast requires the root of the bound view to be a LinearLayout.
      return new FragmentMissionAccountRegistrationBinding((LinearLayout) rootView, toolbar, memberRegistrationButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
