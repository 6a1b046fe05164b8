/*
 * Draws a result ring with score text: a blue arc for the wrong share and a green arc for the
 * correct share, with the score, the total and the correct count in the middle. setMaxCount sets
 * the figures and puts the arcs at their final angles. getAnimationPercent instead steps the green
 * arc one degree at a time on a background thread. Each step posts to a handler that redraws on
 * the thread that built the view and calls the listener once the target angle is reached.
 */
package com.taldano.tiku.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.taldano.tiku.utils.DensityUtil;

/**
 * 自定义进度条
 */
public class RoundProgressBar extends View {
	private int max = 10;
	private int trueCount = 3;
	private double score = 67;
	/**
	 * Sweep of the green arc in degrees; each update sets errorAngle to 358 minus it, leaving two
	 * one-degree gaps in the ring.
	 */
	private float currentCount = 0;
	private float errorAngle = 0;
	private Thread thread;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
			// The end is detected when a redraw finds the green sweep at its target angle.
			if (currentCount == getPercentum() && linistener != null) {
				linistener.animatinEnd();
			}
		}
	};
	private OnAnimationStateLinistener linistener;
	private Paint paint = new Paint();
	private Paint scorePaint = new Paint();
	private Paint paint2 = new Paint();

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		// Inset by the 6dp stroke width so the ring stays inside the view; the size comes from the
		// width alone.
		int radius = centre - DensityUtil.dip2px(getContext(), 6); // 圆环的半径
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(0x00, 0x96, 0xe2)); // 设置圆环的颜色
		paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 6)); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		canvas.drawArc(oval, -90, errorAngle, false, paint); // 画圆
		paint.setColor(Color.rgb(0x4E, 0xC7, 0x3C)); // 设置进度的颜色
		// With a target of 108, blue runs from -90 over 250 degrees to 160, and green starts one
		// degree later at 161 and sweeps 108 to 269.
		canvas.drawArc(oval, errorAngle - 89, currentCount, false, paint);
		paint.setStrokeWidth(0);
		paint.setColor(Color.rgb(0x48, 0x48, 0x48));
		paint.setTextSize(DensityUtil.dip2px(getContext(), 15));
		String totalStr = "共" + max + "题";
		String trueStr = "对" + trueCount + "题";
		float labelWidth = paint.measureText("得分");
		scorePaint.setColor(Color.rgb(0x4E, 0xC7, 0x3C));
		scorePaint.setTextSize(DensityUtil.dip2px(getContext(), 31));
		float scoreWidth = scorePaint.measureText(String.valueOf(score));
		float unitWidth = paint.measureText("分");
		float totalWidth = paint.measureText(totalStr);
		float trueWidth = paint.measureText(trueStr);
		// The label, score and unit form one row centred on the view, each offset by half the
		// widths of its neighbours.
		canvas.drawText("得分", centre - labelWidth / 2 - scoreWidth / 2 - 3, centre, paint);
		paint.setColor(Color.rgb(0x4E, 0xC7, 0x3C));
		paint.setTextSize(DensityUtil.dip2px(getContext(), 31));
		canvas.drawText(String.valueOf(score), centre - scoreWidth / 2 + labelWidth / 2, centre, scorePaint);
		paint.setColor(Color.rgb(0x48, 0x48, 0x48));
		paint.setTextSize(DensityUtil.dip2px(getContext(), 15));
		canvas.drawText("分", centre + scoreWidth / 2 + labelWidth / 2, centre, paint);
		paint.setColor(Color.rgb(0xAC, 0xAC, 0xAC));
		canvas.drawText(totalStr, centre - totalWidth / 2, centre + totalWidth / 2, paint);
		canvas.drawText(trueStr, centre - trueWidth / 2, centre + totalWidth / 2
				+ trueWidth / 2, paint);
	}

	/**
	 * 获取动画进度
	 */
	public void getAnimationPercent() {
		thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// At half the ring or more, green grows from 1 up to the target; below half it
				// shrinks from 359 down to it. At 5 ms a step, a target of 108 takes 252 steps,
				// about 1.26 s.
				if (getPercentum() >= 180) {
					for (int i = 1; i <= getPercentum(); i++) {
						try {
							currentCount = i;
							errorAngle = 360 - currentCount - 2;
							Thread.sleep(5); // 值越小完成加载速度越快
							// The handler does the invalidate on its own thread, so the redraw is
							// not started from this worker.
							handler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					for (int i = 1; i <= (360 - getPercentum()); i++) {
						try {
							currentCount = 360 - i;
							errorAngle = 360 - currentCount - 2;
							Thread.sleep(5); // 值越小完成加载速度越快
							handler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			}

		};
		thread.start();
	}

	// 进度的百分比
	public float getPercentum() {
		// The math is done in ints before widening: 3 of 10 gives 360*3/10 = 108 degrees, with
		// fractions truncated; a max of 0 throws ArithmeticException.
		return (360 * trueCount / max);
	}

	/**
	 * 设置最大值
	 */
	public void setMaxCount(int max, int trueCount, double score) {
		this.max = max;
		this.trueCount = trueCount;
		this.score = score;
		// Without the animation the arcs are drawn at their final angles at once.
		currentCount = getPercentum();
		errorAngle = 360 - currentCount - 2;
	}

	public void setOnAnimationStateLinistener(
			OnAnimationStateLinistener linistener) {
		this.linistener = linistener;
	}

	/**
	 * 动画状态监听器
	 * 
	 */
	public interface OnAnimationStateLinistener {
		public void animatinEnd();
	}
}
