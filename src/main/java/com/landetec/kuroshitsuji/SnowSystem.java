/*
 * Keeps a set of Snow flakes, each drawing the shared bitmap at its own position with its fading
 * alpha. iteration ticks every flake, removes faded ones and adds new ones near the top, while
 * draw renders the current set. Both hold the lock on circles, so a draw on one thread never sees
 * the set halfway through an update.
 */
package com.landetec.kuroshitsuji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SnowSystem {
    int width, height;
    int visibleWidth;
    Bitmap bitmap = null;

    Set<Snow> circles = new HashSet<Snow>();

    int iterationCount = 0;
    
    Paint paint = new Paint();

    /**
     * Arguments come as height, then width. All 500 starting flakes begin at y = 10 and fade out
     * together after 128 iterations.
     */
    public SnowSystem(int height, int width, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
        for (int i = 0; i < 500; i++) {
            createRandomCircle();
        }
    }
    
    public void draw(Canvas c) {
        synchronized (circles) {
            for (Snow circle : circles) {
                c.save();
                c.translate(circle.x, circle.y);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.argb(circle.alpha, Color.red(circle.color), Color.green(circle.color), Color.blue(circle.color)));
                c.drawBitmap(circle.bitmap, new Matrix(), paint);
                c.restore();
            }
        }
    }
    
    public void iteration(boolean isPreview, int visibleWidth) {
        this.visibleWidth = visibleWidth;
        // Advance every flake, drop the faded ones and spawn new ones.
        synchronized (circles) {
            tickAll(circles);
            iterationCount++;
            // In preview one flake is added per call, otherwise one per two calls. With a 128-tick
            // life, that settles near 64 flakes.
            if (isPreview || iterationCount % 2 == 0) {
                createRandomCircle();
            }
        }
    }
    
    /**
     * Advances every flake and drops the faded ones. The caller holds the lock on circles.
     */
    static void tickAll(Set<Snow> circles) {
        // Removing through the iterator lets faded flakes leave the set during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Snow> it = circles.iterator(); it.hasNext(); ) {
            Snow circle = it.next();
            circle.tick();
            if (circle.isDone()) {
                it.remove();
            }
        }
    }

    void createRandomCircle() {
        // x is spread across the full width, while y is always 10, near the top.
        int x = (int) (width * Math.random());
        int y = 10;
        createCircle(x, y);
    }

    void createCircle(int x, int y) {
        float radius = (float) (40 + (Math.random() * 20));
        // With y = 10 and height 800, yFraction is 0.0125. The jitter moves it to roughly -0.0375
        // to 0.0625, and negatives wrap to near 1, so the hue stays within 22.5 degrees of red on
        // either side.
        float yFraction = (float) y / height;
        yFraction = 0.05f + yFraction - (float) (0.1f * Math.random());
        if (yFraction < 0) { yFraction += 1; }
        if (yFraction > 1) { yFraction -= 1; }
        int color = getColor(yFraction);
        int steps = (int) (200 + Math.random() * 50);
        Snow circle = new Snow(x, y, radius, color, steps, bitmap);
        // The lock is re-entrant, so calling this from inside iteration's synchronized block does
        // not deadlock.
        synchronized (circles) {
            circles.add(circle);
        }
    }
    
    int getColor(float yFraction) {
        float[] hsv = new float[] { 360 * yFraction, 1.0f, 1.0f };
        return Color.HSVToColor(hsv);
    }
}
