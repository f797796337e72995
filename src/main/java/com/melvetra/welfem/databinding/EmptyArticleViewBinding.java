/*
 * Declares the single emptyTitle TextView of the empty_article_view layout for the data binding
 * framework. Every inflate and bind overload forwards to the framework with that layout id. The
 * short forms fill in the default component, so the binding returned is whatever concrete type the
 * framework maps to this layout.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.welfem.R;

public abstract class EmptyArticleViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyTitle;

  /**
   * The local field count is passed through unchanged to the framework's base constructor.
   */
  protected EmptyArticleViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyTitle = emptyTitle;
  }

  @NonNull
  public static EmptyArticleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmptyArticleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, treating root and attachToRoot
    // as LayoutInflater.inflate does.
    return ViewDataBinding.<EmptyArticleViewBinding>inflateInternal(inflater, R.layout.empty_article_view, root, attachToRoot, component);
  }

  @NonNull
  public static EmptyArticleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmptyArticleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given here, so the inflated view is returned unattached.
    return ViewDataBinding.<EmptyArticleViewBinding>inflateInternal(inflater, R.layout.empty_article_view, null, false, component);
  }

  public static EmptyArticleViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmptyArticleViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the framework mapping empty_article_view to this binding type.
    return (EmptyArticleViewBinding)bind(component, view, R.layout.empty_article_view);
  }
}
