/*
 * Wrapper for the station entries found under Data.
 */
package com.caltevik.denko.Api.Models;

import java.util.List;

public class MapStationListModel {
    public List<MapStationModel> Data;
}
