/*
 * Builds a 6 by 4 sheet of 2 px tiles, encodes it as a PNG and loads a MapChip from that stream.
 * Tiles are drawn at a display size of 4 into a 20 by 20 image, and pixel colours check the tile
 * order, the scaling, the mirroring and the bottom-left anchoring.
 */
package gframe.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class MapChipTest {

	static final int LEFT = 0xFF0000;
	static final int RIGHT = 0x0000FF;

	/** A sheet of 3 x 2 tiles of 2 px: tile id is filled with colour id + 1, but tile 4 is LEFT | RIGHT. */
	static BufferedImage sheet() {
		BufferedImage sheet = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 6; x++) {
				// Tiles are numbered row by row: pixel (5, 3) is in tile 1 * 3 + 2 = 5. Tile 4 is
				// the middle of the second row.
				int id = y / 2 * 3 + x / 2;
				// Colour id + 1 keeps every tile non-black, so a 0 read back always means an
				// undrawn pixel.
				sheet.setRGB(x, y, id == 4 ? (x % 2 == 0 ? LEFT : RIGHT) : id + 1);
			}
		}
		return sheet;
	}

	static int rgb(BufferedImage img, int x, int y) {
		return img.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	void tilesAreCutRowByRowAndDrawnAtTheDisplaySize() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(sheet(), "png", png);
		MapChip chip = new MapChip(new ByteArrayInputStream(png.toByteArray()), 2);
		// Each 2 px source pixel becomes 2 by 2, so tile 4's LEFT column covers x 0 to 1 and its
		// RIGHT column covers x 2 to 3.
		chip.setDisplaySize(4);
		BufferedImage screen = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = screen.createGraphics();

		chip.draw(g, 0, 0, 4);
		assertEquals(LEFT, rgb(screen, 0, 0));
		assertEquals(LEFT, rgb(screen, 1, 3));
		assertEquals(RIGHT, rgb(screen, 3, 3));
		assertEquals(0, rgb(screen, 4, 0));

		// The mirrored tile has RIGHT on its left side and LEFT on its right side.
		chip.drawMirror(g, 10, 0, 4);
		assertEquals(RIGHT, rgb(screen, 10, 0));
		assertEquals(LEFT, rgb(screen, 13, 0));
		assertEquals(0, rgb(screen, 14, 0));

		// y is the bottom edge: tile 5, colour 6, fills y 6 to 9, since 10 - 4 = 6, and leaves y
		// 10 untouched.
		chip.drawAtBottomLeft(g, 0, 10, 5);
		assertEquals(6, rgb(screen, 0, 6));
		assertEquals(6, rgb(screen, 3, 9));
		assertEquals(0, rgb(screen, 0, 10));

		chip.drawAtBottomLeftMirror(g, 10, 10, 4);
		assertEquals(RIGHT, rgb(screen, 10, 6));
		assertEquals(LEFT, rgb(screen, 13, 9));

		// getSubImage returns the tile at its source size of 2 px, so (1, 1) is its last pixel,
		// holding tile 2's colour 3.
		assertEquals(3, rgb(chip.getSubImage(2), 1, 1));
	}
}
