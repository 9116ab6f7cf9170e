/*
 * Runs a fixed-rate loop on its own thread. Each frame hands the key state to the panel, lets the
 * panel update with a frame counter, advances the key state and requests a repaint. Timestamps are
 * kept in fixed-point milliseconds (shifted left 16 bits), so the sleep can carry fractions of a
 * millisecond. Oversleep measured in one frame is subtracted from the next frame's sleep.
 */
package gframe.base;

import javax.swing.JFrame;

public final class Frame extends JFrame implements Runnable {

	private int frameCount;

	private int fps = 30;

	private final Panel PANEL;

	private final Input INPUT;

	// Minimum sleep time in fixed-point milliseconds (2 ms << SHIFT_BITS)
	private final int MIN_SLEEP_TIME = 1 << 17;

	// Fixed-point shift applied to millisecond timestamps
	private final int SHIFT_BITS = 16;

	public Frame(Panel panel) {
		PANEL = panel;
		INPUT = new Input(PANEL);

		addKeyListener(INPUT);
		addWindowListener(PANEL);

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		getContentPane().add(PANEL);
		pack();
		setLocationRelativeTo(null);
	}

	public void start() {
		setVisible(true);
		Thread th = new Thread(this);
		th.start();
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public void run() {
		long error = 0;
		// Computed once when the loop starts, so setFps only has effect before start. At 30 fps
		// this is 65536000 / 30 = 2184533, about 33.33 ms.
		long idealSleep = (1000 << SHIFT_BITS) / fps;
		long newTime = getNewTime();

		for (;;) {
			long oldTime = newTime;
			mainProcess();

			newTime = getNewTime();
			// The frame's work time and the last oversleep are taken off the ideal period, but the
			// sleep never drops below 2 ms.
			long sleepTime = Math.max(MIN_SLEEP_TIME, idealSleep - (newTime - oldTime) - error);

			oldTime = newTime;
			try {
				Thread.sleep(sleepTime >> SHIFT_BITS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			newTime = getNewTime();
			error = newTime - oldTime - sleepTime;
		}
	}

	private long getNewTime() {
		return System.currentTimeMillis() << SHIFT_BITS;
	}

	private void mainProcess() {
		PANEL.checkInput(INPUT);
		PANEL.update(frameCount);

		// Wraps to 0 instead of overflowing into negative counts.
		if (frameCount < Integer.MAX_VALUE) {
			frameCount++;
		} else {
			frameCount = 0;
		}

		// Runs after the panel has read input, so a fresh press is seen as DOWN for exactly one
		// frame before turning into PRESSED.
		INPUT.update();
		repaint();
	}
}
