/*
 * Declares the view fields of the diary_item layout for the data binding framework, which supplies
 * the concrete instance. Every inflate and bind overload passes the layout id to the framework.
 * Overloads without a component use the default one, so callers normally need only the inflater or
 * the view.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.welfem.R;

public abstract class DiaryItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView chevronImageView;

  @NonNull
  public final TextView diaryContentTextView;

  @NonNull
  public final TextView diaryTimeTextView;

  /**
   * The local field count is forwarded to the framework, which sizes its tracking of observed
   * fields from it; the concrete subclass passes zero.
   */
  protected DiaryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView chevronImageView, TextView diaryContentTextView, TextView diaryTimeTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chevronImageView = chevronImageView;
    this.diaryContentTextView = diaryContentTextView;
    this.diaryTimeTextView = diaryTimeTextView;
  }

  @NonNull
  public static DiaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DiaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by id and returns the binding the framework maps to it;
    // root and attachToRoot act as in LayoutInflater.inflate.
    return ViewDataBinding.<DiaryItemBinding>inflateInternal(inflater, R.layout.diary_item, root, attachToRoot, component);
  }

  @NonNull
  public static DiaryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DiaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DiaryItemBinding>inflateInternal(inflater, R.layout.diary_item, null, false, component);
  }

  public static DiaryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DiaryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast on the assumption that the framework's mapping for diary_item yields this
    // type.
    return (DiaryItemBinding)bind(component, view, R.layout.diary_item);
  }
}
