/*
 * Holds one flake's state, advanced by tick. Each tick it falls 3 pixels, slides toward its random
 * sideways offset and loses 2 alpha. Starting at 255, alpha reaches -1 on the 128th tick, when
 * isDone turns true; steps is at least 200, so fraction never passes 0.64 before then.
 */
package com.landetec.kuroshitsuji;

import android.graphics.Bitmap;

public class Snow {
    int color, steps, currentStep, alpha;
    float x, y, radius, deltaX, deltaY, deltaRadius;
    float origRadius, origX, origY;
    Bitmap bitmap;
    
    public Snow(float xCenter, float yCenter, float radius, int color, int steps, Bitmap bitmap) {
        x = xCenter;
        origX = xCenter;
        // The sideways offset is drawn from -20 to 20 pixels and would only be reached in full if
        // fraction got to 1.
        deltaX = (float) ((Math.random() * 40) - 20);
        y = yCenter;
        origY = yCenter;
        deltaY = (float) ((Math.random() * 40) - 20);
        origRadius = radius;
        this.radius = radius;
        deltaRadius = radius / 2;
        this.color = color;
        alpha = 255;
        this.steps = steps;
        this.bitmap = bitmap;
    }
    
    void tick() {
        currentStep++;
        float fraction = (float) currentStep / (float) steps;
        radius = origRadius + (deltaRadius * fraction);
        x = origX + (deltaX * fraction);
        y = y + 3f;
        alpha -= 2;
    }
    
    boolean isDone() {
        return alpha <= 0;
    }
}
