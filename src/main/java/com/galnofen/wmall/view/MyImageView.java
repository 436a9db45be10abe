/*
 * A Fresco drawee that always has a placeholder, light grey when the layout set none, and takes
 * its image address as a plain string.
 */
package com.galnofen.wmall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco drawee that shows an image URL; without a URL it shows the placeholder.
 */
public class MyImageView extends SimpleDraweeView {

    public MyImageView(Context context) {
        super(context);
        init();
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A placeholder set through XML attributes is kept; only an absent one is filled in.
        if (!getHierarchy().hasPlaceholderImage()) {
            getHierarchy().setPlaceholderImage(new ColorDrawable(Color.LTGRAY));
        }
    }

    public void setImageUrl(String url) {
        // A null or empty url clears the image instead of parsing an empty Uri, which leaves the
        // placeholder showing.
        setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }
}
