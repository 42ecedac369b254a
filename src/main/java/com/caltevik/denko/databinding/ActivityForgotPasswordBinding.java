/*
 * Exposes typed, final references to the views of the activity_forgot_password layout and offers
 * static factories that inflate that layout or bind to an existing view of it. The factories
 * either forward to one another, adding DataBindingUtil.getDefaultComponent() when no component is
 * given, or call a ViewDataBinding helper with R.layout.activity_forgot_password. The protected
 * constructor only stores what a subclass supplies.
 */
package com.caltevik.denko.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltevik.denko.R;

public abstract class ActivityForgotPasswordBinding extends ViewDataBinding {
  /**
   * Declared as plain View rather than a widget type, so callers get only View methods without a
   * cast.
   */
  @NonNull
  public final View appbar;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText editTextCardNo;

  @NonNull
  public final EditText editTextCitizen;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  protected ActivityForgotPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View appbar, Button btnSubmit, EditText editTextCardNo,
      EditText editTextCitizen, ConstraintLayout mainLayout, TextView textView10,
      TextView textView11) {
    // The component, the root and the observed-field count go to the base class first. Each view
    // field is final, so it can be set only here.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnSubmit = btnSubmit;
    this.editTextCardNo = editTextCardNo;
    this.editTextCitizen = editTextCitizen;
    this.mainLayout = mainLayout;
    this.textView10 = textView10;
    this.textView11 = textView11;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot false, root only provides layout parameters
    // and the caller adds the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_forgot_password; the type argument lets the result come back as this
    // binding type without a cast.
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root is not in any hierarchy
    // until the caller places it.
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, null, false, component);
  }

  public static ActivityForgotPasswordBinding bind(@NonNull View view) {
    // Works on a view already inflated from this layout and inflates nothing, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind
   */
  @Deprecated
  public static ActivityForgotPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding for this layout id, and the cast narrows it to this
    // type.
    return (ActivityForgotPasswordBinding)bind(component, view, R.layout.activity_forgot_password);
  }
}
