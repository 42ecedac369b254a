/*
 * One MobSetup menu entry; Enable and Priority arrive as strings.
 */
package com.caltevik.denko.Api.Models;

public class MenuModel {
    public String Code;
    public String Enable;
    public String Priority;
}
