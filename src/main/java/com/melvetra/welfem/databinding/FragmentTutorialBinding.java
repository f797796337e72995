/*
 * Declares the typed fields and the inflate and bind entry points for fragment_tutorial, leaving
 * setTutorialViewModel abstract for a subclass to implement. Unlike the plain view bindings,
 * inflation and binding go through ViewDataBinding, which creates the concrete binding from the
 * layout id. A component argument is passed through the deprecated overloads, or defaults to
 * DataBindingUtil.getDefaultComponent(). The view model sits in a protected field that the getter
 * returns and the subclass writes.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.welfem.R;
import com.melvetra.welfem.view.tutorial.TutorialViewModel;
import com.google.android.material.tabs.TabLayout;

/**
 * Data-binding base for fragment_tutorial; its one variable, tutorialViewModel, supplies the
 * pager's adapter.
 */
public abstract class FragmentTutorialBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonForMember;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager tutorialViewPager;

  /**
   * Null until a view model is set; getTutorialViewModel returns it as is.
   */
  @Bindable
  protected TutorialViewModel mTutorialViewModel;

  /**
   * _localFieldCount is the number of observable fields the binding watches;
   * FragmentTutorialBindingImpl passes 0.
   */
  protected FragmentTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonForMember, Button closeButton, Button nextButton, TabLayout tabLayout,
      ViewPager tutorialViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonForMember = buttonForMember;
    this.closeButton = closeButton;
    this.nextButton = nextButton;
    this.tabLayout = tabLayout;
    this.tutorialViewPager = tutorialViewPager;
  }

  public abstract void setTutorialViewModel(@Nullable TutorialViewModel tutorialViewModel);

  @Nullable
  public TutorialViewModel getTutorialViewModel() {
    return mTutorialViewModel;
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes through the four-argument overload with the default component, so both paths share
    // one inflation call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTutorialBinding>inflateInternal(inflater, R.layout.fragment_tutorial, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached through the two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTutorialBinding>inflateInternal(inflater, R.layout.fragment_tutorial, null, false, component);
  }

  public static FragmentTutorialBinding bind(@NonNull View view) {
    // bind delegates with the default component. Only the deprecated overloads accept a
    // caller-supplied component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTutorialBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the fragment_tutorial layout id so ViewDataBinding can build the matching binding for
    // an existing view. The result is cast to this abstract type.
    return (FragmentTutorialBinding)bind(component, view, R.layout.fragment_tutorial);
  }
}
