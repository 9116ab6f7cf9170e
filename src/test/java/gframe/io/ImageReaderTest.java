/*
 * Writes a 3 by 2 PNG in memory and checks that ImageReader gives back its size and one set pixel,
 * and that bytes that are no image, or a null stream, give null instead of an exception.
 */
package gframe.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ImageReaderTest {

	@Test
	void aPngStreamGivesItsImageAndAnythingElseNull() throws Exception {
		BufferedImage png = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		png.setRGB(2, 1, 0x123456);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(png, "png", out);

		BufferedImage img = ImageReader.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(3, img.getWidth());
		assertEquals(2, img.getHeight());
		// getRGB returns ARGB, so masking drops the alpha byte before comparing.
		assertEquals(0x123456, img.getRGB(2, 1) & 0xFFFFFF);

		assertNull(ImageReader.read(new ByteArrayInputStream("not an image".getBytes())));
		assertNull(ImageReader.read(null));
	}
}
