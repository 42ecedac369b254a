/*
 * Declares DataBindingInfo, a public class with no members.
 */
package com.caltevik.denko;

public class DataBindingInfo {
}
