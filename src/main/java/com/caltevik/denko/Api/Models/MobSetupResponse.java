/*
 * Reply of MobSetup. It does not extend ApiResponse, so it declares its own ReturnCode. Apart from
 * Menus, every setting arrives as a plain string.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class MobSetupResponse {
    public String Currency;
    public String AmtDec;
    public String PtDec;
    public String LTDec;
    public String BkgColors;
    public String Version;
    public String ApplicationType;
    public String GPSDist;
    public String Carousel;
    public List<MenuModel> Menus;
    public String ReturnCode;
    public String Url;
}
