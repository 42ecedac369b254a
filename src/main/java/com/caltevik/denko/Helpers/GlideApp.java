package com.caltevik.denko.Helpers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

// Entry point that hands out GlideRequests instead of plain RequestManagers
public final class GlideApp {
  private GlideApp() {
  }

  /**
   * The cast holds because Glide builds every RequestManager through
   * GeneratedRequestManagerFactory, which only makes GlideRequests. A Context that is an activity
   * ties the requests to that activity's lifecycle; any other Context uses the application's.
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }

  /**
   * Requests are paused, resumed and cleared with the activity's lifecycle.
   */
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }
}
