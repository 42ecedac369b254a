/*
 * Wrapper that lists pumps under the key pumplist.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class PumpListModel {
    public List<PumpModel> pumplist;
}
