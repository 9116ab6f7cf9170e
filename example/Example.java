/*
 * Runs a 320 by 256 panel that hands each frame's input, update and draw to a string-keyed state
 * machine holding a title state and a field state. The title builds a menu with an Options submenu
 * and maps the arrow keys, Enter and Escape onto menu moves, decide and back. Choosing Start
 * changes to the field, and choosing Quit exits. The field draws a tile map built from an
 * in-memory tile sheet and shows a paged message. Pressing Enter pages through the message, and at
 * its end control changes back to the title.
 */
import gframe.base.Frame;
import gframe.base.Input;
import gframe.base.Panel;
import gframe.state.State;
import gframe.state.StateMachine;
import gframe.ui.MapChip;
import gframe.ui.Menu;
import gframe.ui.MessageWindow;
import gframe.ui.TileMap;
import gframe.ui.event.MenuEvent;
import gframe.ui.event.MenuListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * gframe's example: a title menu (arrows move, Enter decides, Escape goes back) and a field
 * where a message window pages with Enter over a tile map, then returns to the title.
 * Start it with: java -cp target/classes example/Example.java
 */
public class Example extends Panel {

	/**
	 * The constructor's argument is what each state's onEnter receives on a change, as
	 * StateMachineTest shows with "save", so Title and Field are entered with null.
	 */
	private final StateMachine<String> states = new StateMachine<String>(null);

	public Example() {
		super(320, 256);
		states.put("title", new Title());
		states.put("field", new Field());
		// Both states are put before this change. StateMachineTest shows the loop runs nothing
		// until a state is current.
		states.change("title");
	}

	public void checkInput(Input in) {
		states.checkInput(in);
	}

	public void update(int frameCount) {
		states.update(frameCount);
	}

	public void draw(Graphics2D g) {
		g.setColor(Color.DARK_GRAY);
		// Clearing the whole panel first keeps the previous frame's drawing from showing through
		// under the current state's drawing.
		g.fillRect(0, 0, getWidth(), getHeight());
		states.draw(g);
	}

	private class Title implements State, MenuListener {
		private final Menu menu = new Menu("title");

		Title() {
			Menu options = new Menu("Options");
			options.add("Easy");
			options.add("Hard");
			options.setPoint(190, 110);
			menu.setFont(new Font(Font.DIALOG, Font.PLAIN, 16));
			menu.add("Start");
			menu.add(options);
			menu.add("Quit");
			menu.setPoint(110, 90);
			menu.addMenuListener(this);
			// Opens the top menu after the listener is in place, as MenuTest's menu helper does
			// before any move.
			menu.decide();
		}

		public void select(MenuEvent e) {
			// Labels are compared, so picking Options (which opens its submenu), Easy or Hard
			// matches neither test and changes nothing here.
			if ("Start".equals(e.getSelectMenu().getLabel())) states.change("field");
			if ("Quit".equals(e.getSelectMenu().getLabel())) System.exit(0);
		}

		public void deselect(MenuEvent e) {
		}

		public void checkInput(Input in) {
			// A long press is also true on a key's first frame, so a held arrow moves once and
			// then keeps repeating, while Enter and Escape act once per press.
			if (in.isLongPressedKey(KeyEvent.VK_UP)) menu.moveUp();
			if (in.isLongPressedKey(KeyEvent.VK_DOWN)) menu.moveDown();
			if (in.isLongPressedKey(KeyEvent.VK_LEFT)) menu.moveLeft();
			if (in.isLongPressedKey(KeyEvent.VK_RIGHT)) menu.moveRight();
			if (in.isDownKey(KeyEvent.VK_ENTER)) menu.decide();
			if (in.isDownKey(KeyEvent.VK_ESCAPE)) menu.back();
		}

		public void update(int frameCount) {
		}

		public void draw(Graphics2D g) {
			menu.draw(g);
		}

		public void onEnter(Serializable data) {
		}

		public void onExit() {
		}
	}

	private class Field implements State {
		/**
		 * The box spans 16 to 304 across and 176 to 240 down, which leaves a 16 px margin inside
		 * the 320 by 256 panel.
		 */
		private final MessageWindow window = new MessageWindow(new Rectangle(16, 176, 288, 64),
			new Font(Font.DIALOG, Font.PLAIN, 16));
		private final TileMap map;

		Field() {
			// A sheet of two 16 px tiles, grass and water, drawn here so no art file is needed.
			BufferedImage sheet = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = sheet.createGraphics();
			g.setColor(new Color(40, 140, 40));
			g.fillRect(0, 0, 16, 16);
			g.setColor(new Color(40, 80, 200));
			g.fillRect(16, 0, 16, 16);
			g.dispose();
			// 16 px tiles are cut from the 32 px wide sheet, so tile 0 is green and tile 1 is
			// blue. Drawn at 32 px, the 10 by 8 map covers exactly 320 by 256.
			MapChip chip = new MapChip(sheet, 16);
			chip.setDisplaySize(32);
			int[] data = new int[10 * 8];
			for (int i = 0; i < data.length; i++) {
				// Cell i is at column i % 10 and row i / 10, and it becomes tile 1 when column
				// plus row is a multiple of 4. For example, i = 13 is column 3, row 1, and 3 + 1 =
				// 4, so it gets tile 1, giving diagonal stripes.
				data[i] = (i % 10 + i / 10) % 4 == 0 ? 1 : 0;
			}
			map = new TileMap(10, data, chip);
		}

		public void onEnter(Serializable data) {
			// Setting the message on each entry restarts it every time the field is reached from
			// the title. \n breaks a line and \f starts a new page.
			window.setMessage("Welcome to the field.\nEnter pages this message.\fAt its end you go back to the title.");
			window.show();
		}

		public void onExit() {
		}

		public void checkInput(Input in) {
			if (in.isDownKey(KeyEvent.VK_ENTER)) {
				// decide runs before the isEnd check, so the press that acts on the window can
				// also send control back to the title.
				window.decide();
				if (window.isEnd()) states.change("title");
			}
		}

		public void update(int frameCount) {
			// Each update reveals one more character of the current page, as MessageWindowTest
			// shows.
			window.update(frameCount);
		}

		public void draw(Graphics2D g) {
			map.draw(g);
			window.draw(g);
		}
	}

	public static void main(String[] args) {
		Frame frame = new Frame(new Example());
		frame.start();
	}
}
