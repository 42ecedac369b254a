/*
 * Reply of MobPumpSelector, with pumps listed directly under pumplist.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class PumpResponse extends ApiResponse {
    public List<PumpModel> pumplist;
}
