/*
 * Drives the drawing activity under Robolectric and checks its canvas, toggle buttons, menu and
 * saving by reading back pixels and button art. Every test gets a freshly created activity and
 * takes the first child of the draw layout as the canvas. The static helpers for touching,
 * stroking, clicking, reading pixels and writing one-colour pictures are also imported by the
 * other test classes. Strokes are fed as synthetic down, move and up events, and results are
 * mostly read from the stored bitmap, not from what the view renders. Opening a picture is
 * simulated by catching the started request and answering it directly.
 */
package com.obretor.dingdingpainter_free_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawingScreenTest {
	/**
	 * Expected default background and brush colours as read from the canvas bitmap; both carry
	 * full alpha, so they compare equal to getPixel results.
	 */
	static final int BG = 0xFF729FCF, GREEN = 0xFF00FF00;

	/**
	 * Relies on the canvas being the first child of the draw layout; a layout that puts another
	 * child first breaks every test using this.
	 */
	static DrawView canvasOf(Activity a) {
		return (DrawView) ((LinearLayout) a.findViewById(R.id.draw_layout)).getChildAt(0);
	}

	static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all zero; dispatchTouchEvent runs the view's
		// own touch handling.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A finger stroke from (x1, y) to (x2, y), in 10 px steps. */
	static void stroke(View v, float x1, float x2, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x1, y);
		// Moves start one step past x1 and stop at the last 10 px step not above x2, so 100 to 200
		// sends moves at 110, 120 up to 200, then the up at 200; if x2 is below x1 + 10 only down
		// and up are sent.
		for (float x = x1 + 10; x <= x2; x += 10)
			touch(v, MotionEvent.ACTION_MOVE, x, y);
		touch(v, MotionEvent.ACTION_UP, x2, y);
	}

	static int pixel(DrawView d, int x, int y) {
		// Reads the stored bitmap, not the rendered view, so moving or fitting the displayed
		// picture does not change what this returns.
		return d.getBitmap().getPixel(x, y);
	}

	static int artOf(Activity a, int id) {
		// Robolectric's shadow records the resource id a drawable was created from, which is how
		// the tests tell which art a toggle button shows.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Writes a w x h picture in one colour and returns its path. */
	static String picture(File dir, String name, int w, int h, int color) throws Exception {
		// eraseColor fills every pixel with exactly the given colour, and PNG at quality 100 is
		// lossless, so the file reads back with the same value.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	/** Hands a picture path back as the open screen does. */
	static void openPicture(DingDingPainter a, String path) {
		click(a, R.id.draw_open_button);
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		// Answers the started request with RESULT_FIRST_USER and the path under GET_BGFILE, the
		// same code and key the real file browser replies with in OpenFilesTest.
		shadowOf(a).receiveResult(request, Activity.RESULT_FIRST_USER, new Intent().putExtra("GET_BGFILE", path));
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Field initialisers run on a new instance before each test, so no test sees another's drawing
	 * or mode.
	 */
	private final DingDingPainter a = Robolectric.setupActivity(DingDingPainter.class);
	private final DrawView d = canvasOf(a);

	@Test
	public void opensOnAPlainCanvasWithTheSecondRowHidden() {
		assertEquals(480, d.getBitmap().getWidth());
		assertEquals(800, d.getBitmap().getHeight());
		assertEquals(BG, pixel(d, 240, 400));
		assertEquals(View.VISIBLE, a.findViewById(R.id.draw_mode_button).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.draw_layout2).getVisibility());
	}

	@Test
	public void fingerStrokeDrawsInTheBrushColour() {
		stroke(d, 100, 200, 100);
		// The line at y 100 must reach 2 px below but not 10 px below, which fits the default
		// width of 6 that SettingsTest reads.
		assertEquals(GREEN, pixel(d, 150, 100));
		assertEquals(GREEN, pixel(d, 150, 102));
		assertEquals(BG, pixel(d, 150, 110));
	}

	@Test
	public void eraserPaintsTwentyPixelsOfBackgroundAndModeButtonSwitchesBack() {
		stroke(d, 100, 300, 100);
		click(a, R.id.draw_mode_button);
		assertEquals(R.drawable.ruber, artOf(a, R.id.draw_mode_button));
		// A 20 px eraser centred on y 108 covers about 98 to 118, so it clears the green line at y
		// 100 and still reaches y 117.
		stroke(d, 100, 300, 108);
		assertEquals(BG, pixel(d, 200, 100));
		assertEquals(BG, pixel(d, 200, 117));
		click(a, R.id.draw_mode_button);
		assertEquals(R.drawable.paint, artOf(a, R.id.draw_mode_button));
		stroke(d, 100, 300, 300);
		assertEquals(GREEN, pixel(d, 200, 300));
		// Back in paint mode the brush is narrow again: 6 px below the new line stays background.
		assertEquals(BG, pixel(d, 200, 306));
	}

	@Test
	public void modeButtonIsLockedWhileAnOpenedPictureIsTheBackground() throws Exception {
		openPicture(a, picture(tmp.getRoot(), "opened.png", 100, 80, 0xFFFF0000));
		// With a loaded picture as background the click leaves the paint art in place, so the mode
		// stays paint and the next stroke still draws green.
		click(a, R.id.draw_mode_button);
		assertEquals(R.drawable.paint, artOf(a, R.id.draw_mode_button));
		stroke(d, 10, 90, 40);
		assertEquals(GREEN, pixel(d, 50, 40));
	}

	@Test
	public void refreshWipesToThePlainBackground() {
		stroke(d, 100, 200, 100);
		click(a, R.id.draw_refresh_button);
		// With no picture opened, refresh restores the background colour over the stroke.
		assertEquals(BG, pixel(d, 150, 100));
	}

	@Test
	public void moveModeDragsThePictureInsteadOfDrawingAndOffsetsLaterStrokes() {
		click(a, R.id.draw_move_button);
		assertEquals(R.drawable.move2, artOf(a, R.id.draw_move_button));
		stroke(d, 100, 150, 100);
		// In move mode the drag shifts the view of the picture and leaves the bitmap untouched.
		assertEquals(BG, pixel(d, 120, 100));
		click(a, R.id.draw_move_button);
		assertEquals(R.drawable.move1, artOf(a, R.id.draw_move_button));
		stroke(d, 200, 300, 100);
		// The earlier 50 px drag moved the picture right, so screen x 200 to 300 lands at bitmap x
		// 150 to 250: 200 is painted and 280 is not.
		assertEquals(GREEN, pixel(d, 200, 100));
		assertEquals(BG, pixel(d, 280, 100));
	}

	@Test
	public void fitShowsTheWholePictureIn480x640AndIgnoresTouches() {
		click(a, R.id.draw_scale_button);
		assertEquals(R.drawable.fit2, artOf(a, R.id.draw_scale_button));
		Bitmap shown = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(shown));
		// 480x800 scaled by 0.8 is 384x640, centred at x = 48.
		assertEquals(0, shown.getPixel(20, 300));
		assertEquals(BG, shown.getPixel(240, 300));
		assertEquals(0, shown.getPixel(240, 700));
		// While fitted, touches are ignored and the bitmap keeps its background.
		stroke(d, 100, 200, 100);
		assertEquals(BG, pixel(d, 150, 100));
		click(a, R.id.draw_move_button);
		// Pressing move while fitted leaves its art at move1, so move mode is not entered;
		// pressing fit again returns to normal drawing.
		assertEquals(R.drawable.move1, artOf(a, R.id.draw_move_button));
		click(a, R.id.draw_scale_button);
		assertEquals(R.drawable.fit1, artOf(a, R.id.draw_scale_button));
		stroke(d, 100, 200, 100);
		assertEquals(GREEN, pixel(d, 150, 100));
	}

	@Test
	public void listButtonShowsAndHidesTheSecondRow() {
		click(a, R.id.draw_list_button);
		assertEquals(View.VISIBLE, a.findViewById(R.id.draw_layout2).getVisibility());
		assertEquals(R.drawable.listup, artOf(a, R.id.draw_list_button));
		click(a, R.id.draw_list_button);
		assertEquals(View.GONE, a.findViewById(R.id.draw_layout2).getVisibility());
		assertEquals(R.drawable.listdown, artOf(a, R.id.draw_list_button));
	}

	@Test
	public void saveWritesTheCanvasAsPngInTheExportFolder() throws Exception {
		// The export path is fixed, so the test records whether the folder and its parent existed
		// and which files were there, to find the new file and remove only what it made.
		File folder = new File("/sdcard/DingDingPainter_Export/");
		boolean sdcardWas = folder.getParentFile().exists(), folderWas = folder.exists();
		Set<String> before = new HashSet<>(folderWas ? Arrays.asList(folder.list()) : Arrays.asList());
		stroke(d, 100, 200, 100);
		// Save sits in the second row, so the list button is pressed first to show it.
		click(a, R.id.draw_list_button);
		click(a, R.id.draw_save_button);
		assertEquals("Picture saved successful!", ShadowToast.getTextOfLatestToast());
		File saved = null;
		for (File f : folder.listFiles())
			if (!before.contains(f.getName()))
				saved = f;
		try {
			assertTrue(saved.getName().matches("Pic_\\d+_\\d+_\\d+_\\d+_\\d+_\\d+\\.png"));
			// The saved PNG must decode to exactly the canvas bitmap.
			assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(d.getBitmap()));
		} finally {
			saved.delete();
			if (!folderWas)
				folder.delete();
		}
		// A file where the export folder belongs makes the save fail, and the user is told so.
		assertTrue(folder.createNewFile());
		try {
			click(a, R.id.draw_save_button);
			// The toast count stays at the one from the first save, so the failure is reported by
			// a dialog and not by a new toast.
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals("Picture could not be saved!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			folder.delete();
			if (!sdcardWas)
				folder.getParentFile().delete();
		}
	}

	@Test
	public void aboutMenuOpensTheAboutScreen() {
		// Menu items are clicked by the activity's public ids; the started intent must target
		// About.
		shadowOf(a).clickMenuItem(DingDingPainter.MENU_ABOUT);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(About.class.getName(), started.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, started).setup().get();
		ViewGroup shown = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		// The second child of the about layout's root holds the app name.
		assertEquals("DingDingPainter", ((TextView) shown.getChildAt(1)).getText().toString());
	}

	@Test
	public void quitMenuFinishesTheApp() {
		shadowOf(a).clickMenuItem(DingDingPainter.MENU_QUIT);
		assertTrue(a.isFinishing());
	}
}
