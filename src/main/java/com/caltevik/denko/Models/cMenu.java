/*
 * Plain public-field record of one menu entry, with an enabled flag.
 */
package com.caltevik.denko.Models;

public class cMenu {
    public String Code;
    public String Name;
    public String Logo;
    public String Tag;
    public boolean IsEnabled;
}
