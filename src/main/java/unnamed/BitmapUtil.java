/*
 * Draws a circle with a clamped bitmap shader onto a square whose side is the shorter side of the
 * source.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapUtil {
	/** A round copy (the centred circle) of a bitmap, for avatars. */
	public static Bitmap toRoundedBitmap(Bitmap b) {
		int d = Math.min(b.getWidth(), b.getHeight());
		Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Canvas c = new Canvas(out);
		// Shifts the canvas so the source's centre lands at the square's centre. For a 200x100
		// bitmap, d is 100 and the shift is -50 horizontally and 0 vertically.
		c.translate(-(b.getWidth() - d) / 2f, -(b.getHeight() - d) / 2f);
		c.drawCircle(b.getWidth() / 2f, b.getHeight() / 2f, d / 2f, p);
		return out;
	}
}
