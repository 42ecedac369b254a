package com.caltevik.denko.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltevik.denko.R;

/**
 * Holds direct references to every view with an id in activity_transaction_list. Each field is set
 * once in the constructor and never reassigned.
 */
public abstract class ActivityTransactionListBinding extends ViewDataBinding {
  @NonNull
  public final View appbar;

  @NonNull
  public final ExpandableListView elistviewTransactions;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final RadioButton radiobutton10;

  @NonNull
  public final RadioButton radiobutton50;

  @NonNull
  public final RadioButton radiobuttonAll;

  @NonNull
  public final RadioGroup radiogroup;

  /**
   * Parameters follow field-name order, not layout order. The three RadioButtons share a type, so
   * swapping their slots compiles but wires the wrong buttons.
   */
  protected ActivityTransactionListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View appbar, ExpandableListView elistviewTransactions,
      ConstraintLayout mainLayout, RadioButton radiobutton10, RadioButton radiobutton50,
      RadioButton radiobuttonAll, RadioGroup radiogroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.elistviewTransactions = elistviewTransactions;
    this.mainLayout = mainLayout;
    this.radiobutton10 = radiobutton10;
    this.radiobutton50 = radiobutton50;
    this.radiobuttonAll = radiobuttonAll;
    this.radiogroup = radiogroup;
  }

  /**
   * Uses the default component. A non-null root supplies layout params for the top view even when
   * attachToRoot is false.
   */
  @NonNull
  public static ActivityTransactionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityTransactionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTransactionListBinding>inflateInternal(inflater, R.layout.activity_transaction_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the top view's layout_* attributes have nothing to resolve against
   * until the caller attaches the result.
   */
  @NonNull
  public static ActivityTransactionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityTransactionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTransactionListBinding>inflateInternal(inflater, R.layout.activity_transaction_list, null, false, component);
  }

  /**
   * The view must be the top view of an activity_transaction_list layout inflated through data
   * binding.
   */
  public static ActivityTransactionListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind
   */
  @Deprecated
  public static ActivityTransactionListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityTransactionListBinding)bind(component, view, R.layout.activity_transaction_list);
  }
}
