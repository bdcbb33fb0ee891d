package com.vellafen.squirrelup.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.util.T;

/**
 * Loading bar. The full image is revealed over the empty one in proportion to progress, out of 100.
 */
public class Loading {
    private Bitmap loadingEmptyImage, loadingFullImage;
    private int progress;
    private boolean complete;

    public Loading() {
        loadingEmptyImage = T.loadBitmap(R.drawable.loadingempty);
        loadingFullImage = T.loadBitmap(R.drawable.loadingfull);
    }

    public void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(loadingEmptyImage, T.getWidth() / 2
                        - loadingEmptyImage.getWidth() / 2,
                T.getHeight() / 2 - loadingEmptyImage.getHeight() / 2, null);
        // The clip width is bar width / 100 × progress, so 40 on a 300 px bar shows 120 px.
        canvas.clipRect(T.getWidth() / 2 - loadingEmptyImage.getWidth() / 2,
                T.getHeight() / 2 - loadingEmptyImage.getHeight() / 2,
                T.getWidth() / 2 - loadingEmptyImage.getWidth() / 2
                        + loadingEmptyImage.getWidth() / 100f * progress,
                T.getHeight() / 2 - loadingEmptyImage.getHeight() / 2
                        + loadingEmptyImage.getHeight());
        canvas.drawBitmap(loadingFullImage, T.getWidth() / 2
                        - loadingFullImage.getWidth() / 2,
                T.getHeight() / 2 - loadingFullImage.getHeight() / 2, null);
    }

    public void addProgress(int num) {
        // It clamps only on the call after progress reaches 100. complete turns true then, so 20 +
        // 40 + 40 needs a fourth call.
        if(progress < 100) {
            progress+= num;
        } else {
            progress = 100;
            complete = true;
        }
    }

    public boolean isComplete() {
        return complete;
    }
}
