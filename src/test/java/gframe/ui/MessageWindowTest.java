package gframe.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MessageWindowTest {

	private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 12);

	/** A shown window of the given size holding message. */
	private static MessageWindow window(int width, int height, String message) {
		MessageWindow window = new MessageWindow(new Rectangle(0, 0, width, height), FONT);
		window.setMessage(message);
		window.show();
		return window;
	}

	private static void update(MessageWindow window, int times) {
		for (int i = 0; i < times; i++) {
			window.update(i);
		}
	}

	/** Bright pixels in the upper part of the window, inside its frame: the text drawn. */
	private static int textPixels(MessageWindow window) {
		BufferedImage screen = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		window.draw(screen.createGraphics());
		int count = 0;
		for (int y = 1; y < 40; y++) {
			for (int x = 1; x < 150; x++) {
				if ((screen.getRGB(x, y) & 0xFF) > 128) count++;
			}
		}
		return count;
	}

	@Test
	void textAppearsACharacterPerUpdateAndDecideEndsIt() {
		MessageWindow window = window(200, 100, "aaa\nbbb");
		assertEquals(0, textPixels(window));
		update(window, 6);
		assertFalse(window.isEnd());
		update(window, 1);
		assertTrue(window.isEnd());
		assertTrue(textPixels(window) > 0);
		window.decide();
		assertFalse(window.isVisible());
	}

	@Test
	void decideCompletesThePageThenTurnsItThenHidesTheWindow() {
		MessageWindow window = window(200, 100, "ab\fcd");
		update(window, 1);
		window.decide();
		update(window, 1);
		assertFalse(window.isEnd());
		update(window, 1);
		assertFalse(window.isEnd());
		window.decide();
		update(window, 2);
		assertTrue(window.isEnd());
		assertTrue(window.isVisible());
		window.decide();
		assertFalse(window.isVisible());
	}

	@Test
	void aFullBoxStartsANewPageAndLongLinesWrap() {
		// One line high: the second line, from \n or from wrapping, opens the next page
		for (MessageWindow window : new MessageWindow[] {window(200, 20, "aaa\nbbb"), window(40, 20, "aaaa bbb")}) {
			update(window, 8);
			assertFalse(window.isEnd());
			window.decide();
			update(window, 3);
			assertTrue(window.isEnd());
		}
	}

	@Test
	void aNewlineAtALineStartIsABlankLine() {
		// One line high: "\n", "\n" and "b" are a page each
		MessageWindow window = window(200, 20, "\n\nb");
		for (int i = 0; i < 2; i++) {
			update(window, 3);
			assertFalse(window.isEnd());
			window.decide();
		}
		update(window, 1);
		assertTrue(window.isEnd());
	}
}
