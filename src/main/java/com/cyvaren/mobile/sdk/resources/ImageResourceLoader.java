package com.cyvaren.mobile.sdk.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads the SDK's drawables by name, so a host app can replace them. */
public final class ImageResourceLoader {
    private ImageResourceLoader() {
    }

    /** The drawable's bitmap, or null when the app has no drawable of that name. */
    public static Bitmap loadImage(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
