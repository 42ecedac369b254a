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

/**
 * Holds direct references to every view with an id in activity_change_password. Each field is set
 * once in the constructor and never reassigned.
 */
public abstract class ActivityChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final View appbar;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText editTextOldPassword;

  @NonNull
  public final EditText editTextPsw1;

  @NonNull
  public final EditText editTextPsw2;

  @NonNull
  public final TextView lblInfo2;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  /**
   * Parameters follow field-name order, not layout order. The three EditTexts and four TextViews
   * share types, so a swapped slot still compiles.
   */
  protected ActivityChangePasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View appbar, Button btnSubmit, EditText editTextOldPassword,
      EditText editTextPsw1, EditText editTextPsw2, TextView lblInfo2, ConstraintLayout mainLayout,
      TextView textView10, TextView textView11, TextView textView12) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnSubmit = btnSubmit;
    this.editTextOldPassword = editTextOldPassword;
    this.editTextPsw1 = editTextPsw1;
    this.editTextPsw2 = editTextPsw2;
    this.lblInfo2 = lblInfo2;
    this.mainLayout = mainLayout;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
  }

  /**
   * Uses the default component. A non-null root supplies layout params for the top view even when
   * attachToRoot is false.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the top view's layout_* attributes have nothing to resolve against
   * until the caller attaches the result.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, null, false, component);
  }

  /**
   * The view must be the top view of an activity_change_password layout inflated through data
   * binding.
   */
  public static ActivityChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind
   */
  @Deprecated
  public static ActivityChangePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChangePasswordBinding)bind(component, view, R.layout.activity_change_password);
  }
}
