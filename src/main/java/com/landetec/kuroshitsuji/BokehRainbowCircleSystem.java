/*
 * Keeps the coloured circles that a wallpaper tap spawns, eight per tap in hues spread round the
 * colour wheel, and paints them at their own alpha. onCommand adds circles, iteration records the
 * scroll and advances every circle through SnowSystem.tickAll, and draw paints them shifted by
 * that scroll; all three share the circles set and lock on it.
 */
package com.landetec.kuroshitsuji;

import android.app.WallpaperManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Rainbow circles that a tap leaves where the finger touched. Like SnowSystem, every access to
 * circles is locked, since taps arrive on the main thread and draw and iteration on the
 * DrawThread.
 */
public class BokehRainbowCircleSystem {
    /**
     * Hues step by 360 / 8 = 45 degrees, so one tap gives hues 0, 45, 90 and so on up to 315.
     */
    static final int CIRCLES_PER_TAP = 8;

    int width, height;
    /**
     * Last horizontal pixel offset passed to iteration; onCommand subtracts it from a tap and draw
     * adds it back.
     */
    int xPixelOffset;

    Set<Snow> circles = new HashSet<Snow>();

    Paint paint = new Paint();

    /**
     * Note the height-then-width parameter order, as in SnowSystem.
     */
    public BokehRainbowCircleSystem(int height, int width) {
        this.width = width;
        this.height = height;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void draw(Canvas c) {
        synchronized (circles) {
            for (Snow circle : circles) {
                // The circle's own alpha replaces the alpha of its colour, which HSVToColor always
                // makes fully opaque.
                paint.setColor(Color.argb(circle.alpha, Color.red(circle.color), Color.green(circle.color), Color.blue(circle.color)));
                c.drawCircle(circle.x + xPixelOffset, circle.y, circle.radius, paint);
            }
        }
    }

    public void iteration(boolean isPreview, int xPixelOffset, int yPixelOffset, int visibleWidth) {
        this.xPixelOffset = xPixelOffset;
        synchronized (circles) {
            SnowSystem.tickAll(circles);
        }
    }

    public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        if (WallpaperManager.COMMAND_TAP.equals(action)) {
            // The tap is in screen coordinates; the circles live on the scrolled picture.
            for (int i = 0; i < CIRCLES_PER_TAP; i++) {
                // Example: with offset -540, a tap at x 100 stores 640, and draw puts it back at
                // 640 - 540 = 100, under the finger, until the scroll changes.
                createCircle(x - xPixelOffset, y, (float) i / CIRCLES_PER_TAP);
            }
        }
        return null;
    }

    void createCircle(int x, int y, float hueFraction) {
        float radius = (float) (20 + (Math.random() * 20));
        int color = Color.HSVToColor(new float[] { 360 * hueFraction, 1.0f, 1.0f });
        // The int cast truncates, so each circle gets 200 to 249 steps.
        int steps = (int) (200 + Math.random() * 50);
        Snow circle = new Snow(x, y, radius, color, steps, null);
        synchronized (circles) {
            circles.add(circle);
        }
    }
}
