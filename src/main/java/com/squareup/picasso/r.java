package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

final class r extends TransitionDrawable {
    private static final int FADE_DURATION = 200; //ms

    static void setBitmap(ImageView target, Context context, Bitmap bitmap, Picasso.LoadedFrom loadedFrom, boolean noFade,
                  boolean debugging) {
        Drawable placeholder = target.getDrawable();
        if (placeholder instanceof AnimationDrawable) {
            ((AnimationDrawable) placeholder).stop();
        }
        r picassoDrawable =
                new r(context, bitmap, placeholder, loadedFrom, noFade, debugging);
        target.setImageDrawable(picassoDrawable);
    }

    static void setPlaceholder(ImageView imgv,Drawable drawable)
    {
        imgv.setImageDrawable(drawable);
        if (imgv.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imgv.getDrawable()).start();
        }
    }


    private static final Paint DEBUG_PAINT = new Paint();

    private final float density;
    private final Picasso.LoadedFrom loadedFrom;
    private final boolean debugging;

    r(Context context, Bitmap bitmap, Drawable placeholder, Picasso.LoadedFrom loadedFrom,
      boolean noFade, boolean debugging) {
        super(new Drawable[]{
                placeholder != null ? placeholder : new ColorDrawable(Color.TRANSPARENT),
                new BitmapDrawable(context.getResources(), bitmap)
        });

        this.debugging = debugging;
        density = context.getResources().getDisplayMetrics().density;
        this.loadedFrom = loadedFrom;

        boolean fade = loadedFrom != Picasso.LoadedFrom.MEMORY && !noFade;
        if (fade) {
            startTransition(FADE_DURATION);
        } else {
            startTransition(0);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (debugging) {
            drawDebugIndicator(canvas);
        }
    }

    private void drawDebugIndicator(Canvas canvas) {
        DEBUG_PAINT.setColor(Color.WHITE);
        Path path = getTrianglePath(new Point(0, 0), (int) (16 * density));
        canvas.drawPath(path, DEBUG_PAINT);

        DEBUG_PAINT.setColor(loadedFrom.debugColor);
        path = getTrianglePath(new Point(0, 0), (int) (15 * density));
        canvas.drawPath(path, DEBUG_PAINT);
    }

    private static Path getTrianglePath(Point origin, int sizeX) {
        Point p1 = new Point(origin.x + sizeX, origin.y);
        Point p2 = new Point(origin.x, origin.y + sizeX);

        Path path = new Path();
        path.moveTo(origin.x, origin.y);
        path.lineTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);

        return path;
    }
}
