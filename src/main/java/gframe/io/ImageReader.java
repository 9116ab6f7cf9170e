package gframe.io;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Failures are printed and turned into null, never thrown.
 */
public final class ImageReader {

	/**
	 * Returns null if the stream holds no readable image. The stream is always closed.
	 */
	public static BufferedImage read(InputStream is) {
		BufferedImage img = null;
		try (InputStream in = is) {
			img = ImageIO.read(in);
			if (img == null) throw new IOException("no readable image in the stream");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}
}
