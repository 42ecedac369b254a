package com.caltevik.denko.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltevik.denko.R;

/**
 * Holds direct references to every view with an id in activity_card_new. Each field is set once in
 * the constructor and never reassigned.
 */
public abstract class ActivityCardNewBinding extends ViewDataBinding {
  @NonNull
  public final View appbar;

  @NonNull
  public final ConstraintLayout constraintLayoutQr;

  @NonNull
  public final ImageView imageViewQr;

  @NonNull
  public final ListView listviewCards;

  @NonNull
  public final ConstraintLayout mainLayout;

  /**
   * Parameters follow field-name order, not layout order. The two ConstraintLayouts share a type,
   * so swapping them compiles but wires the overlay as the page.
   */
  protected ActivityCardNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appbar, ConstraintLayout constraintLayoutQr, ImageView imageViewQr,
      ListView listviewCards, ConstraintLayout mainLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.constraintLayoutQr = constraintLayoutQr;
    this.imageViewQr = imageViewQr;
    this.listviewCards = listviewCards;
    this.mainLayout = mainLayout;
  }

  /**
   * Uses the default component. A non-null root supplies layout params for the top view even when
   * attachToRoot is false.
   */
  @NonNull
  public static ActivityCardNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityCardNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCardNewBinding>inflateInternal(inflater, R.layout.activity_card_new, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the top view's layout_* attributes have nothing to resolve against
   * until the caller attaches the result.
   */
  @NonNull
  public static ActivityCardNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate
   */
  @NonNull
  @Deprecated
  public static ActivityCardNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCardNewBinding>inflateInternal(inflater, R.layout.activity_card_new, null, false, component);
  }

  /**
   * The view must be the top view of an activity_card_new layout inflated through data binding.
   */
  public static ActivityCardNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind
   */
  @Deprecated
  public static ActivityCardNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCardNewBinding)bind(component, view, R.layout.activity_card_new);
  }
}
