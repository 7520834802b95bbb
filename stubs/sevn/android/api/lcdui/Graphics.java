// Stand-in for the J2ME-on-Android drawing layer's Graphics (javax.microedition.lcdui.Graphics on
// Android): draws for real on an android.graphics.Canvas, with the MIDP anchors and colours.
package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Unlike MIDP's Graphics, which throws IllegalArgumentException for a VCENTER anchor on text or a
 * BASELINE anchor on an image, this stub centres the text vertically and ignores BASELINE for
 * images; drawImage takes an Android Bitmap instead of a MIDP Image.
 */
public class Graphics {
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32, BASELINE = 64;

	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final int base;
	private Font font = Font.getDefaultFont();
	private int clipX, clipY, clipW, clipH;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		base = canvas.save();
		clipW = canvas.getWidth();
		clipH = canvas.getHeight();
		paint.setAntiAlias(false);
		setColor(0);
	}

	public void setColor(int rgb) {
		paint.setColor(0xff000000 | rgb);
	}

	public void setFont(Font f) {
		font = f;
	}

	public void setClip(int x, int y, int w, int h) {
		canvas.restoreToCount(base);
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
		clipX = x;
		clipY = y;
		clipW = w;
		clipH = h;
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		// MIDP angles run counter-clockwise from three o'clock; Android's run clockwise.
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, paint);
	}

	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, false, paint);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, paint);
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f), arcW / 2f, arcH / 2f, paint);
	}

	public void drawString(String s, int x, int y, int anchor) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(font.size);
		if ((anchor & HCENTER) != 0) {
			x -= font.stringWidth(s) / 2;
		} else if ((anchor & RIGHT) != 0) {
			x -= font.stringWidth(s);
		}
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		if ((anchor & BOTTOM) != 0) {
			y -= fm.descent;
		} else if ((anchor & VCENTER) != 0) {
			y -= (fm.ascent + fm.descent) / 2;
		} else if ((anchor & BASELINE) == 0) {
			y -= fm.ascent;
		}
		canvas.drawText(s, x, y, paint);
	}

	public void drawImage(Bitmap img, int x, int y, int anchor) {
		if ((anchor & HCENTER) != 0) {
			x -= img.getWidth() / 2;
		} else if ((anchor & RIGHT) != 0) {
			x -= img.getWidth();
		}
		if ((anchor & VCENTER) != 0) {
			y -= img.getHeight() / 2;
		} else if ((anchor & BOTTOM) != 0) {
			y -= img.getHeight();
		}
		canvas.drawBitmap(img, x, y, null);
	}
}
