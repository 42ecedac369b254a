package com.caltevik.denko.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltevik.denko.R;

/**
 * Holds direct references to every view with an id in activity_tcn. Each field is set once in the
 * constructor and never reassigned.
 */
public abstract class ActivityTcnBinding extends ViewDataBinding {
  @NonNull
  public final View appbar;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView textViewTextCode;

  /**
   * Parameters follow field-name order, not layout order.
   */
  protected ActivityTcnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appbar, ConstraintLayout mainLayout, TextView textViewTextCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.mainLayout = mainLayout;
    this.textViewTextCode = textViewTextCode;
  }

  /**
   * Uses the default component. A non-null root supplies layout params for the top view even when
   * attachToRoot is false.
   */
  @NonNull
  public static ActivityTcnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityTcnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTcnBinding>inflateInternal(inflater, R.layout.activity_tcn, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the top view's layout_* attributes have nothing to resolve against
   * until the caller attaches the result.
   */
  @NonNull
  public static ActivityTcnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityTcnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTcnBinding>inflateInternal(inflater, R.layout.activity_tcn, null, false, component);
  }

  /**
   * The view must be the top view of an activity_tcn layout inflated through data binding.
   */
  public static ActivityTcnBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind
   */
  @Deprecated
  public static ActivityTcnBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTcnBinding)bind(component, view, R.layout.activity_tcn);
  }
}
