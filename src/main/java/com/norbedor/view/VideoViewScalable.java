package com.norbedor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.media2.player.VideoSize;
import androidx.media2.widget.VideoView;

/**
 * A VideoView that keeps the video's aspect ratio inside the space it is given.
 */
public class VideoViewScalable extends VideoView {
    private int videoWidth;
    private int videoHeight;

    public VideoViewScalable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(VideoSize size) {
        videoWidth = size.getWidth();
        videoHeight = size.getHeight();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until the size is known, or for an empty one, the view fills its space.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Shrinks the side that is too long, e.g. 1080x1920 for a 16:9 video becomes 1080x607.
        if ((long) width * videoHeight > (long) height * videoWidth) {
            width = height * videoWidth / videoHeight;
        } else {
            height = width * videoHeight / videoWidth;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
