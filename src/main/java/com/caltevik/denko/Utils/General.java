package com.caltevik.denko.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.caltevik.denko.Api.Models.ImageListModel;
import com.caltevik.denko.Api.Models.ImageModel;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.GlideApp;
import com.caltevik.denko.Helpers.Utils;

import java.util.Locale;

/**
 * Screen-level helpers shared by the activities.
 */
public class General {

    /**
     * The one typeface the screens share. Each TextView keeps its own bold or italic style on top
     * of it.
     */
    private static final Typeface APP_TYPEFACE = Typeface.DEFAULT;

    /**
     * Applies the app's common typeface to every TextView under the group, at any depth. Buttons,
     * EditTexts and other TextView subclasses are included. Only views already in the tree are
     * reached, so it has to run after setContentView.
     */
    public static void setAllTextView(Context context, ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                Typeface current = textView.getTypeface();
                int style = current != null ? current.getStyle() : Typeface.NORMAL;
                textView.setTypeface(APP_TYPEFACE, style);
            } else if (child instanceof ViewGroup) {
                setAllTextView(context, (ViewGroup) child);
            }
        }
    }

    /**
     * Loads the toolbar logo (image Type "2") from the image list stored in Config into the view.
     * Does nothing while no image list is stored or it has no logo, so the view keeps whatever the
     * layout gave it. The Version signature makes a new version bypass the cached copy.
     */
    public static void LoadAppbarLogo(ImageView imageView, Context context) {
        if (imageView == null) {
            return;
        }
        ImageListModel imageListModel = Utils.jsonStringToObject(
                Config.getInstance(context).getImageListData(), ImageListModel.class);
        if (imageListModel == null || imageListModel.Data == null) {
            return;
        }
        ImageModel logo = imageListModel.GetAppBarLogo();
        if (logo == null) {
            return;
        }
        GlideApp.with(context)
                .load(logo.ImageUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .signature(new ObjectKey(logo.Version == null ? "" : logo.Version))
                .into(imageView);
    }

    /**
     * BCP 47 tag of the locale, e.g. "en-US" or "tr-TR".
     */
    public static String localeToBcp47Language(Locale locale) {
        return locale.toLanguageTag();
    }
}
