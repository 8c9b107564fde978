/** Stand-in for ImagePicker's ImageLoader (not served): how the picker shows an image file; the
 *  app supplies one (GlideImageLoader). */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
