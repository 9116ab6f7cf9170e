/*
 * Writes a 2 s ramp WAV whose sample n holds n and plays it through WaveFile, alone or through
 * WavePlayer. The bytes that reached the recording device are compared with ramp ranges. The cases
 * cover a path, a classpath resource and a URL as sources, skip, loop start and end points, and
 * the player's limit of ten files until update drops the finished or stopped ones.
 */
package gframe.sound;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Plays to the stand-in ALSA device (stubs/asound.conf), which records what reaches it to
 * target/alsa-out.raw.
 */
class WaveFileTest {

	/**
	 * played compares the whole file with a single playback, so each check relies on the device
	 * recording only the latest playback; MidiTest reads the same file.
	 */
	static final Path DEVICE = Paths.get("target/alsa-out.raw");

	static final String PATH = "target/ramp.wav";

	/** 2 s of 8000 Hz, 16-bit mono whose sample n holds n: 1 s is 8000 samples. */
	@BeforeAll
	static void writeRamp() throws Exception {
		// 16000 samples of 2 bytes each take 32000 bytes.
		ByteBuffer data = ByteBuffer.allocate(32000).order(ByteOrder.LITTLE_ENDIAN);
		for (int n = 0; n < 16000; n++) {
			data.putShort((short) n);
		}
		// The format is 8000 Hz, 16 bit, one channel, signed, little-endian (bigEndian false),
		// matching the byte order the ramp was written in.
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		AudioInputStream ramp = new AudioInputStream(new ByteArrayInputStream(data.array()), format, 16000);
		AudioSystem.write(ramp, AudioFileFormat.Type.WAVE, new File(PATH));
		// Copies the WAV under the classpath root's snd folder so that "/snd/ramp.wav" resolves as
		// a resource.
		Path resources = Paths.get(WaveFileTest.class.getResource("/").toURI()).resolve("snd");
		Files.createDirectories(resources);
		Files.copy(Paths.get(PATH), resources.resolve("ramp.wav"), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * ranges holds start and end pairs, with each end excluded. For example, ramp(0, 12000, 8000,
	 * 12000) gives 0 to 11999 and then 8000 to 11999. The buffer holds up to three full ramps.
	 */
	static short[] ramp(int... ranges) {
		ShortBuffer samples = ShortBuffer.allocate(16000 * 3);
		for (int i = 0; i < ranges.length; i += 2) {
			for (int n = ranges[i]; n < ranges[i + 1]; n++) {
				samples.put((short) n);
			}
		}
		short[] expected = new short[samples.position()];
		((ShortBuffer) samples.flip()).get(expected);
		return expected;
	}

	/** Waits until the file has played and closed, and returns what reached the device. */
	static short[] played(WaveFile file) throws Exception {
		// Waits up to 200 times 50 ms, 10 s, for the file to close.
		for (int i = 0; i < 200 && !file.isClose(); i++) {
			Thread.sleep(50);
		}
		ShortBuffer samples = ByteBuffer.wrap(Files.readAllBytes(DEVICE)).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		short[] played = new short[samples.remaining()];
		samples.get(played);
		return played;
	}

	static short[] play(WaveFile file) throws Exception {
		file.start();
		return played(file);
	}

	@Test
	void aPathAResourceAndAUrlPlayEverySample() throws Exception {
		WavePlayer player = new WavePlayer();
		WaveFile file = new WaveFile(PATH);
		player.start(file);
		assertArrayEquals(ramp(0, 16000), played(file));
		player.update(0);
		player.close();

		assertArrayEquals(ramp(0, 16000), play(new WaveFile("/snd/ramp.wav")));
		assertArrayEquals(ramp(0, 16000), play(new WaveFile(new File(PATH).toURI().toURL().toString())));
	}

	@Test
	void skipStartsAtItsPointAndLoopPassesRunFromLoopStartToLoopEnd() throws Exception {
		WaveFile file = new WaveFile(PATH);
		// 1.0 s at 8000 samples a second skips 8000 samples, so playback runs from 8000 to the
		// end.
		file.skip(1.0);
		assertArrayEquals(ramp(8000, 16000), play(file));

		file = new WaveFile(new WaveSource(PATH));
		file.setLoopCount(3);
		file.setLoopStartPoint(1.0);
		// 1.5000625 s is 24001 bytes, half a sample past 12000: points fall on whole samples
		file.setLoopEndPoint(1.5000625);
		// Traced: the first pass runs from 0 to the loop end at 12000, and the other two passes
		// run from the loop start at 8000 to 12000, three passes in all.
		assertArrayEquals(ramp(0, 12000, 8000, 12000, 8000, 12000), play(file));
	}

	@Test
	void thePlayerTakesTenFilesUntilUpdateDropsTheFinishedOrStoppedOnes() throws Exception {
		WavePlayer player = new WavePlayer();
		for (int i = 0; i < 10; i++) {
			WaveFile file = new WaveFile(PATH);
			file.skip(1.5);
			player.start(file);
			// Each file plays to its end, but the player keeps it until update.
			played(file);
		}
		WaveFile eleventh = new WaveFile(PATH);
		eleventh.skip(1.5);
		player.start(eleventh);
		Thread.sleep(300);
		// With ten files held, the eleventh is neither played nor closed.
		assertFalse(eleventh.isClose() || eleventh.isPlaying());

		player.update(0);
		player.start(eleventh);
		// Skipping 1.5 s is 12000 samples, so samples 12000 to 15999 play.
		assertArrayEquals(ramp(12000, 16000), played(eleventh));

		// Ten looping files, each stopped as it plays: stop closes them, so update drops them too
		player.update(0);
		for (int i = 0; i < 10; i++) {
			WaveFile file = new WaveFile(PATH);
			// A loop count of -1 loops without end, so only stop closes these files.
			file.setLoopCount(-1);
			player.start(file);
			// Waiting until the file plays makes stop act on a running file.
			while (!file.isPlaying()) {
				Thread.sleep(10);
			}
			player.stop();
		}
		player.update(0);
		eleventh = new WaveFile(PATH);
		eleventh.skip(1.5);
		player.start(eleventh);
		assertArrayEquals(ramp(12000, 16000), played(eleventh));
		player.close();
	}
}
