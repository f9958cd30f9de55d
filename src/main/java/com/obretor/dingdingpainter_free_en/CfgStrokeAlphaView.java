/*
 * Draws a horizontal slider for stroke opacity and turns the touch position into an alpha value
 * from 0 to 255. Touch events and setAlphaValue set the thumb position x and the fill end xsz.
 * onDraw then calls drawSelectLine, which repaints the gradient groove, the green track and the
 * fill into an offscreen bitmap, copies that bitmap to the screen and prints x as a percentage of
 * the width. Both Paint objects are reused on every pass, so each pass sets its own stroke width,
 * color or shader before drawing.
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

public class CfgStrokeAlphaView extends View { 
	private float mWidth;  
    private float mHeight;  
    private Path mPath;  
    private Paint mPaint1; 
    private Paint mPaint2; 
    private float x;
    private float y;
    /**
     * xsz is where the fill ends and is kept between mHeight/2 and mWidth - mHeight/2, while x may
     * run up to mWidth.
     */
    private float xsz = mWidth;
    private Shader mShader1;
    private Shader mShader2;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private final float maxAlpha = 255;//最大不透明度
    
    public  CfgStrokeAlphaView (Context context, int width, int height) {  
        super(context);  
        // mWidth is still 0 at this point, so x and xsz both start at 0 until setAlphaValue or a
        // touch sets them.
        x = mWidth;
        xsz = mWidth;
        mWidth = width;  
        mHeight = height;  
        mPath = new Path();  
        mPaint1 = new Paint();  
        mPaint1.setAntiAlias(true);  
        mPaint1.setDither(true);  
        mPaint1.setStyle(Paint.Style.STROKE);  
        mPaint1.setStrokeJoin(Paint.Join.ROUND);  
        mPaint1.setStrokeCap(Paint.Cap.ROUND);   
        mPaint2 = new Paint();  
        mPaint2.setAntiAlias(true);  
        mPaint2.setDither(true);  
        mPaint2.setStyle(Paint.Style.STROKE);  
        mPaint2.setStrokeJoin(Paint.Join.ROUND);  
        mPaint2.setStrokeCap(Paint.Cap.ROUND);  
        // Vertical gradients from the top to the bottom of the view, used as the groove background
        // and as the fill color.
        mShader1 =new LinearGradient(0, 0, 0, height,new int[] {0xFFFFFFFF,  
        		0xFF888888}, null, Shader.TileMode.REPEAT);
        mShader2 =new LinearGradient(0, 0, 0, height,new int[] {0xFFFF00FF,  
        		0xFFFF0000}, null, Shader.TileMode.REPEAT);
        mCanvas = new Canvas();  
        mBitmap =  
       Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        mCanvas.setBitmap(mBitmap);	  
    }  
    
    private void drawSelectLine(){
    	//画背景  
        mPath.reset();  
        mPaint2.setStrokeWidth(mHeight);  
        mPaint2.setShader(mShader1);
        // Insetting the path by mHeight/2 at both ends keeps the round caps inside the bitmap; at
        // 360 by 40 the track runs from x 20 to 340.
        mPath.moveTo(0+mHeight / 2,mHeight/2);  
        mPath.lineTo(mWidth - (mHeight / 2), mHeight/2); 
        mCanvas.drawPath(mPath, mPaint2);  
        //选择的线段
        mPath.reset(); 
        mPaint1.setStrokeWidth(mHeight/2);  
        mPaint1.setColor(0xFF00FF00);
        mPath.moveTo(0+mHeight / 2,mHeight/2);  
        mPath.lineTo(mWidth - (mHeight / 2), mHeight/2); 
        mCanvas.drawPath(mPath, mPaint1); 
        //刻画过程
        mPath.reset(); 
        mPaint2.setStrokeWidth(mHeight/2); 
        mPaint2.setShader(mShader2);
        mPath.moveTo(0+mHeight / 2,mHeight/2);
        // Clamp the fill end to the track; at 360 by 40 a touch at x 350 fills only to 340.
        if(x>=mWidth-mHeight/2){
        	xsz = mWidth - mHeight / 2;
        }
        if(x<=mHeight/2){
        	xsz = mHeight/2;
        }
        // When the fill is at most one pixel long, a single round-capped point is drawn so the
        // lowest setting still shows a dot.
        if(xsz<=mHeight/2+1){
        	mCanvas.drawPoint(mHeight/2,mHeight/2, mPaint2);
        }
        else{
        	mPath.lineTo(xsz, mHeight/2); 
        	mCanvas.drawPath(mPath, mPaint2); 
        }
    }
    
    public float getAlphaValue(){
		// Maps the thumb linearly to 0..255, e.g. x 180 on a 360 width gives 127.5; touches keep x
		// at least mHeight/2, so the lowest value reached by touch at 360 by 40 is 20/360*255,
		// about 14.
		return (x/(mWidth))*maxAlpha;
	}
    
    public void setAlphaValue(float sx){
    	// Inverse of getAlphaValue: alpha 255 at width 360 gives x 360, and drawSelectLine then
    	// clamps the fill to the track end at 340.
    	x = (sx/maxAlpha)*mWidth;
    	xsz = x;
	}
    
    @Override  
    protected void onDraw(Canvas canvas) {  
        drawSelectLine();  
        canvas.drawBitmap(mBitmap, 0, 0, null);   
        //画文字
        mPaint1.setColor(0xFF888888);
        mPaint1.setStrokeWidth(2); 
        mPaint1.setTextSize(25);       
        // The label uses the same ratio as getAlphaValue, shown as a whole percent to the right of
        // the track, with its baseline at three quarters of the height.
        canvas.drawText((int)((x/(mWidth))*100)+"", mWidth+40, mHeight/4*3, mPaint1);
    }   
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// Every touch action, moves included, updates the position, and returning true keeps the
    	// rest of the gesture coming here so dragging follows the finger.
    	x = event.getX();
    	y = event.getY();
    	xsz = x; 
    	if(y<1){y=1;}
    	if(x>=mWidth){x=mWidth;}
    	if(y>=mHeight){y=mHeight-1;}
    	if(x>=mWidth-mHeight/2){
        	xsz = mWidth - (mHeight / 2);
        }
        if(x<=mHeight/2){
        	x = mHeight/2;
        	xsz = mHeight/2;
        }
    	invalidate();  
		return true; 
		}
}
