package com.telvivo.mylibs.loadindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator, drawn as dots fading from the first: the indicator id picks the style, 0 a
 * row of dots, any other a ring of dots.
 */
public class AVLoadingIndicatorView extends View {
	private static final int DOTS = 8;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mIndicatorId;

	public AVLoadingIndicatorView(Context context) {
		super(context);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmIndicatorId(int indicatorId) {
		mIndicatorId = indicatorId;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = Math.min(w, h) / 10f;
		for (int i = 0; i < DOTS; i++) {
			paint.setColor(0xFFFFFF | (255 - i * 24) << 24);
			if (mIndicatorId == 0) {
				canvas.drawCircle(w * (i + 0.5f) / DOTS, h / 2, Math.min(r, w / DOTS / 2.5f), paint);
			} else {
				double a = 2 * Math.PI * i / DOTS;
				canvas.drawCircle(w / 2 + (float) Math.cos(a) * (w / 2 - r), h / 2 + (float) Math.sin(a) * (h / 2 - r), r, paint);
			}
		}
	}
}
