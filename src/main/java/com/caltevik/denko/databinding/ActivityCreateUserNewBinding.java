/*
 * Holds typed, final references to the views of the activity_create_user_new layout, along with
 * static factories that either inflate that layout or attach to a view already inflated from it.
 * Every factory ends in a ViewDataBinding helper called with R.layout.activity_create_user_new.
 * The overloads without a component fill in DataBindingUtil.getDefaultComponent(). The protected
 * constructor only stores the views a subclass passes in, so the concrete binding decides which
 * view goes into which field.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltevik.denko.R;

public abstract class ActivityCreateUserNewBinding extends ViewDataBinding {
  /**
   * Typed as plain View, so only View methods are available on it without a cast; vv2 below is the
   * same.
   */
  @NonNull
  public final View appbar;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText editTextPassword;

  @NonNull
  public final EditText editTextUserName;

  @NonNull
  public final TextView lblInfo2;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final SwitchCompat switchAutoLogin;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textViewWellcome;

  @NonNull
  public final View vv2;

  protected ActivityCreateUserNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appbar, Button btnSubmit, EditText editTextPassword, EditText editTextUserName,
      TextView lblInfo2, ConstraintLayout mainLayout, SwitchCompat switchAutoLogin,
      TextView textView10, TextView textView11, TextView textViewWellcome, View vv2) {
    // The base class must get the component, the root view and the count of observed local fields
    // before the view fields are set. Because the fields are final, this constructor is the only
    // place they can be assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnSubmit = btnSubmit;
    this.editTextPassword = editTextPassword;
    this.editTextUserName = editTextUserName;
    this.lblInfo2 = lblInfo2;
    this.mainLayout = mainLayout;
    this.switchAutoLogin = switchAutoLogin;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textViewWellcome = textViewWellcome;
    this.vv2 = vv2;
  }

  @NonNull
  public static ActivityCreateUserNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component. With attachToRoot true
    // the inflated tree is added to root; with false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityCreateUserNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding. The explicit type argument fixes the return
    // type, so no cast is needed.
    return ViewDataBinding.<ActivityCreateUserNewBinding>inflateInternal(inflater, R.layout.activity_create_user_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreateUserNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the overload below inflates a detached tree whose root gets no parent
    // layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityCreateUserNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the caller must itself place getRoot() in
    // the view hierarchy.
    return ViewDataBinding.<ActivityCreateUserNewBinding>inflateInternal(inflater, R.layout.activity_create_user_new, null, false, component);
  }

  public static ActivityCreateUserNewBinding bind(@NonNull View view) {
    // Binds to a view that was already inflated from this layout rather than inflating a new tree,
    // using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind
   */
  @Deprecated
  public static ActivityCreateUserNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is told this layout id and returns a ViewDataBinding, so the cast narrows it
    // to this type.
    return (ActivityCreateUserNewBinding)bind(component, view, R.layout.activity_create_user_new);
  }
}
