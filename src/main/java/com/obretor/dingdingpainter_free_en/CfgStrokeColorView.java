/*
 * Draws a color picker: a hue gradient on the upper half and a white-to-black gradient on the
 * lower half, painted once into an offscreen bitmap by the constructor. A touch moves the marker
 * and reads the picked color straight from that bitmap's pixel under the finger. onDraw shows the
 * strips, a swatch of the current color to their right and a small ring at the touch point. The
 * setters only store values without redrawing, so callers set them before the view is first drawn.
 */
package com.obretor.dingdingpainter_free_en;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

public class CfgStrokeColorView extends View {
	private Path mPath;  
    private Paint mPaint1; 
    private Paint mPaint2;
    private float x = 180;  //选择的点的X坐标
    private float y = 25;  //选择的点的Y坐标
    private int color = 0xFFFF0000; //默认选择颜色的为红色
    private float mWidth;  
    private float mHeight; 
    private Shader mShader1;
    private Shader mShader2;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    
    public CfgStrokeColorView (Context context, int width, int height){
    	super(context);  
        mWidth = width;  
        mHeight = height;  
        mPath = new Path();  
        mPaint1 = new Paint();  
        mPaint1.setAntiAlias(true);  
        mPaint1.setDither(true);  
        mPaint1.setStyle(Paint.Style.STROKE);  
        mPaint1.setStrokeJoin(Paint.Join.ROUND); 
        // Each strip is half the height thick, so the one centered at mHeight/4 covers the top
        // half and the one at mHeight*3/4 the bottom half; butt caps keep the ends flush with 0
        // and mWidth.
        mPaint1.setStrokeWidth(height / 2.0f);
        mPaint2 = new Paint();  
        mPaint2.setAntiAlias(true);  
        mPaint2.setDither(true);  
        mPaint2.setStyle(Paint.Style.STROKE);  
        mPaint2.setStrokeJoin(Paint.Join.ROUND);  
        mPaint2.setStrokeWidth(height / 2.0f);
        mPaint1.setStrokeCap(Paint.Cap.BUTT);
        // Five stops spread evenly across the width: red, yellow, green, blue and back to red.
        mShader1 =new LinearGradient(0, 0, width,0,new int[] {0xFFFF0000,  
        		0xFFFFFF00, 0xFF00FF00,  
        		0xFF0000FF, 0xFFFF0000}, null, Shader.TileMode.REPEAT);
        mShader2 =new LinearGradient(0, 0, width,0,new int[] {0xFFFFFFFF,  
        		0xFF000000}, null, Shader.TileMode.REPEAT);
        mPaint2.setStrokeCap(Paint.Cap.ROUND);
        mPaint2.setColor(color);
        mCanvas = new Canvas();  
        mBitmap =  
       Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        mCanvas.setBitmap(mBitmap);
        // The strips are drawn only here, so the bitmap keeps the same image for the life of the
        // view and every getPixel samples it.
        drawSelectLine();
    }
    
    private void drawSelectLine() { 
    	mPaint1.setShader(mShader1);
        mPath.moveTo(0,mHeight/4);  
        mPath.lineTo(mWidth, mHeight/4);  
        mCanvas.drawPath(mPath, mPaint1);
        mPath.reset();  
        mPaint1.setShader(mShader2); 
        mPath.moveTo(0,mHeight/4*3);  
        mPath.lineTo(mWidth, mHeight/4*3);  
        mCanvas.drawPath(mPath, mPaint1); 
    }  
    
    public float getSelectXp(){
		return x; 
	}
    
    public float getSelectYp(){
	return y; 
	}
    
    public int getSelectColor(){
	return color; 
	}
    
    public void setSelectXp( float sx){
    	x = sx;
	}
    
    public void setSelectYp(float sy){
    	y = sy;
	}
    
    public void setSelectColor(int sColor){
		color = sColor;
	}
    
    @Override  
    protected void onDraw(Canvas canvas) {  
        canvas.drawBitmap(mBitmap, 0, 0, null);
        mPaint2.setColor(color);
        mPaint2.setStrokeWidth(mHeight-50);  
        // With a round cap, a point of stroke width mHeight-50 is a filled disc, 50 across at
        // height 100, centered at x 420 for width 360, to the right of the strips.
        canvas.drawPoint(mWidth +10+ (mHeight / 2), mHeight/2, mPaint2);  
        mPaint2.setColor(0xFFFFFFFF);
        mPaint2.setStrokeWidth(10);  
        // A white ring of radius (mHeight-30)/2, 35 at height 100, frames the swatch.
        canvas.drawCircle(mWidth +10+ (mHeight / 2), (mHeight/2), (mHeight-30)/2, mPaint2);
        mPaint2.setColor(0xFFFFFFFF);
        mPaint2.setStrokeWidth(3);  
        canvas.drawCircle(x, y, 6, mPaint2);
    }   
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	x = event.getX();
    	y = event.getY();
    	// Clamping to 1..mWidth-1 and 1..mHeight-1 keeps getPixel inside the bitmap; a touch at x
    	// 400 on a 360 width reads column 359.
    	if(x<1){x=1;}
    	if(y<1){y=1;}
    	if(x>=mWidth){x=mWidth-1;}
    	if(y>=mHeight){y=mHeight-1;}
    	invalidate();
    	// invalidate only schedules the redraw, which runs after this handler returns, so setting
    	// color after it still shows the new swatch.
    	color = mBitmap.getPixel((int)x, (int)y);
		return true; 
		}
    
}
