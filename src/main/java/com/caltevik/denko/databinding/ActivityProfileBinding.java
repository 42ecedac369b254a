package com.caltevik.denko.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltevik.denko.R;

/**
 * Holds direct references to every view with an id in activity_profile. Each field is set once in
 * the constructor and never reassigned.
 */
public abstract class ActivityProfileBinding extends ViewDataBinding {
  @NonNull
  public final View appbar;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final Button buttonChangePassword;

  @NonNull
  public final EditText editTextCitizenId;

  @NonNull
  public final EditText editTextEmail;

  @NonNull
  public final EditText editTextName;

  @NonNull
  public final EditText editTextPhoneNumber;

  @NonNull
  public final EditText editTextSurName;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final Spinner spinnerCity;

  @NonNull
  public final SwitchCompat switchAutoLogin;

  @NonNull
  public final SwitchCompat switchGender;

  @NonNull
  public final TextView textviewBirthDate;

  /**
   * Parameters follow field-name order, not layout order. Five EditTexts, two switches and two
   * Buttons share types, so a swapped slot still compiles.
   */
  protected ActivityProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appbar, Button btnSubmit, Button buttonChangePassword, EditText editTextCitizenId,
      EditText editTextEmail, EditText editTextName, EditText editTextPhoneNumber,
      EditText editTextSurName, ConstraintLayout mainLayout, Spinner spinnerCity,
      SwitchCompat switchAutoLogin, SwitchCompat switchGender, TextView textviewBirthDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnSubmit = btnSubmit;
    this.buttonChangePassword = buttonChangePassword;
    this.editTextCitizenId = editTextCitizenId;
    this.editTextEmail = editTextEmail;
    this.editTextName = editTextName;
    this.editTextPhoneNumber = editTextPhoneNumber;
    this.editTextSurName = editTextSurName;
    this.mainLayout = mainLayout;
    this.spinnerCity = spinnerCity;
    this.switchAutoLogin = switchAutoLogin;
    this.switchGender = switchGender;
    this.textviewBirthDate = textviewBirthDate;
  }

  /**
   * Uses the default component. A non-null root supplies layout params for the top view even when
   * attachToRoot is false.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileBinding>inflateInternal(inflater, R.layout.activity_profile, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the top view's layout_* attributes have nothing to resolve against
   * until the caller attaches the result.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileBinding>inflateInternal(inflater, R.layout.activity_profile, null, false, component);
  }

  /**
   * The view must be the top view of an activity_profile layout inflated through data binding.
   */
  public static ActivityProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind
   */
  @Deprecated
  public static ActivityProfileBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityProfileBinding)bind(component, view, R.layout.activity_profile);
  }
}
