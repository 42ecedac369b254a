/*
 * Holds typed, final references to the views of the activity_loyalty_transactions layout,
 * including an ExpandableListView, a RadioGroup and three RadioButtons. Static factories inflate
 * that layout or attach to a view of it; every path ends in a ViewDataBinding helper with
 * R.layout.activity_loyalty_transactions. Overloads that omit a component pass
 * DataBindingUtil.getDefaultComponent(). The protected constructor only stores the views a
 * subclass hands in, so the concrete binding decides which looked-up view fills each field.
 */
package com.caltevik.denko.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltevik.denko.R;

public abstract class ActivityLoyaltyTransactionsBinding extends ViewDataBinding {
  /**
   * Declared as plain View, as is view4, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View appbar;

  @NonNull
  public final ExpandableListView elistviewLoyaltyTransactions;

  @NonNull
  public final ImageView imageView16;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final RadioButton radiobutton10;

  @NonNull
  public final RadioButton radiobutton50;

  @NonNull
  public final RadioButton radiobuttonAll;

  /**
   * The group holding the three radio buttons below. Its check state is not wired to anything in
   * this class, so any reaction to it has to be attached by the caller.
   */
  @NonNull
  public final RadioGroup radiogroup;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final View view4;

  protected ActivityLoyaltyTransactionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View appbar, ExpandableListView elistviewLoyaltyTransactions,
      ImageView imageView16, ConstraintLayout mainLayout, RadioButton radiobutton10,
      RadioButton radiobutton50, RadioButton radiobuttonAll, RadioGroup radiogroup,
      TextView textView16, View view4) {
    // The component, the root view and the observed-field count go to the base class first. The
    // ten final view fields can be set only here.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.elistviewLoyaltyTransactions = elistviewLoyaltyTransactions;
    this.imageView16 = imageView16;
    this.mainLayout = mainLayout;
    this.radiobutton10 = radiobutton10;
    this.radiobutton50 = radiobutton50;
    this.radiobuttonAll = radiobuttonAll;
    this.radiogroup = radiogroup;
    this.textView16 = textView16;
    this.view4 = view4;
  }

  @NonNull
  public static ActivityLoyaltyTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component. With attachToRoot false, root only provides layout
    // parameters and the caller adds the tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityLoyaltyTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_loyalty_transactions; the explicit type argument returns this binding type
    // without a cast.
    return ViewDataBinding.<ActivityLoyaltyTransactionsBinding>inflateInternal(inflater, R.layout.activity_loyalty_transactions, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoyaltyTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the inflated root gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityLoyaltyTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and attachToRoot false leave the returned root detached until the caller
    // places it, for instance as the activity content.
    return ViewDataBinding.<ActivityLoyaltyTransactionsBinding>inflateInternal(inflater, R.layout.activity_loyalty_transactions, null, false, component);
  }

  public static ActivityLoyaltyTransactionsBinding bind(@NonNull View view) {
    // Attaches to a view already inflated from this layout instead of inflating a new one, using
    // the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind
   */
  @Deprecated
  public static ActivityLoyaltyTransactionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a ViewDataBinding for this layout id, and the cast narrows it to this
    // type.
    return (ActivityLoyaltyTransactionsBinding)bind(component, view, R.layout.activity_loyalty_transactions);
  }
}
