/*
 * Draws an image span centred vertically in its line of text, and can optionally size the image to
 * a square the height of the text. getSize sets the span's width and adjusts the line's font
 * metrics so that the image height fits. draw then translates the canvas so that the image sits
 * midway between the line's top and bottom.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 垂直居中显示的 ImageSpan
 */
public class VerticalCenterImageSpan extends ImageSpan {
	public VerticalCenterImageSpan(Context context, Bitmap b, int verticalAlignment) {
		super(context, b, verticalAlignment);
		
	}

	public VerticalCenterImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	public VerticalCenterImageSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}

	/**
	 * When true, both getSize and draw reset the drawable bounds to a square of the paint's text
	 * size before using them.
	 */
	private boolean fitToText = false;

	public VerticalCenterImageSpan(Context context, int resourceId, int verticalAlignment, boolean fitToText) {
		super(context, resourceId, verticalAlignment);
		this.fitToText = fitToText;
	}

	public VerticalCenterImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public VerticalCenterImageSpan(Context context, Uri uri, int verticalAlignment) {
		super(context, uri, verticalAlignment);
	}

	public VerticalCenterImageSpan(Context context, Uri uri) {
		super(context, uri);
	}

	public VerticalCenterImageSpan(Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
	}

	public VerticalCenterImageSpan(Drawable d, String source, int verticalAlignment) {
		super(d, source, verticalAlignment);
	}

	public VerticalCenterImageSpan(Drawable d, String source) {
		super(d, source);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {

		Drawable b = getDrawable();
		if (b != null) {
			if (fitToText && paint != null) {
				b.setBounds(0, 0, (int) paint.getTextSize(), (int) paint.getTextSize());

			}
			canvas.save();
			// Centring uses bounds.bottom as the image height. With line top 0, bottom 60 and
			// image height 40, the image is drawn at y 10.
			int transY = (bottom - top - b.getBounds().bottom) / 2 + top;

			canvas.translate(x, transY);
			b.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {
		Drawable d = getDrawable();
		if (d != null) {
			if (fitToText && paint != null) {
				d.setBounds(0, 0, (int) paint.getTextSize(), (int) paint.getTextSize());
			}
			Rect rect = d.getBounds();
			if (fm != null) {
				FontMetricsInt fmPaint = paint.getFontMetricsInt();
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = rect.bottom - rect.top;

				// These values centre the image a quarter of the font height above the baseline
				// and reserve exactly the image height. With image 40 and font 32 you get top 12
				// and bottom 28, so ascent is -28 and descent is 12.
				int top = drHeight / 2 - fontHeight / 4;
				int bottom = drHeight / 2 + fontHeight / 4;

				fm.ascent = -bottom;
				fm.top = -bottom;
				fm.bottom = top;
				fm.descent = top;
			}
			// The width reserved is bounds.right, which equals the image width when its left edge
			// is 0.
			return rect.right;
		}
		return 0;
	}

	@Override
	public Drawable getDrawable() {
		return super.getDrawable();
	}

}
