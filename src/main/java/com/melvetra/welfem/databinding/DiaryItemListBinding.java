/*
 * Declares the two view fields of the diary_item_list layout, a date TextView and a RecyclerView,
 * for the data binding framework to fill. All inflate and bind overloads delegate to the framework
 * by layout id. Those without a component supply the default one.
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
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.welfem.R;

public abstract class DiaryItemListBinding extends ViewDataBinding {
  @NonNull
  public final TextView diaryDateTextView;

  @NonNull
  public final RecyclerView diaryItemRecyclerView;

  /**
   * The local field count goes to the framework; the concrete subclass passes zero because it
   * observes nothing.
   */
  protected DiaryItemListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView diaryDateTextView, RecyclerView diaryItemRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.diaryDateTextView = diaryDateTextView;
    this.diaryItemRecyclerView = diaryItemRecyclerView;
  }

  @NonNull
  public static DiaryItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DiaryItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates diary_item_list and returns the framework's binding for it,
    // honouring root and attachToRoot as LayoutInflater.inflate would.
    return ViewDataBinding.<DiaryItemListBinding>inflateInternal(inflater, R.layout.diary_item_list, root, attachToRoot, component);
  }

  @NonNull
  public static DiaryItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DiaryItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DiaryItemListBinding>inflateInternal(inflater, R.layout.diary_item_list, null, false, component);
  }

  public static DiaryItemListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DiaryItemListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the framework's mapping for diary_item_list produces this type.
    return (DiaryItemListBinding)bind(component, view, R.layout.diary_item_list);
  }
}
