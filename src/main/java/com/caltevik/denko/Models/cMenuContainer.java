/*
 * Wraps a list of cMenu entries in a single public field.
 */
package com.caltevik.denko.Models;

import java.util.List;

public class cMenuContainer {
    public List<cMenu> menus;
}
