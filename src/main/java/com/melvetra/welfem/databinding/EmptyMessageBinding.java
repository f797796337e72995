/*
 * Wraps the empty_message layout, whose FrameLayout root is the only view held. inflate always
 * inflates detached, adds the root itself when asked, and then calls bind. bind casts the root, so
 * a root of another type fails with ClassCastException.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;

import com.melvetra.welfem.R;

/** A view binding for the {@code empty_message} layout. */
public final class EmptyMessageBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  private EmptyMessageBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_message, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static EmptyMessageBinding bind(@NonNull View rootView) {
    // This explicit check fails with the parameter's name even for callers that ignore the
    // annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new EmptyMessageBinding((FrameLayout) rootView);
  }
}
