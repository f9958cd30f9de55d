/*
 * Draws finger strokes into an off-screen bitmap and paints that bitmap on screen, either at a
 * drag offset or as a scaled copy fitted to a fixed 480 by 640 area. Touch events feed either the
 * drag helpers, which move the offset, or the stroke helpers, which build a smoothed Path and
 * render it onto mCanvas as the finger moves. mCanvas wraps mBitmap. setBG and setBGBitmap each
 * pair a new Canvas and Path with the new bitmap and zero the coordinates. The activity drives the
 * view through setters for paint, background, drag and scale mode.
 */
package com.obretor.dingdingpainter_free_en;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class DrawView extends View {

	// 坐标
	private float x = 0, y = 0, ox = 0, oy = 0, dx = 0, dy = 0;
	// 是否拖动状态
	private boolean dragMode = false, showScaleBitmapMode = false;
	// 缩放比例，是按照宽比例还是高比例
	// 0--按照宽比例，1--按照高比例
	private int ScaleWH = 0;
	// 屏幕大小，background大小
	public final static float screenwidth = 480.0f, screenheight = 640.0f;
	public final static int BGdefaultwidth = 480, BGdefaultheight = 800,
			BGdefaultcolor = 0xFF729FCF;
	private int bgwsize = BGdefaultwidth, bghsize = BGdefaultheight, bgcolor = BGdefaultcolor;
	// 缩放后的图片
	private Bitmap mScaledBitmap;

	// 线
	private Path mPath = new Path();
	private Paint mPaint = new Paint();

	private Canvas mCanvas;
	/**
	 * Strokes are drawn into this bitmap, not onto the screen; getBitmap hands this same object to
	 * the saver.
	 */
	private Bitmap mBitmap;

	// 设置画笔颜色
	public void setPaintColor(int color) {
		mPaint.setColor(color);
		// 改变颜色后重置Path
		mPath = new Path();
	}

	// 获取画笔颜色
	public int getPaintColor() {
		return mPaint.getColor();
	}

	// 设置笔的宽度
	public void setStrokeWidth(float width) {
		mPaint.setStrokeWidth(width);
	}

	// 获取笔的宽度
	public float getStrokeWidth() {
		return mPaint.getStrokeWidth();
	}

	// 获取位图
	public Bitmap getBitmap() {
		return mBitmap;
	}

	// 构造函数
	public DrawView(Context context) {
		super(context);
		mPaint.setAntiAlias(true);// 防止边缘的锯齿，去除屏幕锯齿效果
		mPaint.setDither(true);// 设置防抖动
		mPaint.setColor(0xFF00FF00);
		mPaint.setStyle(Paint.Style.STROKE);// 设置填充样式
		mPaint.setStrokeJoin(Paint.Join.ROUND);// 设置画笔转弯处的连接风格
		mPaint.setStrokeCap(Paint.Cap.ROUND);// 当画笔样式为STROKE或FILL_OR_STROKE时，设置笔刷的图形样式
		mPaint.setStrokeWidth(6);// 设置画笔宽度
		// 进行与bitmap的初始化
		mCanvas = new Canvas();
		// Bitmap.createBitmap gives a mutable bitmap, which the Canvas needs in order to draw into
		// it.
		mBitmap = Bitmap.createBitmap(bgwsize, bghsize, Bitmap.Config.ARGB_8888); // 创建设置指定宽高的位图
		mCanvas.setBitmap(mBitmap);
		mCanvas.drawColor(bgcolor); // 这个颜色是背景颜色
	}

	// 设置背景
	public void setBG(int color, int wsize, int hsize) {
		this.bgcolor = color;
		this.bgwsize = wsize;
		this.bghsize = hsize;
		// 同構造函數初始化
		mCanvas = new Canvas();
		mPath = new Path();
		// Replacing the bitmap discards every stroke drawn so far.
		mBitmap = Bitmap.createBitmap(wsize, hsize, Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(mBitmap);
		mCanvas.drawColor(color);
		// 重置坐标
		x = y = ox = oy = dx = dy = 0.0f;
		invalidate(); // 刷新屏幕
	}

	// set BG with a bitmap
	public void setBGBitmap(Bitmap bg) {
		// 同構造函數初始化
		mCanvas = new Canvas();
		mPath = new Path();
		// The picture is copied into a new mutable bitmap of its own size so strokes can be drawn
		// on it. bgcolor, bgwsize and bghsize keep their earlier values.
		mBitmap = Bitmap
				.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(mBitmap);
		mCanvas.drawBitmap(bg, 0, 0, null);
		// 重置坐标
		x = y = ox = oy = dx = dy = 0.0f;
		invalidate(); // 刷新屏幕
	}

	public void showScaleBitmap() {
		float scaleRate;
		Matrix matrix = new Matrix();
		// 确定屏幕、图片的缩放比例，若都选用最大比例，则全图，可能会出现边上留白；
		// 若选用最小比例，则可能显示不全。
		if (DrawView.screenwidth / mBitmap.getWidth() <= DrawView.screenheight
				/ mBitmap.getHeight()) {
			scaleRate = DrawView.screenwidth / mBitmap.getWidth();
			ScaleWH = 0;
		} else {
			scaleRate = DrawView.screenheight / mBitmap.getHeight();
			ScaleWH = 1;
		}
		matrix.postScale(scaleRate, scaleRate);
		// mScaledBitmap用于onDraw，绘制缩放背景
		mScaledBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), matrix, true);
		showScaleBitmapMode = true;
		invalidate();
	}

	public void clearScaleBitmap() {
		showScaleBitmapMode = false;
		invalidate();
	}

	public int getBGColor() {
		return bgcolor;
	}

	public int getBGWSize() {
		return bgwsize;
	}

	public int getBGHSize() {
		return bghsize;
	}

	// setDragMode和clear为false时，为绘制模式
	public void setDragMode() {
		dragMode = true;
	}

	public void clearDragMode() {
		dragMode = false;
	}

	// 重写onDraw方法
	@Override
	protected void onDraw(Canvas canvas) {
		if (showScaleBitmapMode) {
			// The offset centres the scaled bitmap on the other axis. In the 384-wide example, x
			// is (480 - 384) / 2 = 48.
			if (ScaleWH == 0)
				canvas.drawBitmap(
						mScaledBitmap,
						0,
						(DrawView.screenheight - mBitmap.getHeight()
								* (DrawView.screenwidth / mBitmap.getWidth())) / 2,
						null);
			else
				canvas.drawBitmap(
						mScaledBitmap,
						(DrawView.screenwidth - mBitmap.getWidth()
								* (DrawView.screenheight / mBitmap.getHeight())) / 2,
						0, null);
			return;
		}
		// Drawn shifted by the drag offset; any part moved past the view's edge is clipped.
		canvas.drawBitmap(mBitmap, dx, dy, null);
		canvas.save(Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.restore();
	}

	// 拖动
	private void drag_start(float x, float y) {
		ox = x;
		oy = y;
	}

	private void drag_move(float x, float y) {
		// 更改坐标
		dx += x - ox;
		dy += y - oy;
		ox = x;
		oy = y;
	}

	// Draw
	private static final float TOUCH_TOLERANCE = 4;

	// 待拟合的图片处理
	private void action_move(float x, float y) {
		float dx = Math.abs(x - this.x);
		float dy = Math.abs(y - this.y);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The curve ends at the midpoint between the last point and the finger, with the last
			// point as control, which rounds corners. The whole path is redrawn onto mCanvas on
			// each accepted move.
			float nx = (this.x + x) / 2, ny = (this.y + y) / 2;
			mPath.quadTo(this.x, this.y, nx, ny);
			mCanvas.drawPath(mPath, mPaint);// 绘制路径
			// 更新坐标
			this.x = x;
			this.y = y;
		}
	}

	private void action_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);// 设定起点
		mCanvas.drawPoint(x, y, mPaint);// 绘制起点
		this.x = x;
		this.y = y;
	}

	private void action_up() {
		// Closes the stroke with a straight segment to the last accepted point.
		mPath.lineTo(x, y);
		mCanvas.drawPath(mPath, mPaint);// 绘制路径
	}

	// 捕捉touch事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// While the preview shows, touches are consumed and ignored, so nothing is drawn relative
		// to the scaled view.
		if (showScaleBitmapMode) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Subtracting the drag offset maps screen to bitmap coordinates: with dx 50, a touch
			// at x 120 lands at bitmap x 70.
			if (dragMode)
				drag_start(x, y);
			else
				action_start(x - dx, y - dy);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Lifting while dragging needs no work, since drag_move has already applied the
			// offset.
			if (dragMode == false) {
				action_up();// 绘制上一个点
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragMode)
				drag_move(x, y);
			else
				action_move(x - dx, y - dy);
			invalidate();
			break;
		}
		return true;
	}
}
