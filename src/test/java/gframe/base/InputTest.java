/*
 * Feeds key presses and releases straight into Input and steps it with update, checking how each
 * key moves from down to pressed to up to neutral. It also checks that at most eight keys are held
 * at once.
 */
package gframe.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class InputTest {

	private final Input input = new Input(null);

	private static KeyEvent event(int id, int keyCode) {
		// The source is a fresh JPanel because a KeyEvent rejects a null source.
		return new KeyEvent(new JPanel(), id, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
	}

	@Test
	void eachStateAnswersItsQueries() {
		input.keyPressed(event(KeyEvent.KEY_PRESSED, KeyEvent.VK_X));
		assertTrue(input.isDownKey(KeyEvent.VK_X));
		assertTrue(input.isPressedKey(KeyEvent.VK_X));
		// DOWN counts as long-pressed, so a held key fires on its first frame and on repeats.
		assertTrue(input.isLongPressedKey(KeyEvent.VK_X));
		assertEquals(KeyEvent.VK_X, input.getDownKey());

		// update advances a key's state: down becomes pressed here, and up becomes neutral below.
		input.update();
		assertFalse(input.isDownKey(KeyEvent.VK_X));
		assertFalse(input.isLongPressedKey(KeyEvent.VK_X));
		assertTrue(input.isPressedKey(KeyEvent.VK_X));
		assertEquals(-1, input.getDownKey());
		assertEquals(KeyEvent.VK_X, input.getPressedKey());

		input.keyReleased(event(KeyEvent.KEY_RELEASED, KeyEvent.VK_X));
		assertTrue(input.isUpKey(KeyEvent.VK_X));
		assertFalse(input.isPressedKey(KeyEvent.VK_X));
		assertEquals(KeyEvent.VK_X, input.getUpKey());
		input.update();
		assertEquals(-1, input.getUpKey());
		assertTrue(input.isMatchKeyState(KeyEvent.VK_X, Input.NEUTRAL));
	}

	@Test
	void aNinthKeyIsIgnoredUntilASlotIsFreed() {
		// Keys A to H fill all eight slots, so Z finds no free slot.
		for (int k = KeyEvent.VK_A; k < KeyEvent.VK_A + 8; k++) {
			input.keyPressed(event(KeyEvent.KEY_PRESSED, k));
		}
		input.keyPressed(event(KeyEvent.KEY_PRESSED, KeyEvent.VK_Z));
		assertFalse(input.isDownKey(KeyEvent.VK_Z));

		input.keyReleased(event(KeyEvent.KEY_RELEASED, KeyEvent.VK_A));
		// The release frees A's slot, and the update then moves A from up to neutral before Z is
		// pressed.
		input.update();
		input.keyPressed(event(KeyEvent.KEY_PRESSED, KeyEvent.VK_Z));
		assertTrue(input.isDownKey(KeyEvent.VK_Z));
		// Z takes A's freed first slot, so it is found before B, which was pressed earlier.
		assertEquals(KeyEvent.VK_Z, input.getPressedKey());
	}
}
