/*
 * The colour is read once from the styled attributes, which are recycled straight after, into an
 * anti-aliased stroke Paint. Each onDraw rebuilds the one reused Path from x = 0 to the full width
 * at half the view's height and strokes it.
 */
package com.taldano.tiku.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.taldano.tiku.R;

/**
 * Horizontal dashed line across the middle of the view, in the colour given by the linecolor
 * attribute (grey when absent).
 */
public class DashedLine extends View {

	private Paint paint;
	private Path path = new Path();

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashedLineColor);
		int lineColor = a.getColor(R.styleable.DashedLineColor_linecolor, Color.GRAY);
		a.recycle();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(lineColor);
		// The dash pattern is 8 px drawn and 4 px left blank, in canvas pixels, starting with no
		// phase offset.
		paint.setPathEffect(new DashPathEffect(new float[] { 8, 4 }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		path.reset();
		path.moveTo(0, y);
		path.lineTo(getWidth(), y);
		canvas.drawPath(path, paint);
	}
}
