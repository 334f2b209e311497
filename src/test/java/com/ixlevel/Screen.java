/*
 * Robolectric test helpers that drive the app's screens the way a user would. Every action waits
 * through idleUntil, which turns the main looper and sleeps in real time until a condition holds.
 * This lets answers from background threads arrive before the test checks anything. Reading works
 * on the visible view tree: text collects what is shown, find locates a TextView by its text, and
 * rowOf locates list rows, including rows not yet laid out. Tapping climbs to a clickable parent
 * or calls performItemClick, then idles once more so the effects are handled.
 */
package com.ixlevel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: wait for the app's async work, read and draw what a screen shows, tap what it shows by its text. */
public final class Screen {

	private Screen() {
	}

	/** Runs the main looper until the condition holds (async-http answers arrive there), up to 10 s. */
	public static boolean idleUntil(BooleanSupplier condition) {
		// Returns false after 10 s without the condition; callers such as tap assert on this so a
		// missing screen fails with a message.
		return idleUntil(condition, 10000);
	}

	/** Runs the main looper for the given time, so pending answers and timers are handled. */
	public static void idleFor(long millis) {
		// The condition is never true, so this always runs for the full time.
		idleUntil(() -> false, millis);
	}

	private static boolean idleUntil(BooleanSupplier condition, long millis) {
		// The deadline is in wall-clock time, not looper time, so real threads get real time to
		// finish.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Runs everything already posted to the main looper before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// A short real sleep between passes lets background threads post their results.
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and keeps looping; the deadline still ends the wait.
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/** The visible text of a view tree, one line a TextView (EditText hints shown in brackets). */
	public static String text(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	public static String text(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden or gone view drops its whole subtree; ancestors were already checked by the
		// recursion.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Shown text wins; the hint appears only for an empty field, e.g. an empty search box
			// prints as [请输入].
			if (t.getText().length() > 0) {
				sb.append(t.getText()).append('\n');
			} else if (t.getHint() != null && t.getHint().length() > 0) {
				sb.append('[').append(t.getHint()).append("]\n");
			}
		}
		// Depth-first in child order, so lines follow the order of the layout.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Draws the activity's window at 480x800 into a PNG file. */
	public static void png(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measured and laid out at exactly 480x800 whatever the emulated display is, so every PNG
		// has the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Software draw of the whole window onto an ARGB bitmap.
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The first visible TextView below v showing this text (exactly, or containing it). */
	public static View find(View v, String text, boolean exact) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		String shown = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		// exact false matches on substring: "保存" finds a button reading "保存草稿", exact true does
		// not.
		if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
			return v;
		}
		// Depth-first; the first match in child order wins, so an earlier view with the same text
		// hides a later one.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text, exact);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the visible view showing exactly this text, or the first of its parents that takes taps, once it is shown. */
	public static void tap(Activity activity, String text) {
		ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L); // a person does not tap twice within its 2-second guard
		View root = activity.getWindow().getDecorView();
		// The failure message includes the whole screen's text, so a wrong screen shows what was
		// there instead.
		assertTrue("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ":\n" + text(root),
				idleUntil(() -> find(root, text, true) != null));
		// Looked up again because the waiting lambda keeps no result.
		View v = find(root, text, true);
		// Climbs from the text to the first ancestor with a listener or marked clickable; the
		// root's parent is not a View, so the climb stops at the root and clicks it.
		while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		// A condition that is true at once means one idle pass, which handles what the click
		// posted.
		idleUntil(() -> true);
	}

	/** Taps the view showing exactly buttonText inside the list row that shows rowText. */
	public static void tapInRow(Activity activity, String rowText, String buttonText) {
		// The row is matched by substring, the button inside it exactly.
		View button = find(row(activity, rowText), buttonText, true);
		assertNotNull(buttonText, button);
		button.performClick();
		idleUntil(() -> true);
	}

	/** The row of a list on the screen whose text contains this text, once it is shown (as the list's adapter builds it, if below the fold). */
	public static View row(Activity activity, String text) {
		// Index 2 of the {list, position, row} triple from item.
		return (View) item(activity.getWindow().getDecorView(), text)[2];
	}

	/** Taps the row of a list on the screen whose text contains this text (rows below the fold too). */
	public static void clickItem(Activity activity, String text) {
		clickItem(activity.getWindow().getDecorView(), text);
	}

	/** Taps the row of a list in this view (or of this list) whose text contains this text. */
	public static void clickItem(View root, String text) {
		Object[] found = item(root, text);
		AdapterView<?> list = (AdapterView<?>) found[0];
		int position = (Integer) found[1];
		// Goes through the AdapterView's item listener with the row view, position and id, as a
		// real tap on the row would.
		list.performItemClick((View) found[2], position, list.getItemIdAtPosition(position));
		idleUntil(() -> true);
	}

	private static Object[] item(View root, String text) {
		// Waits for the row, failing with the screen's text; it is then looked up again for the
		// result.
		assertTrue("no row \"" + text + "\" in:\n" + text(root), idleUntil(() -> rowOf(root, text) != null));
		return rowOf(root, text);
	}

	/** {list, position, row view} of the first row of a visible list (not a spinner) whose text contains the text. */
	private static Object[] rowOf(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Spinners are AdapterViews too, but their entries are not rows, so they and lists without
		// an adapter are skipped.
		if (v instanceof AdapterView && !(v instanceof AbsSpinner) && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// The child index is the position minus the first visible one: with first visible
				// 3, position 5 is child 2; rows off screen give null.
				View shown = list.getChildAt(i - list.getFirstVisiblePosition());
				// A row off screen is built fresh from the adapter with no recycled view, so its
				// text can be read even though it is not attached.
				View row = shown != null ? shown : list.getAdapter().getView(i, null, list);
				// Positions whose item is null, such as headers added without data, are never
				// returned.
				if (list.getAdapter().getItem(i) != null && find(row, text, false) != null) {
					return new Object[]{list, i, row};
				}
			}
		}
		// Descends into children whether or not this view was a list, so lists nested anywhere are
		// searched.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Object[] found = rowOf(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the row at this index (after the headers) of the screen's list R.id.listview, once it is shown. */
	public static void clickRow(Activity activity, int index) {
		clickRow((ListView) activity.findViewById(R.id.listview), index);
	}

	/** Taps the row at this index (after the headers) of the list, once it is shown with its item (not a footer). */
	public static void clickRow(ListView list, int index) {
		// Headers come first in the position count: with one header, index 0 is position 1.
		int position = index + list.getHeaderViewsCount();
		// Uses position as a child index too, so it assumes the list is scrolled to the top; the
		// item check keeps footers out.
		assertTrue(idleUntil(() -> list.getChildCount() > position && list.getItemAtPosition(position) != null));
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		idleUntil(() -> true);
	}

	/** Selects the spinner entry showing exactly this text, once it is loaded. */
	public static void pick(Activity activity, int spinnerId, String text) {
		assertTrue(text + " not in spinner", idleUntil(() -> position(activity.findViewById(spinnerId), text) >= 0));
		Spinner spinner = activity.findViewById(spinnerId);
		spinner.setSelection(position(spinner, text));
		idleUntil(() -> true);
	}

	private static int position(Spinner spinner, String text) {
		// A missing spinner or adapter gives -1, which keeps pick waiting until data has loaded.
		for (int i = 0; spinner != null && spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
			// Builds each entry's view from the adapter to read the text it shows.
			if (find(spinner.getAdapter().getView(i, null, spinner), text, true) != null) {
				return i;
			}
		}
		return -1;
	}

	/** The visible text of the dialog shown last; "" while none is shown yet. */
	public static String dialogText() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// Robolectric's latest dialog may already be dismissed; its text is read all the same.
		return dialog == null ? "" : text(dialog.getWindow().getDecorView());
	}

	/** Confirms the dialog shown last (date pickers, confirmations). */
	public static void confirmDialog() {
		// Works only for dialogs whose layout contains R.id.btn_dialog_confirm.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		idleUntil(() -> true);
	}
}
