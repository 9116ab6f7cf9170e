/*
 * Streams a sampled audio file to a sound line on its own thread, with optional looping between
 * byte offsets. Construction opens the source once to read the format and open the line, then
 * opens it again for the audio data. run copies data in 1024-byte chunks while counting bytes
 * played. Whenever the stream end or the loop end is reached, it reopens the source and skips to
 * the loop start, until the requested loop count is used up.
 */
package gframe.sound;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

public final class WaveFile implements Runnable {

	private volatile boolean isPlaying;

	private int loopCount = 0;

	/**
	 * Bytes played from the stream start, compared with loopEndPoint to detect the loop end.
	 */
	private long readedSize = 0;

	private long loopStartPoint = 0;

	private long loopEndPoint = Long.MAX_VALUE;

	private AudioFormat af;

	private SourceDataLine sdl;

	private boolean isClose = true;

	private InputStream is;

	private AudioInputStream ais;

	private WaveSource source;

	public WaveFile(WaveSource source) {
		this.source = source;
		setSourceDataLine();
		load();
	}

	public WaveFile(String path) {
		this(new WaveSource(path));
	}

	private void setSourceDataLine() {
		InputStream is = source.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);

		try {
			af = AudioSystem.getAudioFileFormat(bis).getFormat();
			bis.close();

			DataLine.Info info = new DataLine.Info(SourceDataLine.class, af);

			sdl = (SourceDataLine) AudioSystem.getLine(info);
			sdl.open();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void load() {
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			is = source.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			ais = AudioSystem.getAudioInputStream(bis);
			isClose = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	public void setVolume(double ratio) {
		FloatControl fc = (FloatControl) sdl.getControl(FloatControl.Type.MASTER_GAIN);

		// Converts an amplitude ratio to decibels, so 1 gives 0 dB and 0.5 gives about -6.02 dB.
		// The ratio must be above zero for a finite value.
		double newValue = Math.log10(ratio) * 20;
		fc.setValue((float) newValue);
	}

	public void skip(double sec) {
		skip(toByteCount(sec));
	}

	private void skip(long n) {
		try {
			// After a reload, the position becomes the number of bytes actually skipped.
			readedSize = ais.skip(n);
		} catch (Exception e) {
		}
	}

	public void setLoopStartPoint(double sec) {
		loopStartPoint = toByteCount(sec);
	}

	public void setLoopEndPoint(double sec) {
		loopEndPoint = toByteCount(sec);
		// -1 removes the end point, so each pass plays to the end of the stream.
		if (sec == -1) loopEndPoint = Long.MAX_VALUE;
	}

	/**
	 * Converts seconds to bytes: 44100 Hz, 16 bits, 2 channels gives 1411200 / 8 = 176400 bytes
	 * per second, so 1.5 s is 264600. The count is rounded down to whole frames.
	 */
	private long toByteCount(double sec) {
		double bitNum = af.getSampleRate() * af.getSampleSizeInBits() * af.getChannels();
		long n = (int) (bitNum / 8 * sec);
		n -= n % af.getFrameSize();
		return n;
	}

	public void start() {
		Thread th = new Thread(this);
		th.start();
	}

	public void stop() {
		isPlaying = false;
		sdl.stop();
	}

	public void close() {
		sdl.close();
		try {
			is.close();
		} catch (Exception e) {
		}
		isClose = true;
		isPlaying = false;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void run() {
		// A second start while playing returns here without doing anything.
		if (isPlaying) return;

		isPlaying = true;
		sdl.start();
		byte[] data = new byte[1024];
		int size = -1;
		int count = 0;
		while (isPlaying) {
			try {
				size = ais.read(data);
			} catch (Exception e) {
				e.printStackTrace();
				size = -1;
			}

			if (size != -1) {
				// Cuts the last chunk so nothing past the loop end is written.
				if (loopEndPoint < readedSize + size) size = (int) (loopEndPoint - readedSize);

				sdl.write(data, 0, size);
				readedSize += size;
			}

			if (size != -1 && (loopEndPoint > readedSize)) continue;
			count++;
			// The file plays loopCount times in all, and -1 loops forever. With 3, count reaches 1
			// and 2 and loops, then stops at 3. With 0 or 1 it plays once.
			if (count < loopCount || loopCount == -1) {

				load();
				skip(loopStartPoint);
			} else {
				break;
			}
		}

		// After stop() the flag is false, so this block is skipped. On a natural end, buffered
		// audio is drained before closing, which sets isClose.
		if (isPlaying) {
			sdl.drain();
			sdl.stop();
			close();
		}
	}

	/**
	 * @return the isClose
	 */
	public boolean isClose() {
		return isClose;
	}
}
