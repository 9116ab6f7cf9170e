/*
 * Tracks up to eight keys at once in parallel slots of key code and state, with key code 0 marking
 * a free slot. Key events on the event thread move a slot to DOWN, LONG_PRESSED or UP, and the
 * per-frame update turns DOWN into PRESSED and frees UP slots. For example, a press reads as DOWN,
 * then PRESSED after one frame, and LONG_PRESSED once the key repeats. A release reads as UP for
 * one frame, and then the slot is free. Typed characters are forwarded to the Typeable given at
 * construction.
 */
package gframe.base;

import gframe.state.Typeable;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

public final class Input implements KeyListener {

	public static final int UP = -1;

	public static final int NEUTRAL = 0;

	public static final int DOWN = 1;

	public static final int PRESSED = 2;

	public static final int LONG_PRESSED = 3;

	private static final int MAX = 8;

	private int[] keyCodes;

	private int[] states;

	private Typeable typeable;

	Input(Typeable typeable) {
		this.typeable = typeable;
		keyCodes = new int[MAX];
		states = new int[MAX];
	}

	@Override
	public synchronized void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		int index = indexOf(keyCodes, keyCode);

		// A key already held, as with auto-repeat, is marked LONG_PRESSED. A new key takes the
		// first free slot. When all eight slots are taken, the press is dropped.
		if (-1 < index) {
			states[index] = LONG_PRESSED;
		} else {
			index = indexOf(keyCodes, 0);
			if (index < 0) return;

			keyCodes[index] = keyCode;
			states[index] = DOWN;
		}
	}

	@Override
	public synchronized void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		int index = indexOf(keyCodes, keyCode);
		if (index == -1) return;

		states[index] = UP;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (typeable != null) typeable.type(e);

	}

	synchronized void update() {
		for (int i = 0; i < MAX; i++) {
			int state = states[i];
			if (state == DOWN) {
				states[i] = PRESSED;
			} else if (keyCodes[i] == KeyEvent.VK_WINDOWS || state == UP) {
				states[i] = NEUTRAL;
				keyCodes[i] = 0;
			}
		}
	}

	private int indexOf(int[] array, int value) {
		for (int i = 0; i < MAX; i++) {
			if (value == array[i]) return i;
		}
		return -1;
	}

	private int getKeyState(int keyCode) {
		int state = NEUTRAL;
		int index = indexOf(keyCodes, keyCode);
		// Keys not held in any slot read as NEUTRAL.
		if (-1 < index) state = states[index];

		return state;
	}

	private boolean isUp(int state) {
		return state == UP;
	}

	private boolean isDown(int state) {
		return state == DOWN;
	}

	private boolean isLongPressed(int state) {
		// DOWN also counts as long-pressed, so isLongPressedKey is true on the first frame of a
		// press.
		return isDown(state) || state == LONG_PRESSED;
	}

	private boolean isPressed(int state) {
		// True for DOWN, PRESSED and LONG_PRESSED.
		return isLongPressed(state) || state == PRESSED;
	}

	public boolean isUpKey(int keyCode) {
		return isUp(getKeyState(keyCode));
	}

	public boolean isDownKey(int keyCode) {
		return isDown(getKeyState(keyCode));
	}

	public boolean isPressedKey(int keyCode) {
		return isPressed(getKeyState(keyCode));
	}

	public boolean isLongPressedKey(int keyCode) {
		return isLongPressed(getKeyState(keyCode));
	}

	/**
	 * Scans the slots in array order and returns the first key code whose state matches the
	 * target, or -1 if none does. It is not the earliest key pressed.
	 */
	private int getKeyCode(int target) {
		for (int i = 0; i < MAX; i++) {
			int keyState = states[i];
			if (target == UP && isUp(keyState) || target == DOWN && isDown(keyState)
				|| target == PRESSED && isPressed(keyState)
				|| target == LONG_PRESSED && isLongPressed(keyState)) {
				return keyCodes[i];
			}
		}
		return -1;
	}

	public int getUpKey() {
		return getKeyCode(UP);
	}

	public int getDownKey() {
		return getKeyCode(DOWN);
	}

	public int getPressedKey() {
		return getKeyCode(PRESSED);
	}

	public int getLongPressedKey() {
		return getKeyCode(LONG_PRESSED);
	}

	@Override
	public String toString() {
		return Arrays.toString(keyCodes);

	}

	public boolean isMatchKeyState(int keyCode, int keyState) {
		return keyState == getKeyState(keyCode);
	}
}
