/*
 * Holds the decoded images and picks them out by their Type string. Each lookup walks Data in
 * order: the single-image getters return the first match or null, and the slider getter collects
 * every match. @JsonIgnore stops Jackson from treating the getters as properties.
 */
package com.caltevik.denko.Api.Models;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class ImageListModel {
    public List<ImageModel> Data;

    @JsonIgnore
    public ImageModel GetAppBarLogo() {
        // Data must be non-null, and so must every entry's Type, because equals is called on it; a
        // null in either throws NullPointerException.
        for(ImageModel model: Data)
        {
            if(model.Type.equals("2"))
                return model;
        }
        return null;
    }

    @JsonIgnore
    public ImageModel GetBackgroundImage() {
        for(ImageModel model: Data)
        {
            if(model.Type.equals("3"))
                return model;
        }
        return null;
    }

    @JsonIgnore
    public List<ImageModel> GetSliderImages() {
        // Returns an empty list, never null, when no entry has Type "1"; the slider order follows
        // Data.
        List<ImageModel> sliders = new ArrayList<>();
        for(ImageModel model: Data)
        {
            if(model.Type.equals("1"))
                sliders.add(model);
        }
        return sliders;
    }

    @JsonIgnore
    public ImageModel GetCardLogo() {
        for(ImageModel model: Data)
        {
            if(model.Type.equals("4"))
                return model;
        }
        return null;
    }

    @JsonIgnore
    public ImageModel GetInfoLogo() {
        for(ImageModel model: Data)
        {
            if(model.Type.equals("5"))
                return model;
        }
        return null;
    }
}
