/*
 * Binds the register and login buttons of one inflated register_alert_dialog view tree, whose root
 * is a LinearLayout, so callers reach them as fields instead of looking them up. Instances come
 * only from inflate or bind. bind checks register_button before login_button and throws on the
 * first one missing.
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

/** A view binding for the {@code register_alert_dialog} layout. */
public final class RegisterAlertDialogBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final Button registerButton;

  @NonNull public final Button loginButton;

  private RegisterAlertDialogBinding(@NonNull LinearLayout rootView, @NonNull Button registerButton, @NonNull Button loginButton) {
    this.rootView = rootView;
    this.registerButton = registerButton;
    this.loginButton = loginButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterAlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is passed only for layout parameters. With attachToParent true it must be non-null,
    // because the view is then added to it by hand, so that root, not parent, is what bind
    // receives.
    View root = inflater.inflate(R.layout.register_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static RegisterAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's id, and getResourceName turns
    // it into the name shown in the exception.
    missingId: {
      id = R.id.register_button;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      return new RegisterAlertDialogBinding((LinearLayout) rootView, registerButton, loginButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
