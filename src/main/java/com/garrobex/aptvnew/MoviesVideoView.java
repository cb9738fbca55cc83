package com.garrobex.aptvnew;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The movies player. setVideoSize fixes the size it measures to, so fullscreen can stretch it to
 * the screen.
 */
public final class MoviesVideoView extends VideoView {
    private int videoWidth;
    private int videoHeight;

    public MoviesVideoView(Context context) {
        super(context);
    }

    public MoviesVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a size is set, the VideoView keeps its own measuring.
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            setMeasuredDimension(this.videoWidth, this.videoHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
