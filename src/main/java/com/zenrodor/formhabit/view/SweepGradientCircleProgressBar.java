/*
 * Draws a circular progress ring. The fraction progress/max becomes a clockwise arc that starts at
 * 12 o'clock, stroked with a sweep gradient of arcColors around the view centre. The ring radius
 * is read once from the CircleProgressBar circleRadius attribute when the paints are set up. All
 * geometry and the shader are rebuilt from the current size on every onDraw, so setProgress only
 * stores the value and calls invalidate.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.zenrodor.formhabit.R;

public class SweepGradientCircleProgressBar extends View {
	private Paint trackPaint;
	private Paint  progressPaint;
	private float radius;
	private float[] embossLight =  new float[] {540, 10, 360 };                    // 模拟光源
	private float embossAmbient =  0.4f;      // 环境光
	private int[] arcColors = new int[]{0xFFFF0000, 0xFF0000FF }; //渐变的颜色
	private float embossSpecular = 6;     //反射系数
	private boolean needsClear = false;
	private float embossBlurRadius = 3.5f; // 绘制模糊
	private int strokeWidth = 55;
    private AttributeSet attrs;
    private RectF arcBounds = new RectF(); //圆弧的矩形范围
	private BlurMaskFilter blurFilter;
    private Context context;
    private int progress = 0;//当前进度
    private int max = 100; //最大的进度
    private int viewWidth; //画布的宽度
	private EmbossMaskFilter embossFilter;
	private int viewSize;

	/**
	 * This is the only constructor, so the view comes from layout inflation; attrs is stored
	 * before initPaints, which reads the radius from it.
	 */
	public SweepGradientCircleProgressBar(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		this.attrs=attrs;
		embossFilter = new EmbossMaskFilter(embossLight,embossAmbient,embossSpecular,embossBlurRadius);
        blurFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
		initPaints();
	}
	
	private void initPaints(){
		trackPaint=new Paint();
		TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		radius=typedArray.getDimension(R.styleable.CircleProgressBar_circleRadius,250); //取到半径
		typedArray.recycle();
		trackPaint.setAntiAlias(true);//抗锯齿
		trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.STROKE);//空线
		trackPaint.setDither(true);//防抖动
		trackPaint.setStrokeJoin(Paint.Join.ROUND);
		progressPaint=new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setDither(true);
		progressPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (needsClear) {
			canvas.drawColor(Color.TRANSPARENT);
			needsClear = false;
		}
		drawProgress(canvas);
	}

	/**
	 * 画圆弧
	 * */
	private void drawProgress(Canvas canvas) {
		int x1,y1;
		viewWidth = getMeasuredWidth();
		viewSize = getMeasuredWidth();
		x1=viewSize/2;
		y1=getMeasuredHeight()/2;
		int cX=getWidth()/2;
		int cY=getHeight()/2;
		//paint
		int color=Color.BLUE;
        trackPaint.setColor(color);
		// The gradient centre is the middle of the measured size, where the arc square below is
		// centred.
		SweepGradient sweepGradient=new SweepGradient(x1,y1,arcColors,null);
		// A new shader is built on each draw, so a changed arcColors shows on the next redraw.
		// Null positions spread the colors evenly starting from the 3 o'clock direction, not from
		// the arc's 12 o'clock start.
		progressPaint.setShader(sweepGradient);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		// The stroke is 55+1 = 56 px centred on the arc edge, so 28 px lies outside arcBounds and
		// each round cap reaches 28 px past the arc end.
		progressPaint.setStrokeWidth(strokeWidth+1);
		//画圆弧
		float left=cX-radius;
		float right=cX+radius;
		// The square has side 2*radius around the view centre; a 600 px wide view with radius 250
		// gives left 50 and right 550. The sweep 360*progress/max from -90 degrees runs clockwise:
		// 25 of 100 gives 90 degrees, ending at 3 o'clock. With max 0 the float division yields
		// Infinity or NaN instead of throwing.
		arcBounds.set(left,cY-radius,
	                  right,cY+radius);
	    //开始画
		canvas.drawArc(arcBounds,-90,360*((float)progress/max),false, progressPaint);
	}
	
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getMax() {
		return max;
	}

	/**
	 * The new maximum is read by drawProgress on the next draw; only setProgress schedules one.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	public int[] getArcColors() {
		return arcColors;
	}

	/**
	 * SweepGradient needs at least two colors; the array is used at the next draw.
	 */
	public void setArcColors(int[] arcColors) {
		this.arcColors = arcColors;
	}

}
