package com.torbetra.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutuFastBlurTest {

    @Test
    public void blurSoftensAnEdgeAndKeepsFlatAreas() {
        Bitmap bitmap = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }

        Bitmap blurred = TutuFastBlur.blurBitmap(bitmap, 3, false);

        int nearEdge = Color.red(blurred.getPixel(19, 5));
        assertTrue(nearEdge > 0 && nearEdge < Color.red(blurred.getPixel(20, 5)));
        assertEquals(Color.BLACK, blurred.getPixel(2, 5));
        assertEquals(Color.WHITE, blurred.getPixel(37, 5));
        assertEquals(Color.BLACK, bitmap.getPixel(19, 5));
    }
}
