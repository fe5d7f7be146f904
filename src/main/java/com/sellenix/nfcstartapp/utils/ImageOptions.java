package com.sellenix.nfcstartapp.utils;

import com.bumptech.glide.request.RequestOptions;
import com.sellenix.nfcstartapp.R;

/**
 * Glide request options for the avatar and user images.
 */
public class ImageOptions {

    /**
     * Default options: the logo while loading and on error.
     */
    public static RequestOptions create() {
        return new RequestOptions()
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo);
    }

    /**
     * The default options with a circle crop, for the avatar.
     */
    public static RequestOptions circleOptions() {
        return create().circleCrop();
    }
}
