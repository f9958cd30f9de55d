/*
 * Exercises the file browser that the drawing screen starts for opening a picture, and the round
 * trip of its reply back to the canvas. A fixed folder under /sdcard, with a sub-folder, is made
 * before each test and removed afterwards, along with /sdcard if the test created it. The browser
 * is built from the exact intent the drawing activity started. Rows are found by the name entry of
 * each list item map, clicked through the list, and rendered through the adapter to read their
 * texts and art.
 */
package com.obretor.dingdingpainter_free_en;

import static com.obretor.dingdingpainter_free_en.DrawingScreenTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenFilesTest {
	private final File sdcard = new File("/sdcard"), folder = new File(sdcard, "OpenFilesTest");
	private boolean sdcardWas;
	private final DingDingPainter a = Robolectric.setupActivity(DingDingPainter.class);
	private Intent request;
	private OpenFiles open;

	@Before
	public void makeFolder() {
		// Recorded before mkdirs, which may create /sdcard too, so cleanup knows whether to remove
		// it.
		sdcardWas = sdcard.exists();
		new File(folder, "sub").mkdirs();
	}

	@After
	public void removeWhatWasMade() {
		// Only direct children are deleted, which is enough because the tests put files only
		// directly in the folder and leave sub empty or gone.
		for (File f : folder.listFiles())
			f.delete();
		folder.delete();
		if (!sdcardWas)
			sdcard.delete();
	}

	private void openFiles() {
		// The open button sits in the hidden second row, so the list button is pressed first.
		click(a, R.id.draw_list_button);
		click(a, R.id.draw_open_button);
		request = shadowOf(a).getNextStartedActivityForResult().intent;
		// Building from the captured request gives the browser the same extras the drawing screen
		// sent.
		open = Robolectric.buildActivity(OpenFiles.class, request).setup().get();
	}

	private ListView list() {
		return (ListView) ((FrameLayout) open.findViewById(R.id.file_list_layout)).getChildAt(0);
	}

	private String path() {
		return ((TextView) open.findViewById(R.id.file_path_text)).getText().toString();
	}

	private int position(String name) {
		ListView lv = list();
		for (int i = 0; i < lv.getCount(); i++)
			if (((Map<?, ?>) lv.getItemAtPosition(i)).get("name").equals(name))
				return i;
		throw new AssertionError(name + " not listed");
	}

	/** The row that the list shows for an entry. */
	private View row(String name) {
		// Passing no recycled view makes the adapter build a fresh row for the current item.
		return list().getAdapter().getView(position(name), null, list());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void pick(String name) {
		int i = position(name);
		// The position doubles as the row id, and the clicked view is null, so the click handling
		// must work without it.
		list().performItemClick(null, i, i);
	}

	@Test
	public void openedPictureBecomesTheCanvasAndRefreshReloadsIt() throws Exception {
		picture(folder, "pic.png", 100, 80, 0xFFFF0000);
		openFiles();
		// The browser starts at /sdcard.
		assertEquals("/sdcard", path());
		assertEquals("FOLDER", text(row("OpenFilesTest"), R.id.file_info));
		pick("OpenFilesTest");
		assertEquals("/sdcard/OpenFilesTest", path());
		View pic = row("pic.png");
		assertEquals("PIC", text(pic, R.id.file_info));
		assertEquals("Open", text(pic, R.id.file_info2));
		assertEquals("FOLDER", text(row("sub"), R.id.file_info));
		pick("sub");
		assertEquals("/sdcard/OpenFilesTest/sub", path());
		click(open, R.id.file_back_button);
		click(open, R.id.file_back_button);
		// Two backs from sub reach /sdcard, and a third stays there, so /sdcard is as high as back
		// goes.
		assertEquals("/sdcard", path());
		click(open, R.id.file_back_button);
		assertEquals("/sdcard", path());
		position("OpenFilesTest");

		pick("OpenFilesTest");
		pick("pic.png");
		// Picking a picture finishes the browser with RESULT_FIRST_USER and the full path.
		assertTrue(open.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(open).getResultCode());
		Intent reply = shadowOf(open).getResultIntent();
		assertEquals("/sdcard/OpenFilesTest/pic.png", reply.getStringExtra("GET_BGFILE"));
		shadowOf(a).receiveResult(request, Activity.RESULT_FIRST_USER, reply);
		DrawView d = canvasOf(a);
		// The canvas takes the opened picture's own size, 100 by 80.
		assertEquals(100, d.getBitmap().getWidth());
		assertEquals(80, d.getBitmap().getHeight());
		stroke(d, 10, 90, 40);
		assertEquals(GREEN, pixel(d, 50, 40));
		click(a, R.id.draw_refresh_button);
		// Refresh reloads the opened picture, so red returns over the stroke.
		assertEquals(0xFFFF0000, pixel(d, 50, 40));
	}

	@Test
	public void entriesShowTheArtOfTheirKindBySuffix() throws Exception {
		// E.JPG shows that suffix matching is case sensitive: upper case gets the unknown art.
		String[] names = { "a.jpg", "b.png", "c.bmp", "d.gif", "E.JPG", "f.txt" };
		int[] art = { R.drawable.jpg, R.drawable.png, R.drawable.bmp, R.drawable.gif, R.drawable.unknown,
				R.drawable.unknown };
		for (String name : names)
			new File(folder, name).createNewFile();
		openFiles();
		pick("OpenFilesTest");
		assertEquals(R.drawable.folder, artOfRow("sub"));
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], art[i], artOfRow(names[i]));
			boolean picture = art[i] != R.drawable.unknown;
			assertEquals(picture ? "PIC" : "UNKNOWN", text(row(names[i]), R.id.file_info));
			assertEquals(picture ? "Open" : "", text(row(names[i]), R.id.file_info2));
		}
		// Picking a non-picture neither finishes the browser nor changes folder.
		pick("f.txt");
		assertEquals("/sdcard/OpenFilesTest", path());
		assertFalse(open.isFinishing());
		// A folder that can no longer be listed opens empty.
		new File(folder, "sub").delete();
		// The row is still listed from before the deletion; picking it moves the path there and
		// lists nothing.
		pick("sub");
		assertEquals("/sdcard/OpenFilesTest/sub", path());
		assertEquals(0, list().getCount());
	}

	private int artOfRow(String name) {
		return shadowOf(((ImageView) row(name).findViewById(R.id.file_img)).getDrawable()).getCreatedFromResId();
	}
}
