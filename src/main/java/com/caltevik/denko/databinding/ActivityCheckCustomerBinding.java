package com.caltevik.denko.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltevik.denko.R;

/**
 * Holds direct references to every view with an id in activity_check_customer. Each field is set
 * once in the constructor and never reassigned.
 */
public abstract class ActivityCheckCustomerBinding extends ViewDataBinding {
  @NonNull
  public final View appbar;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText editTextCardNo;

  @NonNull
  public final EditText editTextCitizen;

  @NonNull
  public final EditText editTextCitizenMail;

  @NonNull
  public final EditText editTextCitizenPhoneNumber;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final SwitchCompat switchTCN;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textViewTCN;

  /**
   * Parameters follow field-name order, not layout order. Four EditTexts and five TextViews share
   * types, so swapping two of them compiles but wires the wrong views.
   */
  protected ActivityCheckCustomerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appbar, Button btnSubmit, EditText editTextCardNo, EditText editTextCitizen,
      EditText editTextCitizenMail, EditText editTextCitizenPhoneNumber,
      ConstraintLayout mainLayout, SwitchCompat switchTCN, TextView textView10, TextView textView11,
      TextView textView12, TextView textView13, TextView textViewTCN) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnSubmit = btnSubmit;
    this.editTextCardNo = editTextCardNo;
    this.editTextCitizen = editTextCitizen;
    this.editTextCitizenMail = editTextCitizenMail;
    this.editTextCitizenPhoneNumber = editTextCitizenPhoneNumber;
    this.mainLayout = mainLayout;
    this.switchTCN = switchTCN;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textViewTCN = textViewTCN;
  }

  /**
   * Uses the default component. A non-null root supplies layout params for the top view even when
   * attachToRoot is false.
   */
  @NonNull
  public static ActivityCheckCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityCheckCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCheckCustomerBinding>inflateInternal(inflater, R.layout.activity_check_customer, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the top view's layout_* attributes have nothing to resolve against
   * until the caller attaches the result.
   */
  @NonNull
  public static ActivityCheckCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityCheckCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCheckCustomerBinding>inflateInternal(inflater, R.layout.activity_check_customer, null, false, component);
  }

  /**
   * The view must be the top view of an activity_check_customer layout inflated through data
   * binding.
   */
  public static ActivityCheckCustomerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind
   */
  @Deprecated
  public static ActivityCheckCustomerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCheckCustomerBinding)bind(component, view, R.layout.activity_check_customer);
  }
}
