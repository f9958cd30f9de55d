/*
 * Draws a horizontal slider for stroke width from 0 to 20 pixels, with a dot that previews the
 * chosen width and a pixel label to its right. Touch events and setSelectSize set the thumb
 * position x and the fill end xsz. onDraw calls drawSelectLine to repaint the groove, green track
 * and yellow-to-red fill into an offscreen bitmap, copies it to the screen, then draws the preview
 * and label. Both Paint objects are shared by these passes, so each pass sets its own stroke
 * width, color or shader first.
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

public class CfgStrokeSizeView extends View {
	private float mWidth;  
    private float mHeight;  
    private Path mPath;  
    private Paint mPaint1; 
    private Paint mPaint2; 
    private float x;
    private float y;
    /**
     * xsz is where the fill ends and is kept between mHeight/2 and mWidth - mHeight/2, while x,
     * which sets the size, may run up to mWidth.
     */
    private float xsz = mWidth*0.3f; 
    private Shader mShader1;
    private Shader mShader2;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private final float maxSize = 20;//最大尺寸
    
    public  CfgStrokeSizeView (Context context, int width, int height) {  
        super(context);  
        // mWidth is still 0 here, so x and xsz start at 0 until setSelectSize or a touch sets
        // them.
        x = mWidth*0.3f;
        xsz = mWidth*0.3f;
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
        mShader1 =new LinearGradient(0, 0, 0, height,new int[] {0xFFFFFFFF,  
        		0xFF888888}, null, Shader.TileMode.REPEAT);
        mShader2 =new LinearGradient(0, 0, 0, height,new int[] {0xFFFFFF00,  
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
        // Insetting by mHeight/2 keeps the round caps inside the bitmap; at 360 by 40 the track
        // spans x 20 to 340.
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
        // Between the track end and mWidth the fill stops at the end while the size keeps rising;
        // at 360 by 40, x 350 fills only to 340 but gives size 19.4.
        if(x>=mWidth-mHeight/2){
        	xsz = mWidth - (mHeight / 2);
        }
        // This also raises x to the track start, so a size below 20/360*20 set through
        // setSelectSize becomes about 1.1 after the first draw at 360 by 40.
        if(x<=mHeight/2){
        	x = mHeight/2;
        	xsz = mHeight/2;
        }
        // A fill of at most one pixel is drawn as a single round dot at the track start.
        if(xsz<=mHeight/2+1){
        	mCanvas.drawPoint(mHeight/2,mHeight/2, mPaint2);
        }
        else{
        	mPath.lineTo(xsz, mHeight/2); 
        	mCanvas.drawPath(mPath, mPaint2); 
        }
    }
    
    public float getSelectSize(){
		// Maps the thumb linearly to 0..20, e.g. x 180 on width 360 gives 10; touches keep x
		// within mHeight/2..mWidth, giving about 1.1 to 20 at 360 by 40.
		return (x/(mWidth))*maxSize;
	}
    
    public void setSelectSize(float sx){
    	// Inverse of getSelectSize: size 6 at width 360 gives x = 108.
    	x = (sx/maxSize)*mWidth;
    	xsz = x;
	}
    
    @Override  
    protected void onDraw(Canvas canvas) {  
        drawSelectLine();  
        canvas.drawBitmap(mBitmap, 0, 0, null);
        // mPaint2 still carries the fill gradient from drawSelectLine, so the preview dot is
        // gradient-colored; with a round cap its diameter equals the selected size.
        mPaint2.setStrokeWidth(((x/(mWidth))*maxSize));  
        canvas.drawPoint(mWidth + 28, mHeight/2, mPaint2);
        //画文字
        mPaint1.setColor(0xFF888888);
        mPaint1.setStrokeWidth(2); 
        mPaint1.setTextSize(25);       
        // The label truncates the size, so 19.4 shows as 19px.
        canvas.drawText((int)((x/(mWidth))*maxSize)+"px", mWidth+40, mHeight/4*3, mPaint1);
    }   
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// Every touch action updates the thumb, and returning true keeps the gesture's later moves
    	// coming here so dragging follows the finger.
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
