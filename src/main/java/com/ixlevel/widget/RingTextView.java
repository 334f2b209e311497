/*
 * A custom view that draws a gradient ring with a large centred text and a smaller name under it,
 * all sized from the smaller view dimension. The setters replace null with an empty string and
 * invalidate, so onDraw always has strings to draw.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环中间显示一个数字，数字下面显示名称。环的颜色从 startColor 渐变到 endColor。
 */
public class RingTextView extends View {

	private String text = "";
	private String name = "";
	private int startColor = Color.parseColor("#3b9cff");
	private int endColor = Color.parseColor("#8cd0ff");
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringRect = new RectF();

	public RingTextView(Context context) {
		this(context, null);
	}

	public RingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.DKGRAY);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
		invalidate();
	}

	public void setRingColor(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a 160 dp square. resolveSize keeps that size unless the parent's spec is exact
		// or smaller.
		int size = (int) (160 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		// Example: a 480 by 480 px view gives stroke 40 and radius 200. The stroke is centred on
		// the radius, so the ring reaches 220 px from the centre and leaves 20 px free at each
		// edge.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		// Very small views produce a zero or negative radius and draw nothing.
		if (radius <= 0) {
			return;
		}
		ringPaint.setStrokeWidth(stroke);
		// startColor is repeated at the end so the sweep meets itself without a seam at 0 degrees.
		// A new shader on each draw picks up setRingColor changes and the new centre after a
		// resize.
		ringPaint.setShader(new SweepGradient(cx, cy, new int[]{startColor, endColor, startColor}, null));
		ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(ringRect, 0, 360, false, ringPaint);

		textPaint.setTextSize(radius / 2.5f);
		// cy is the text baseline, so the value sits just above the centre. In the example it is
		// 80 px tall, and the 40 px name has its baseline 80 px lower.
		canvas.drawText(text, cx, cy, textPaint);
		textPaint.setTextSize(radius / 5f);
		canvas.drawText(name, cx, cy + radius / 2.5f, textPaint);
	}
}
