/*
 * Declares the abstract data-binding holder for layout_dialog, with public title, message,
 * negative button and positive button fields that the constructor sets once. Every static inflate
 * and bind helper calls ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * layout_dialog ID. When no component is passed, they supply DataBindingUtil's default component.
 * The concrete subclass that comes back is chosen by that data-binding lookup, since this class
 * cannot be instantiated itself.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.welfem.R;

/**
 * Data binding base for layout_dialog: title, message and the two buttons.
 */
public abstract class LayoutDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonNegative;

  @NonNull
  public final Button buttonPositive;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  /**
   * Protected, so only subclasses construct it. The view arguments must already be resolved from
   * the inflated tree, and _localFieldCount is passed to ViewDataBinding unchanged.
   */
  protected LayoutDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonNegative, Button buttonPositive, TextView message, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.message = message;
    this.title = title;
  }

  @NonNull
  public static LayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. The deprecated overloads take one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches to root only when attachToRoot is true. A null root yields a view without parent
    // layout params.
    return ViewDataBinding.<LayoutDialogBinding>inflateInternal(inflater, R.layout.layout_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, through the overload that takes a component.
   */
  @NonNull
  public static LayoutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, with no parent for layout params.
    return ViewDataBinding.<LayoutDialogBinding>inflateInternal(inflater, R.layout.layout_dialog, null, false, component);
  }

  /**
   * Uses DataBindingUtil's default component, and the overload below casts the result to this
   * type.
   */
  public static LayoutDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds by layout ID and casts the result to this type.
    return (LayoutDialogBinding)bind(component, view, R.layout.layout_dialog);
  }
}
