/*
 * Builds the data-binding objects for ten activity layouts, and converts between a layout's tag
 * string and its resource id. The static block fills a table that maps each R.layout id to a local
 * id from 1 to 10. getDataBinder uses that table to pick the binding class, then checks the root
 * view's tag against the expected "layout/<name>_0" string before building anything. getLayoutId
 * does the reverse lookup from tag to resource id. collectDependencies adds the base-adapters
 * mapper, so the data-binding runtime consults that mapper as well as this one.
 */
package com.caltevik.denko;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltevik.denko.databinding.ActivityCardNewBindingImpl;
import com.caltevik.denko.databinding.ActivityChangePasswordBindingImpl;
import com.caltevik.denko.databinding.ActivityCheckCustomerBindingImpl;
import com.caltevik.denko.databinding.ActivityCreateUserNewBindingImpl;
import com.caltevik.denko.databinding.ActivityForgotPasswordBindingImpl;
import com.caltevik.denko.databinding.ActivityLoginNewBindingImpl;
import com.caltevik.denko.databinding.ActivityLoyaltyTransactionsBindingImpl;
import com.caltevik.denko.databinding.ActivityProfileBindingImpl;
import com.caltevik.denko.databinding.ActivityTcnBindingImpl;
import com.caltevik.denko.databinding.ActivityTransactionListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not one of this module's layouts".
   */
  private static final int LAYOUT_ACTIVITYCARDNEW = 1;

  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 2;

  private static final int LAYOUT_ACTIVITYCHECKCUSTOMER = 3;

  private static final int LAYOUT_ACTIVITYCREATEUSERNEW = 4;

  private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 5;

  private static final int LAYOUT_ACTIVITYLOGINNEW = 6;

  private static final int LAYOUT_ACTIVITYLOYALTYTRANSACTIONS = 7;

  private static final int LAYOUT_ACTIVITYPROFILE = 8;

  private static final int LAYOUT_ACTIVITYTCN = 9;

  private static final int LAYOUT_ACTIVITYTRANSACTIONLIST = 10;

  /**
   * Keyed by the R.layout resource id, with the local ids above as values; the initial capacity of
   * 10 matches the ten entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.caltevik.denko.R.layout.activity_card_new, LAYOUT_ACTIVITYCARDNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.caltevik.denko.R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.caltevik.denko.R.layout.activity_check_customer, LAYOUT_ACTIVITYCHECKCUSTOMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.caltevik.denko.R.layout.activity_create_user_new, LAYOUT_ACTIVITYCREATEUSERNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.caltevik.denko.R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.caltevik.denko.R.layout.activity_login_new, LAYOUT_ACTIVITYLOGINNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.caltevik.denko.R.layout.activity_loyalty_transactions, LAYOUT_ACTIVITYLOYALTYTRANSACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.caltevik.denko.R.layout.activity_profile, LAYOUT_ACTIVITYPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.caltevik.denko.R.layout.activity_tcn, LAYOUT_ACTIVITYTCN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.caltevik.denko.R.layout.activity_transaction_list, LAYOUT_ACTIVITYTRANSACTIONLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any layout id not put into the table comes back as 0, which skips the whole block and
    // returns null at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the exact layout file that was inflated, so a layout id alone is
      // not enough to choose and check the binding class.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: layoutId R.layout.activity_profile maps to 8, the tag must equal
      // "layout/activity_profile_0", and an ActivityProfileBindingImpl is returned; any other tag
      // for that layout throws IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCARDNEW: {
          if ("layout/activity_card_new_0".equals(tag)) {
            return new ActivityCardNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_card_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
          if ("layout/activity_change_password_0".equals(tag)) {
            return new ActivityChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHECKCUSTOMER: {
          if ("layout/activity_check_customer_0".equals(tag)) {
            return new ActivityCheckCustomerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_check_customer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEUSERNEW: {
          if ("layout/activity_create_user_new_0".equals(tag)) {
            return new ActivityCreateUserNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_user_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGOTPASSWORD: {
          if ("layout/activity_forgot_password_0".equals(tag)) {
            return new ActivityForgotPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINNEW: {
          if ("layout/activity_login_new_0".equals(tag)) {
            return new ActivityLoginNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOYALTYTRANSACTIONS: {
          if ("layout/activity_loyalty_transactions_0".equals(tag)) {
            return new ActivityLoyaltyTransactionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_loyalty_transactions is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROFILE: {
          if ("layout/activity_profile_0".equals(tag)) {
            return new ActivityProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTCN: {
          if ("layout/activity_tcn_0".equals(tag)) {
            return new ActivityTcnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tcn is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRANSACTIONLIST: {
          if ("layout/activity_transaction_list_0".equals(tag)) {
            return new ActivityTransactionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_transaction_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is read; a null tag throws even though the switch below has no
      // case and cannot match.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys triggers that class's static initialiser, so
    // the map is built only when a tag lookup is first needed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A list of one, holding the base-adapters mapper from the androidx data-binding library, so
    // the runtime asks that mapper too.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class, so the array is built on its first use and not when the outer mapper is
   * loaded.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holds the same ten layouts as INTERNAL_LAYOUT_ID_LOOKUP, with the keys turned around; a layout
   * added to one table must also be added to the other, and to the switch in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_card_new_0", com.caltevik.denko.R.layout.activity_card_new);
      sKeys.put("layout/activity_change_password_0", com.caltevik.denko.R.layout.activity_change_password);
      sKeys.put("layout/activity_check_customer_0", com.caltevik.denko.R.layout.activity_check_customer);
      sKeys.put("layout/activity_create_user_new_0", com.caltevik.denko.R.layout.activity_create_user_new);
      sKeys.put("layout/activity_forgot_password_0", com.caltevik.denko.R.layout.activity_forgot_password);
      sKeys.put("layout/activity_login_new_0", com.caltevik.denko.R.layout.activity_login_new);
      sKeys.put("layout/activity_loyalty_transactions_0", com.caltevik.denko.R.layout.activity_loyalty_transactions);
      sKeys.put("layout/activity_profile_0", com.caltevik.denko.R.layout.activity_profile);
      sKeys.put("layout/activity_tcn_0", com.caltevik.denko.R.layout.activity_tcn);
      sKeys.put("layout/activity_transaction_list_0", com.caltevik.denko.R.layout.activity_transaction_list);
    }
  }
}
