/*
 * Declares the data-binding entry points for the fragment_loading layout, whose only named view is
 * a circular progress indicator. Each inflate and bind overload without a component argument fills
 * in DataBindingUtil.getDefaultComponent(). It then forwards to the deprecated overload that takes
 * one, which passes the layout id to ViewDataBinding to build the binding.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.welfem.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public abstract class FragmentLoadingBinding extends ViewDataBinding {
  @NonNull
  public final CircularProgressIndicator progressCircular;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass watches;
   * FragmentLoadingBindingImpl passes zero.
   */
  protected FragmentLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircularProgressIndicator progressCircular) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressCircular = progressCircular;
  }

  @NonNull
  public static FragmentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the hand-written view bindings in this package, attaching is left to inflateInternal,
    // which receives attachToRoot unchanged.
    return ViewDataBinding.<FragmentLoadingBinding>inflateInternal(inflater, R.layout.fragment_loading, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLoadingBinding>inflateInternal(inflater, R.layout.fragment_loading, null, false, component);
  }

  public static FragmentLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind is typed for any layout, so its result for this layout id is
    // narrowed to this class.
    return (FragmentLoadingBinding)bind(component, view, R.layout.fragment_loading);
  }
}
