package com.caltevik.denko.Helpers;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

// RequestOptions type that GlideRequests keeps as its default options
public final class GlideOptions extends RequestOptions implements Cloneable {
  /**
   * Only narrows the return type. The superclass returns this options object, or its clone when
   * auto-clone is on, and a clone keeps the GlideOptions class, so the cast holds.
   */
  @Override
  @NonNull
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }
}
