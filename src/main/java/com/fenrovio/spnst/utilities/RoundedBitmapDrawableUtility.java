package com.fenrovio.spnst.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class RoundedBitmapDrawableUtility {

    /**
     * @param cornerRadius - Corner radius in pixel
     * @return Rounded Bitmap drawable
     */
    public static RoundedBitmapDrawable getRoundedSquareBitmapDrawable(Context context, Bitmap bitmap, int cornerRadius){
        return getRoundedSquareBitmapDrawable(context, bitmap, cornerRadius, -1, -1);
    }

    /**
     * @param cornerRadius - Corner radius in pixel
     * @param strokeWidth - Width of the stroke in pixel, -1 for no stroke
     * @param strokeColor - Stroke color; -1 is opaque white
     */
    public static RoundedBitmapDrawable getRoundedSquareBitmapDrawable(Context context, Bitmap bitmap, int cornerRadius, int strokeWidth, int strokeColor){

        int w = bitmap.getWidth(), h = bitmap.getHeight();

        // Draw stroke
        if(strokeWidth != -1) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(strokeWidth);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(strokeColor);
            // Integer division happens before the float conversion: a width of 10 gives an inset
            // of 3, not 3.33.
            float left = (strokeWidth/3);
            float top = (strokeWidth/3);
            float right = w - (strokeWidth/3);
            float bottom = h - (strokeWidth/3);
            RectF strokeRect= new RectF(left, top, right, bottom);
            // The rectangle is inset by a third of the stroke, so part of the stroke, centred on
            // the rectangle edge, falls outside the bitmap and is clipped.
            canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, borderPaint);
        }

        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedBitmapDrawable.setCornerRadius(cornerRadius);
        roundedBitmapDrawable.setAntiAlias(true);

        return roundedBitmapDrawable;
    }


    public static RoundedBitmapDrawable getCircleBitmapDrawable(Context context, Bitmap bitmap){
        return getCircleBitmapDrawable(context, bitmap, -1, -1);
    }


    /**
     * As with the square version, the stroke is painted onto the passed bitmap, which must be
     * mutable, and a width of -1 disables it; a colour of -1 is opaque white.
     */
    public static RoundedBitmapDrawable getCircleBitmapDrawable(Context context, Bitmap bitmap, int strokeWidth, int strokeColor){
        if(strokeWidth != -1) {
            // Draw stroke
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(strokeWidth);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(strokeColor);
            // Half the stroke less one dip pulls the circle inward so the stroke mostly stays
            // inside the bitmap; with a width of 8 on a density of 2, this gives 4 minus 2, an
            // inset of 2.
            int circlePositionFix = (int) (strokeWidth / 2 - dipToPixels(context, 1));
            // The radius uses only the width, so a non-square bitmap gets a circle sized to its
            // width.
            int radius = canvas.getWidth() / 2 - circlePositionFix;
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, borderPaint);
        }
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedBitmapDrawable.setCircular(true);

        roundedBitmapDrawable.setAntiAlias(true);

        return roundedBitmapDrawable;
    }

    /**
     * Converts dips to pixels.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
}
