/*
 * Draws circleCount dots centred horizontally at a fixed spacing, with the selected dot 1.5 times
 * larger and in the selected colour. The selection comes only from onPageSelected. Scroll offsets
 * are ignored, so the enlarged dot jumps to the new page instead of following a drag. A tap is
 * mapped to the nearest dot and reported to the listener, and every touch is consumed.
 */
package com.ixlevel.guidancelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * 圆点页面指示器：一页一个圆点，当前页的圆点放大并用选中颜色；点击圆点回调 OnCircleClickListener
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    private int circleCount;
    private int normalCircleColor;
    private int selectedCircleColor;
    private int selectedIndex;
    private float radius;
    private float spacing;
    private OnCircleClickListener circleClickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnCircleClickListener {
        void onCircleClick(int index);
    }

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // A 3 dp radius and 12 dp centre-to-centre spacing, converted to pixels with the screen
        // density.
        radius = 3 * density;
        spacing = 12 * density;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        // The colour and count setters call invalidate so the next frame reflects the change;
        // setting the listener needs no redraw.
        invalidate();
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    /**
     * 第 index 个圆点的圆心横坐标，圆点整体居中
     */
    private float circleX(int index) {
        // Example: width 300, 5 dots and spacing 36 px span 4 * 36 = 144, so start = (300 - 144)/2
        // = 78 and the centres are 78, 114, 150, 186 and 222.
        float start = (getWidth() - (circleCount - 1) * spacing) / 2;
        return start + index * spacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            boolean selected = i == selectedIndex;
            paint.setColor(selected ? selectedCircleColor : normalCircleColor);
            canvas.drawCircle(circleX(i), y, selected ? radius * 1.5f : radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && circleClickListener != null && circleCount > 0) {
            // 点击位置最近的圆点
            int index = Math.round((event.getX() - circleX(0)) / spacing);
            // Example: with spacing 36 and the first centre at 78, a tap at x 130 gives
            // round(52/36) = 1. Taps past either end are clamped to the first or last dot.
            circleClickListener.onCircleClick(Math.max(0, Math.min(circleCount - 1, index)));
        }
        // Returning true for every action, including ACTION_DOWN, keeps the gesture coming to this
        // view until ACTION_UP.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is stored unchecked; a value outside 0..circleCount-1 simply leaves no dot
        // enlarged.
        selectedIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
