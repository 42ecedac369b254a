/*
 * Holds the Total value together with the transaction entries under Data.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class MobTransData {
    public int Total;
    public List<MobTransDetail> Data;
}
