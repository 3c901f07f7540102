/*
 * Draws one horizontal line per page of the attached ViewPager, centred as a row, lighting the
 * current page's line. setViewPager must be called before anything shows; page changes then
 * trigger a redraw.
 */
package com.telvivo.photo.photoeditor.pagerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A line per page of a ViewPager, the current page's line lit. */
public class LinePageIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;

	public LinePageIndicator(Context context) {
		super(context);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a pager with an adapter is attached.
		if (viewPager == null || viewPager.getAdapter() == null)
			return;
		int count = viewPager.getAdapter().getCount();
		if (count == 0)
			return;
		// The gap equals the view's height and a line is at most 12 gaps long. Worked: width 300,
		// height 4, 5 pages: (300 - 16) / 5 = 56.8, so each line is min(48, 56.8) = 48 long.
		float gap = getHeight(), line = Math.min(12 * gap, (getWidth() - gap * (count - 1)) / count);
		// Centres the row; in the example left = (300 - 240 - 16) / 2 = 22.
		float left = (getWidth() - count * line - (count - 1) * gap) / 2;
		// A stroke as thick as the view fills it from top to bottom.
		paint.setStrokeWidth(getHeight());
		for (int i = 0; i < count; i++) {
			paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : 0x66FFFFFF);
			float x = left + i * (line + gap);
			canvas.drawLine(x, getHeight() / 2f, x + line, getHeight() / 2f, paint);
		}
	}
}
