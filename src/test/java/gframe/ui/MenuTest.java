package gframe.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gframe.ui.event.MenuEvent;
import gframe.ui.event.MenuListener;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MenuTest {

	private final List<String> reports = new ArrayList<>();

	/** A top menu of items "0" .. "count - 1" laid out in maxCol x maxRow, opened. */
	private Menu menu(int count, int maxCol, int maxRow, boolean isVertical) {
		Menu menu = new Menu("top");
		for (int i = 0; i < count; i++) {
			menu.add(String.valueOf(i));
		}
		menu.setMaxCol(maxCol);
		menu.setMaxRow(maxRow);
		menu.setVertical(isVertical);
		menu.addMenuListener(new MenuListener() {
			public void select(MenuEvent e) {
				reports.add("select " + e.getSelectIndex() + " " + e.getSelectMenu().getLabel());
			}

			public void deselect(MenuEvent e) {
				reports.add("deselect " + e.getSelectIndex() + " " + e.getSelectMenu().getLabel());
			}
		});
		menu.decide();
		return menu;
	}

	/** The label of the item that decide reports, or null when the cursor is on an empty cell. */
	private String decided(Menu menu) {
		int before = reports.size();
		menu.decide();
		return reports.size() == before ? null : reports.get(before).replaceAll(".* ", "");
	}

	@Test
	void decideReportsTheItemAndOpensItsSubmenuAndBackReturns() {
		Menu menu = menu(3, 1, 0, true);
		Menu sub = new Menu("sub");
		sub.add("a");
		sub.add("b");
		menu.add(sub);
		menu.moveDown();
		menu.moveUp();
		menu.moveUp();
		menu.decide();
		menu.moveDown();
		menu.decide();
		menu.back();
		menu.moveUp();
		menu.decide();

		assertEquals(Arrays.asList("select 3 sub", "select 1 b", "deselect 1 sub", "select 2 2"), reports);
	}

	@Test
	void aScrollingGridWrapsAndScrollsByRows() {
		// 10 items, 2 columns, 3 rows visible
		Menu menu = menu(10, 2, 3, true);
		menu.moveUp();
		assertEquals("8", decided(menu));
		menu.moveRight();
		assertEquals("9", decided(menu));
		menu.moveDown();
		assertEquals("1", decided(menu));
		menu.moveDown();
		menu.moveDown();
		menu.moveDown();
		assertEquals("7", decided(menu));
		// Right at the last column scrolls down, but not past the last row
		menu.moveRight();
		assertEquals("9", decided(menu));
	}

	@Test
	void horizontalPagesTurnAtTheEdges() {
		// 7 items in pages of 2 columns x 3 rows
		Menu menu = menu(7, 2, 3, false);
		menu.moveRight();
		assertEquals("1", decided(menu));
		menu.moveRight();
		assertEquals("6", decided(menu));
		menu.moveDown();
		assertEquals(null, decided(menu));
		menu.moveLeft();
		assertEquals("3", decided(menu));
		menu.moveRight();
		menu.moveRight();
		menu.moveRight();
		assertEquals("2", decided(menu));
	}

	@Test
	void withoutMaxColItemsRunDownTheColumns() {
		// 7 items in 3 rows, so 3 columns: item i at column i / 3, row i % 3
		Menu menu = menu(7, 0, 3, false);
		menu.moveDown();
		assertEquals("1", decided(menu));
		menu.moveRight();
		assertEquals("4", decided(menu));
		menu.moveRight();
		menu.moveUp();
		assertEquals("6", decided(menu));
		menu.moveRight();
		assertEquals("0", decided(menu));

		// The box frames all 3 columns of 20 px
		menu.setItemWidth(20);
		BufferedImage screen = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
		menu.draw(screen.createGraphics());
		assertEquals(0xFFFFFF, MapChipTest.rgb(screen, 60, 1));

		// In the default vertical mode too, down and right wrap at the last row and column
		menu = menu(7, 0, 3, true);
		for (int i = 0; i < 3; i++) {
			menu.moveDown();
			menu.moveRight();
		}
		assertEquals("0", decided(menu));
	}
}
