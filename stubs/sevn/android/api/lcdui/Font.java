// Stand-in for the J2ME-on-Android drawing layer's Font: a text size measured with Android's Paint.
package sevn.android.api.lcdui;

import android.graphics.Paint;

public class Font {
	public final int size;
	private final Paint paint = new Paint();

	public Font(int size) {
		this.size = size;
		paint.setTextSize(size);
	}

	public static Font getDefaultFont() {
		return new Font(16);
	}

	public int getHeight() {
		return paint.getFontMetricsInt(null);
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}
}
