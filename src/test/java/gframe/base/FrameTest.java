/*
 * Runs a real Frame around a recording panel for 13 frames at 60 fps. It checks that checkInput
 * and update alternate with the frame count, that key events sent to the window reach Input and
 * type, that the content pane takes the panel's size, that draw reaches the screen and that a
 * closing window reaches the panel. It needs a display, because Robot reads back screen pixels.
 */
package gframe.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.Test;

class FrameTest {

	/**
	 * A game's Panel that records what the Frame calls for 13 frames. From the game loop it has
	 * the event thread deliver to the window: A pressed at frame 3, auto-repeated at 6, released
	 * at 9, and 'a' typed at 10.
	 */
	static class GamePanel extends Panel {
		/**
		 * calls records the order of Frame's calls, and keyStates gets one entry per checkInput,
		 * so its size is the current frame number.
		 */
		final List<String> calls = new ArrayList<>();
		final List<Integer> keyStates = new ArrayList<>();
		final StringBuilder typed = new StringBuilder();
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Written on the event thread by windowClosing and read on the test thread.
		 */
		volatile boolean closing;
		/**
		 * Set by the test after the Frame exists, because Frame is built from this panel.
		 */
		Frame frame;

		GamePanel() {
			super(120, 80);
		}

		public void checkInput(Input in) {
			// Once done is counted down the loop keeps running, so recording stops to keep the
			// lists fixed while the test compares them.
			if (done.getCount() == 0) return;
			int frame = keyStates.size();
			// The second press at frame 6, with no release between, acts as the key's auto-repeat.
			if (frame == 3 || frame == 6) send(KeyEvent.KEY_PRESSED, KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED);
			if (frame == 9) send(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED);
			if (frame == 10) send(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'a');
			int state = Input.NEUTRAL;
			// NEUTRAL stays when no state matches, and the expected list writes it as 0.
			for (int s : new int[] {Input.UP, Input.DOWN, Input.PRESSED, Input.LONG_PRESSED}) {
				if (in.isMatchKeyState(KeyEvent.VK_A, s)) state = s;
			}
			keyStates.add(state);
			calls.add("checkInput");
		}

		public void update(int frameCount) {
			if (done.getCount() == 0) return;
			calls.add("update " + frameCount);
			// The frame counts run from 0, so 12 is the thirteenth update.
			if (frameCount == 12) done.countDown();
		}

		public void draw(Graphics2D g) {
			g.setColor(Color.RED);
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		public void type(KeyEvent e) {
			typed.append(e.getKeyChar());
		}

		public void windowClosing(WindowEvent e) {
			closing = true;
		}

		private void send(int id, int keyCode, char keyChar) {
			try {
				// invokeAndWait returns only after the event is dispatched, so the press sent at
				// frame 3 already reads as DOWN in that frame's check.
				SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(
					new KeyEvent(frame, id, System.currentTimeMillis(), 0, keyCode, keyChar)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	void framesRunThePanelAndKeysReachItThroughInput() throws Exception {
		GamePanel panel = new GamePanel();
		Frame frame = new Frame(panel);
		panel.frame = frame;
		// Keeps the dispatched WINDOW_CLOSING at the end from closing the frame; the test disposes
		// it itself.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.setFps(60);
		frame.start();
		assertTrue(panel.done.await(10, TimeUnit.SECONDS));

		assertEquals(new Dimension(120, 80), frame.getContentPane().getSize());
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < 13; i++) {
			expected.add("checkInput");
			expected.add("update " + i);
		}
		assertEquals(expected, panel.calls);
		// Traced: frame 3's press gives DOWN, frames 4 and 5 give PRESSED, the repeat at 6 gives
		// LONG_PRESSED through frame 8, the release at 9 gives UP, and frames 10 to 12 are
		// neutral.
		assertEquals(Arrays.asList(0, 0, 0, Input.DOWN, Input.PRESSED, Input.PRESSED, Input.LONG_PRESSED,
			Input.LONG_PRESSED, Input.LONG_PRESSED, Input.UP, 0, 0, 0), panel.keyStates);
		assertEquals("a", panel.typed.toString());

		// With no window manager (Xvfb), AWT can keep the frame at (0, 0) while X shows it
		// centred; placing it again, as Frame does, brings the two together.
		SwingUtilities.invokeAndWait(() -> frame.setLocationRelativeTo(null));
		Robot robot = new Robot();
		Point p = panel.getLocationOnScreen();
		// Polls the panel's centre pixel for up to 40 times 50 ms, 2 s, until the first red paint
		// reaches the screen.
		for (int i = 0; i < 40 && !Color.RED.equals(robot.getPixelColor(p.x + 60, p.y + 40)); i++) {
			robot.delay(50);
		}
		assertEquals(Color.RED, robot.getPixelColor(p.x + 60, p.y + 40));

		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertTrue(panel.closing);
		frame.dispose();
	}
}
