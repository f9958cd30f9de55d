/*
 * Checks the stroke settings dialog that the drawing screen starts and how its reply changes the
 * brush and canvas. Each test opens the dialog from the intent the drawing activity started and
 * moves a picker with a single down event on the first child of its layout. It then presses back
 * and hands the result intent to the drawing activity by hand. Assertions read both the returned
 * extras and the canvas after the drawing screen applies them.
 */
package com.obretor.dingdingpainter_free_en;

import static com.obretor.dingdingpainter_free_en.DrawingScreenTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final DingDingPainter a = Robolectric.setupActivity(DingDingPainter.class);
	private final DrawView d = canvasOf(a);
	private Intent request;
	private CfgStrokeDialog dialog;

	private void openSettings() {
		click(a, R.id.draw_cfg_button);
		request = shadowOf(a).getNextStartedActivityForResult().intent;
		dialog = Robolectric.buildActivity(CfgStrokeDialog.class, request).setup().get();
	}

	private View picker(int id) {
		return ((LinearLayout) dialog.findViewById(id)).getChildAt(0);
	}

	private void touchPicker(int id, float x, float y) {
		touch(picker(id), MotionEvent.ACTION_DOWN, x, y);
	}

	/** Presses the dialog's back button and hands its reply to the drawing screen. */
	private Bundle back() {
		click(dialog, R.id.dialog_back_button);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		Intent reply = shadowOf(dialog).getResultIntent();
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, reply);
		return reply.getExtras();
	}

	@Test
	public void settingsChangeBrushAndCanvas() {
		openSettings();
		// The request carries the current brush colour, width and background, so the dialog opens
		// on them.
		assertEquals(GREEN, request.getIntExtra("KEY_COLOR", 0));
		assertEquals(6f, request.getFloatExtra("KEY_SIZE", 0), 0);
		assertEquals(BG, request.getIntExtra("KEY_BGCOLOR", 0));
		Spinner sizes = (Spinner) dialog.findViewById(R.id.size_spinner);
		assertEquals(6, sizes.getCount());
		assertEquals("960x800", sizes.getItemAtPosition(1).toString());

		touchPicker(R.id.cfgdialog_color_view, 90, 25); // yellow in the hue band
		// The pickers map x over a 360 px track: 180 / 360 of the size maximum 20 gives 10, and of
		// alpha 255 gives 127.5.
		touchPicker(R.id.cfgdialog_size_view, 180, 20);
		touchPicker(R.id.cfgdialog_alpha_view, 180, 20);
		click(dialog, R.id.cfg_button1);
		assertEquals(R.drawable.sred,
				shadowOf(((ImageView) dialog.findViewById(R.id.cfg_bg)).getDrawable()).getCreatedFromResId());
		sizes.setSelection(1);
		Bundle got = back();

		int colour = got.getInt("GET_COLOR");
		assertTrue(Color.red(colour) > 240 && Color.green(colour) > 240 && Color.blue(colour) < 16);
		assertEquals(10f, got.getFloat("GET_SIZE"), 0.01);
		assertEquals(127.5f, got.getFloat("GET_ALPHA"), 0.01);
		// The paint keeps the chosen colour's RGB with alpha 0x7F, the 127.5 setting cut to 127.
		assertEquals((colour & 0xFFFFFF) | 0x7F000000, d.getPaintColor());
		assertEquals(10f, d.getStrokeWidth(), 0.01);
		assertEquals(960, d.getBitmap().getWidth());
		assertEquals(800, d.getBitmap().getHeight());
		// A changed canvas size gives a new 960 by 800 bitmap filled with the background chosen by
		// button 1.
		assertEquals(0xFFD9887E, pixel(d, 900, 700));
	}

	@Test
	public void reopenedSettingsKeepTheirValuesAndAnUnchangedCanvasKeepsTheDrawing() {
		openSettings();
		((Spinner) dialog.findViewById(R.id.size_spinner)).setSelection(4);
		back();
		stroke(d, 100, 200, 100);
		openSettings();
		// Backing out with nothing changed returns the stored values, and since the size is the
		// same the drawing is kept.
		Bundle got = back();
		// 1440 is listed twice; the height picks the right entry.
		assertEquals(1440, got.getInt("GET_BGWSIZE"));
		assertEquals(1200, got.getInt("GET_BGHSIZE"));
		// Values not touched come back as the defaults, width 6 and full alpha 255.
		assertEquals(6f, got.getFloat("GET_SIZE"), 0.01);
		assertEquals(255f, got.getFloat("GET_ALPHA"), 0.01);
		assertEquals(GREEN, pixel(d, 150, 100));
	}

	@Test
	public void inEraserModeTheNewBrushWaitsAndTheEraserTakesTheNewBackground() {
		click(a, R.id.draw_mode_button);
		openSettings();
		touchPicker(R.id.cfgdialog_size_view, 180, 20);
		// In eraser mode the eraser takes the background from button 5 and keeps its 20 px width;
		// the new 10 px brush only applies on switching back to paint.
		click(dialog, R.id.cfg_button5);
		back();
		assertEquals(0xFF000000, d.getPaintColor());
		assertEquals(20f, d.getStrokeWidth(), 0);
		click(a, R.id.draw_mode_button);
		assertEquals(GREEN, d.getPaintColor());
		assertEquals(10f, d.getStrokeWidth(), 0.01);
	}

	@Test
	public void touchesPastThePickersClampToTheirTracks() {
		openSettings();
		// x 400 clamps to 360, giving the size maximum 20; x -10 clamps to 20, giving alpha 20 /
		// 360 of 255, about 14.2.
		touchPicker(R.id.cfgdialog_size_view, 400, 20);
		touchPicker(R.id.cfgdialog_alpha_view, -10, 20);
		touchPicker(R.id.cfgdialog_color_view, -5, 500); // read at (1, 99): the white end
		Bundle got = back();
		assertEquals(20f, got.getFloat("GET_SIZE"), 0.01);
		assertEquals(20 / 360f * 255, got.getFloat("GET_ALPHA"), 0.01);
		assertTrue(Color.blue(got.getInt("GET_COLOR")) > 240);
	}
}
