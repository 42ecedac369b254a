/*
 * Reply of MobStationLocator and MobLocationForMap, whose stations sit at stationList.Data.
 */
package com.caltevik.denko.Api.Models;

public class MapStationResponse extends ApiResponse {
    public MapStationListModel stationList;
}
