/*
 * Takes a screenshot of the drawing activity under Robolectric. The qualifier sets a 480 by 900 dp
 * screen, the decor view's laid-out size sizes an ARGB bitmap, the view draws into it, and the
 * result is written as lossless PNG; the target folder must already exist for the stream to open.
 */
package com.obretor.dingdingpainter_free_en;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start, not a test: launches the app in Robolectric and writes what the screen shows to
 * target/screen.png (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h900dp")
public class Screen {

	@Test
	public void start() throws Exception {
		View screen = Robolectric.setupActivity(DingDingPainter.class).getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
