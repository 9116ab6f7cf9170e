package gframe.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class TileMapTest {

	// 4 columns, 2 rows of tiles drawn 2 px wide; tile id t shows colour t + 1 (tile 4, two-coloured, is left out)
	private static final int[] DATA = {0, 1, 2, 3, 5, 0, 1, 2};

	private final BufferedImage screen = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
	private final Graphics2D g = screen.createGraphics();
	private final TileMap map;

	TileMapTest() {
		MapChip chip = new MapChip(MapChipTest.sheet(), 2);
		chip.setDisplaySize(2);
		map = new TileMap(4, DATA, chip);
	}

	/** The colour at cell (col, row) of a map drawn at (x, 0), 0 where nothing was drawn. */
	private int cell(int x, int col, int row) {
		return MapChipTest.rgb(screen, x + col * 2 + 1, row * 2 + 1);
	}

	@Test
	void eachCellDrawsItsTileAtItsPlace() {
		map.draw(g);
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 4; col++) {
				assertEquals(DATA[row * 4 + col], map.getTileId(col, row));
				assertEquals(DATA[row * 4 + col] + 1, cell(0, col, row));
			}
		}
		assertEquals(8, map.getWidth());
		assertEquals(4, map.getHeight());
	}

	@Test
	void rangesAndViewsDrawOnlyTheCellsInside() {
		// Columns 0 and 1 of row 1; the range reaches past the map on three sides
		map.draw(g, 0, 0, -1, 1, 2, 5);
		assertEquals(0, cell(0, 0, 0));
		assertEquals(6, cell(0, 0, 1));
		assertEquals(1, cell(0, 1, 1));
		assertEquals(0, cell(0, 2, 1));

		// A 3 px wide view of the map scrolled 2 px left shows columns 1 and 2 only
		g.clearRect(0, 0, 12, 8);
		map.drawToFit(g, -2, 0, 3, 4);
		assertEquals(2, cell(-2, 1, 0));
		assertEquals(3, cell(-2, 2, 0));
		assertEquals(0, cell(-2, 3, 0));
	}
}
