package com.caltevik.denko;

/**
 * A generated class to help with data binding
 * <p>
 * This class is generated based on the layout files in the project and contains
 * entries for variables and view IDs that were assigned in the layouts.
 */
public class BR {
  /**
   * Id 0 is the data binding wildcard meaning every property.
   */
  public static final int _all = 0;
}
