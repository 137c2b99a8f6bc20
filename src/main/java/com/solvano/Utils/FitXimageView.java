/*
 * Fills the width it is offered and scales the height to the image's aspect ratio; without an
 * image, or when the image has no intrinsic width, it measures normally.
 */
package com.solvano.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that fills its width and takes the height that keeps the image's proportions.
 */
public class FitXimageView extends AppCompatImageView {

    public FitXimageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 and an 800x600 image give 1080 * 600 / 800 = 810, rounded down by
        // integer division; the height spec is ignored.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
