// Stand-in for uk.co.senab.photoview.PhotoView (PhotoView library, whose served version has no
// setImageUri(String)); see README. A Fresco drawee that shows the image at a URL and reports taps.
package uk.co.senab.photoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoView extends SimpleDraweeView {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private float lastX;
    private float lastY;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUri(String url) {
        setImageURI(Uri.parse(url));
    }

    /** The listener gets the place of the last touch. */
    public void setOnViewTapListener(OnViewTapListener listener) {
        setOnClickListener(v -> listener.onViewTap(v, lastX, lastY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }
}
