/*
 * Hosts the painting screen: it builds a DrawView inside draw_layout and wires eight toolbar
 * buttons to it. Pen and background settings live in this activity's fields. They go to
 * CfgStrokeDialog in a Bundle, come back through onActivityResult, and are pushed into the view
 * from there. A RESULT_FIRST_USER result instead carries a file path, and the decoded picture
 * replaces the canvas. The mode flags mirror the view's state and gate each other: scale mode
 * blocks drag toggling, and an opened picture blocks the pen/eraser toggle. Saving writes the
 * view's bitmap as a timestamped PNG under a fixed export folder.
 */
package com.obretor.dingdingpainter_free_en;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class DingDingPainter extends Activity {

	private DrawView mDrawView;
	/**
	 * x and y are only sent to the settings screen and read back. size is the pen width. alpha
	 * runs 0 to 255, and 255 keeps the color's own alpha byte.
	 */
	private float x = 180, y = 25, size = 6, alpha = 255;
	/**
	 * The activity's copy of the background, compared in onActivityResult to tell whether the
	 * settings screen changed it.
	 */
	private int color = 0xFF00FF00, bgcolor = DrawView.BGdefaultcolor,
			bgwsize = DrawView.BGdefaultwidth, bghsize = DrawView.BGdefaultheight; // 初始的画笔属性、背景属性
	/**
	 * dragMode and scaleMode follow the matching toggles in DrawView. drawMode is true for pen and
	 * false for eraser. showLayout2Mode tracks whether draw_layout2 is shown.
	 */
	private boolean drawMode = true, dragMode = false, openfileMode = false,
			scaleMode = false, showLayout2Mode = false; // 各项mode的标记
	// openfileMode标记当前背景是否为打开的图片

	private View.OnClickListener cfgListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Request code 0 is also used by the open button, so onActivityResult tells the two
			// apart by result code alone.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(DingDingPainter.this, CfgStrokeDialog.class);
			// 这里设置的是向CfgStrokeDIalog.java传当前画笔的属性
			bundle.putFloat("KEY_PX", x);
			bundle.putFloat("KEY_PY", y);
			bundle.putInt("KEY_COLOR", color);
			bundle.putFloat("KEY_SIZE", size);
			bundle.putFloat("KEY_ALPHA", alpha);
			// 这里设置的是向CfgStrokeDialog.java传当前背景的属性
			bundle.putInt("KEY_BGCOLOR", mDrawView.getBGColor());
			bundle.putInt("KEY_BGWSIZE", mDrawView.getBGWSize());
			bundle.putInt("KEY_BGHSIZE", mDrawView.getBGHSize());
			intent.putExtras(bundle);
			// 回传数值的startActivityForResult方法
			startActivityForResult(intent, 0);
		}

	};
	// resource
	private Resources res;
	// 导出文件夹路径
	private final String expFolder = "/sdcard/DingDingPainter_Export/";
	// 当前打开的文件路径，初始为null
	private String currentOpenFile = null;

	private View.OnClickListener csaveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// saveImage returns a single space on any failure and the saved path otherwise.
			if (saveImage().equals(" "))
				showAlert("Picture could not be saved!");
			else
				showSuccessAlert();
		}

	};

	private View.OnClickListener cmoveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Drag toggling is ignored while the fitted preview is shown; DrawView consumes all
			// touches in that state anyway.
			if (scaleMode) {
				// DO NOTHING!
			} else {
				Button bmoveButton = (Button) findViewById(R.id.draw_move_button);
				dragMode = !dragMode;
				if (dragMode) {
					mDrawView.setDragMode();
					bmoveButton.setBackgroundDrawable(res
							.getDrawable(R.drawable.move2));
				} else {
					mDrawView.clearDragMode();
					bmoveButton.setBackgroundDrawable(res
							.getDrawable(R.drawable.move1));
				}
			}

		}

	};

	private View.OnClickListener cmodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// While a picture is the background, the toggle does nothing; the eraser paints the
			// flat bgcolor.
			if (openfileMode)
				return;
			Button bmodeButton = (Button) findViewById(R.id.draw_mode_button);
			drawMode = !drawMode;
			// Below 255, the low 24 color bits are kept and alpha replaces the top byte: color
			// 0xFF00FF00 with alpha 128 gives 0x8000FF00.
			if (drawMode) {
				// alpha值写入颜色的高8位
				if (alpha > 254)
					mDrawView.setPaintColor(color);
				else
					mDrawView.setPaintColor((color & 0x00FFFFFF)
							| (((int) alpha & 0x000000FF) << 24));
				mDrawView.setStrokeWidth(size);
				bmodeButton.setBackgroundDrawable(res
						.getDrawable(R.drawable.paint));
			} else {// 橡皮
				// The eraser paints with the background color at a fixed width of 20, whatever pen
				// size is set.
				mDrawView.setPaintColor(bgcolor);
				mDrawView.setStrokeWidth(20);
				bmodeButton.setBackgroundDrawable(res
						.getDrawable(R.drawable.ruber));
			}
		}

	};

	private View.OnClickListener crefreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 打开文件状态时刷新即重新導入图片
			if (openfileMode && currentOpenFile != null) {
				// Both branches build a new bitmap in DrawView, so refresh erases every stroke.
				// With a picture open, it is decoded again from currentOpenFile; otherwise a blank
				// canvas of bgcolor and bgwsize by bghsize is made.
				Bitmap bg = BitmapFactory.decodeFile(currentOpenFile);
				mDrawView.setBGBitmap(bg);
			}
			// 非打开文件状态时刷新即重设背景
			if (!openfileMode)
				mDrawView.setBG(bgcolor, bgwsize, bghsize);
		}

	};

	private View.OnClickListener copenListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// onActivityResult reads a file path from a RESULT_FIRST_USER result under GET_BGFILE.
			intent.setClass(DingDingPainter.this, OpenFiles.class);
			// 回传数值的startActivityForResult方法
			startActivityForResult(intent, 0);
		}

	};

	private View.OnClickListener cscaleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button bscaleButton = (Button) findViewById(R.id.draw_scale_button);
			// Turning scale mode on builds the fitted copy anew each time, so it shows the latest
			// strokes. Turning it off returns to the full-size bitmap at the current drag offset.
			scaleMode = !scaleMode;
			if (scaleMode) {
				mDrawView.showScaleBitmap();
				bscaleButton.setBackgroundDrawable(res
						.getDrawable(R.drawable.fit2));
			} else {
				mDrawView.clearScaleBitmap();
				bscaleButton.setBackgroundDrawable(res
						.getDrawable(R.drawable.fit1));
			}
		}

	};
	private View.OnClickListener clistListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button blistButton = (Button) findViewById(R.id.draw_list_button);
			// draw_layout2 starts hidden in onCreate, so the first press shows it.
			showLayout2Mode = !showLayout2Mode;
			if (showLayout2Mode) {
				showLayout2(1);
				blistButton.setBackgroundDrawable(res
						.getDrawable(R.drawable.listup));
			} else {
				showLayout2(0);
				blistButton.setBackgroundDrawable(res
						.getDrawable(R.drawable.listdown));
			}
		}

	};

	/**
	 * Options menu item ids, starting at Menu.FIRST.
	 */
	protected static final int MENU_ABOUT = Menu.FIRST; // 关于
	protected static final int MENU_QUIT = Menu.FIRST + 1; // 退出

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById can find draw_layout and the buttons.
		setContentView(R.layout.draw);
		res = getResources();
		// canvas view
		mDrawView = new DrawView(this);
		// 添加到线性布局
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.draw_layout);
		mLinearLayout.addView(mDrawView);

		// Start with draw_layout2 hidden, matching showLayout2Mode = false.
		showLayout2(0);

		Button bcfgButton = (Button) findViewById(R.id.draw_cfg_button);
		bcfgButton.setOnClickListener(cfgListener);

		Button bsaveButton = (Button) findViewById(R.id.draw_save_button);
		bsaveButton.setOnClickListener(csaveListener);

		Button bmvButton = (Button) findViewById(R.id.draw_move_button);
		bmvButton.setOnClickListener(cmoveListener);

		Button bmodeButton = (Button) findViewById(R.id.draw_mode_button);
		bmodeButton.setOnClickListener(cmodeListener);

		Button brefreshButton = (Button) findViewById(R.id.draw_refresh_button);
		brefreshButton.setOnClickListener(crefreshListener);

		Button bopenButton = (Button) findViewById(R.id.draw_open_button);
		bopenButton.setOnClickListener(copenListener);

		Button bscaleButton = (Button) findViewById(R.id.draw_scale_button);
		bscaleButton.setOnClickListener(cscaleListener);

		Button blistButton = (Button) findViewById(R.id.draw_list_button);
		blistButton.setOnClickListener(clistListener);
	}

	// 回传数值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK carries pen and background values under the GET_ keys.
		if (resultCode == RESULT_OK) {
			Bundle bundleget = data.getExtras();

			x = bundleget.getFloat("GET_XP");
			y = bundleget.getFloat("GET_YP");
			color = bundleget.getInt("GET_COLOR");
			size = bundleget.getFloat("GET_SIZE");
			alpha = bundleget.getFloat("GET_ALPHA");
			// In eraser mode the new pen values are only stored; they reach the view when the mode
			// button switches back to pen.
			if (drawMode) {
				if (alpha > 254)
					mDrawView.setPaintColor(color);
				else {
					mDrawView.setPaintColor((color & 0x00FFFFFF)
							| (((int) alpha & 0x000000FF) << 24));
				}
				mDrawView.setStrokeWidth(size);
			}
			//refresh按钮效果。
			if (bgcolor != bundleget.getInt("GET_BGCOLOR")
					|| bgwsize != bundleget.getInt("GET_BGWSIZE")
					|| bghsize != bundleget.getInt("GET_BGHSIZE")) {
				bgcolor = bundleget.getInt("GET_BGCOLOR");
				bgwsize = bundleget.getInt("GET_BGWSIZE");
				bghsize = bundleget.getInt("GET_BGHSIZE");
				mDrawView.setBG(bgcolor, bgwsize, bghsize);
				// Keep the eraser matching the new background color.
				if (!drawMode) {
					mDrawView.setPaintColor(bgcolor);
					mDrawView.setStrokeWidth(20);
				}
				// A flat background now replaces any opened picture, which unlocks the pen/eraser
				// toggle.
				openfileMode = false;
			}
		}
		if (resultCode == RESULT_FIRST_USER) {
			// The path is kept so the refresh button can decode the picture again.
			currentOpenFile = data.getExtras().getString("GET_BGFILE");
			Bitmap bg = BitmapFactory.decodeFile(currentOpenFile);
			mDrawView.setBGBitmap(bg);
			openfileMode = true;
		}
	}

	// 显示隐藏第二层
	private void showLayout2(int show) {
		// 0 uses GONE so the bar takes no room; any other value shows it.
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.draw_layout2);
		if (show == 0)
			mLinearLayout.setVisibility(View.GONE);
		else
			mLinearLayout.setVisibility(View.VISIBLE);
	}

	// saveImage返回保存路径为String
	private String saveImage() {
		// 记录保存时间
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero based, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		// 文件路径
		File file = new File(this.expFolder + "Pic_" + year + "_" + month + "_"
				+ day + "_" + hour + "_" + minute + "_" + second + ".png");
		File path = new File(this.expFolder);
		try {
			// 创建路径
			if (!path.exists()) {
				path.mkdirs();
			}
			// 如果文件存在则删除
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(file);
			Bitmap bitmap = mDrawView.getBitmap();
			// PNG is lossless, so the quality of 100 has no effect. The path is returned only when
			// compress reports success; otherwise the stream is closed and the method falls
			// through to the failure value.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
				out.close();
				return "mnt" + expFolder + "Pic_" + year + "_" + month + "_"
						+ day + "_" + hour + "_" + minute + "_" + second
						+ ".png"; // 返回保存路径
			}

			out.close();
		} catch (Exception e) {
			// Any exception while creating the folder or writing is printed and also ends in the
			// failure value.
			e.printStackTrace();
		}
		return " ";
	}

	// 显示成功对话框
	private void showSuccessAlert() {
		CharSequence text = "Picture saved successful!";
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(this, text, duration);
		// Centred vertically on screen.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	// 显示报错框
	private void showAlert(String message) {
		new AlertDialog.Builder(this).setTitle("CAUTION!") // 开启对话框
				.setMessage(message)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show(); // 显示对话框
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items carry icons; returning true lets the menu be shown.
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, "About").setIcon(
				R.drawable.about);
		menu.add(Menu.NONE, MENU_QUIT, Menu.NONE, "Quit").setIcon(
				R.drawable.quit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids it does not handle.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_ABOUT:
			showAbout();
			break;
		case MENU_QUIT:
			this.finish();
			break;
		}
		return true;
	}

	private void showAbout() {
		// 以显示Activity的方式显示关于
		Intent intent = new Intent();
		// Started without asking for a result, unlike the settings and open screens.
		intent.setClass(DingDingPainter.this, About.class);
		startActivity(intent);
	}
}
