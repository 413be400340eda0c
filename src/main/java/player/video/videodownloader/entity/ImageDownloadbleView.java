/*
 * Lets code off the main thread hand a bitmap to the view. setBitmapImage posts an ImageSetTask to
 * the view's handler; the task then makes the view visible for a non-null bitmap and sets the
 * image.
 */
package player.video.videodownloader.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that takes a bitmap from any thread and stores a url given through setUrl.
 */
public class ImageDownloadbleView extends ImageView {
    private String url;

    /**
     * Runs on the handler's thread; a null bitmap clears the image but leaves visibility
     * unchanged.
     */
    class ImageSetTask implements Runnable {
        private Bitmap newbitmap;

        public ImageSetTask(Bitmap bitmap) {
            newbitmap = bitmap;
        }

        @Override
        public void run() {
            if (newbitmap != null) {
                ImageDownloadbleView.this.setVisibility(View.VISIBLE);
            }
            ImageDownloadbleView.this.setImageBitmap(newbitmap);
        }
    }

    public ImageDownloadbleView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public ImageDownloadbleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public ImageDownloadbleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ImageDownloadbleView(Context context) {
        super(context);
    }

    public String getUrl() {
        return url;
    }

    public void setBitmapImage(Bitmap bitmap) {
        // getHandler returns null while the view is not attached to a window, and the bitmap is
        // then dropped.
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new ImageSetTask(bitmap));
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
