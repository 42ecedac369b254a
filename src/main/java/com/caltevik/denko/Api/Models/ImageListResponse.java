/*
 * Reply of MobGetImagesAll, whose images sit at imageList.Data.
 */
package com.caltevik.denko.Api.Models;

public class ImageListResponse extends ApiResponse {
    public ImageListModel imageList;
}
