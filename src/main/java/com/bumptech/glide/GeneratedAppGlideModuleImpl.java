package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.caltevik.denko.Helpers.MyGlideApp;

import java.util.Collections;
import java.util.Set;

// Glide looks this class up by name and builds it with the application Context
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final MyGlideApp appGlideModule;

  /**
   * Glide calls this constructor by reflection, so its single Context parameter must stay.
   */
  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new MyGlideApp();
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: com.caltevik.denko.Helpers.MyGlideApp");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  /**
   * MyGlideApp keeps the default, so modules declared in manifests are still read.
   */
  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  /**
   * No manifest module is excluded.
   */
  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  /**
   * This factory is what makes GlideApp.with hand back GlideRequests.
   */
  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
