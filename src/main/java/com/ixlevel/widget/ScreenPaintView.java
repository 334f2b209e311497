/*
 * A signature pad that records each touch stroke as a Path in a list and redraws all of them in
 * onDraw. Touch-down starts and stores a new path, and later moves extend it. undo drops the last
 * path, and redo empties the list. baocun draws the same paths onto a white bitmap and writes it
 * as a PNG in the cache directory.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名板。每一笔是一条 Path：undo 撤销最后一笔，redo 清空，baocun 保存成 PNG 并返回路径。
 */
public class ScreenPaintView extends View {

	/**
	 * Strokes in drawing order; the last one is the one undo removes.
	 */
	private final List<Path> paths = new ArrayList<Path>();
	/**
	 * The stroke being drawn. It is already in paths, so each move shows up immediately.
	 */
	private Path currentPath;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScreenPaintView(Context context) {
		this(context, null);
	}

	public ScreenPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Path path : paths) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentPath = new Path();
			currentPath.moveTo(x, y);
			// Added at touch-down, so even a tap without movement counts as a stroke for undo.
			paths.add(currentPath);
			break;
		case MotionEvent.ACTION_MOVE:
		// Up also adds the final point. Other actions, such as cancel, leave the path as it is.
		case MotionEvent.ACTION_UP:
			if (currentPath != null) {
				currentPath.lineTo(x, y);
			}
			break;
		default:
			break;
		}
		// Redraws after every event, including events that changed nothing.
		invalidate();
		return true;
	}

	/** 撤销最后一笔 */
	public void undo() {
		if (!paths.isEmpty()) {
			paths.remove(paths.size() - 1);
			invalidate();
		}
	}

	/** 清空画板 */
	public void redo() {
		paths.clear();
		invalidate();
	}

	/**
	 * 把画板保存成 PNG（应用缓存目录下），返回文件路径；保存失败返回 null
	 */
	public String baocun() {
		// createBitmap rejects zero sizes, so a view that has not been laid out yet still produces
		// a 1 by 1 image.
		int width = Math.max(getWidth(), 1);
		int height = Math.max(getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The view's white background is not part of the bitmap, so it is painted here to avoid a
		// transparent PNG.
		canvas.drawColor(Color.WHITE);
		for (Path path : paths) {
			canvas.drawPath(path, paint);
		}
		// The timestamp in the name gives each save its own file.
		File file = new File(getContext().getCacheDir(), "sign_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Recycles the bitmap whether the save succeeded or failed. The returned path has
			// already been computed before this block runs.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
