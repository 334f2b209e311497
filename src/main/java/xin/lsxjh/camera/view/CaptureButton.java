/*
 * Custom view that draws one white, anti-aliased, 8-pixel stroked ring centred in its bounds; its
 * size comes entirely from layout.
 */
package xin.lsxjh.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍照按钮：白色圆环
 */
public class CaptureButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public CaptureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side less the stroke width, so the stroke, which spreads
        // 4 px each side of the path, stays inside: a 120x100 view gives 42, outer edge 46 < 50.
        float r = Math.min(getWidth(), getHeight()) / 2f - 8;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
