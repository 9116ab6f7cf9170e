/*
 * Builds a one-track MIDI sequence in memory with a program change and four notes on channel 0 and
 * one note on percussion channel 9, and writes it as a type 0 file. It then loads the file through
 * Midi, checks which instruments the synthesizer loaded and plays it to the end. The audio
 * recorded at WaveFileTest.DEVICE must not be near silence.
 */
package gframe.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;

class MidiTest {

	@Test
	void aSequencePlaysWithTheInstrumentsItSelects() throws Exception {
		Sequence made = new Sequence(Sequence.PPQ, 24);
		Track track = made.createTrack();
		track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 19, 0), 0));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 7, 100), 0));
		int tick = 0;
		// Each note lasts 6 ticks, so the four notes fill 24 ticks, one quarter note at 24 ticks
		// per quarter.
		for (int note : new int[] {60, 64, 68, 72}) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, note, 100), tick));
			tick += 6;
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, note, 0), tick));
		}
		// Channel 9 is the percussion channel, and it brings the drum kit into the loaded list.
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 9, 36, 100), 0));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 9, 36, 0), 6));
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		MidiSystem.write(made, 0, file);

		Midi midi = new Midi();
		midi.setSoundbank(midi.getSynthesizer().getDefaultSoundbank());
		midi.setDrumInstrument(0);
		midi.setSequence(Midi.getSequence(new ByteArrayInputStream(file.toByteArray())));
		List<String> loaded = new ArrayList<>();
		for (Instrument instrument : midi.getSynthesizer().getLoadedInstruments()) {
			loaded.add(instrument.getName());
		}
		// Sorting makes the check independent of the order in which the instruments were loaded.
		Collections.sort(loaded);
		assertEquals(Arrays.asList("Church Organ", "Standard Kit"), loaded);

		midi.start();
		Thread.sleep(100);
		// The sequencer is polled for up to 100 times 50 ms, 5 s, and the last 200 ms of sleep
		// lets the final sound reach the device before close.
		for (int i = 0; i < 100 && midi.getSequencer().isRunning(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		midi.close();
		byte[] played = Files.readAllBytes(WaveFileTest.DEVICE);
		int sound = 0;
		for (byte b : played) {
			if (b != 0) sound++;
		}
		// Playback must leave more than 1000 non-zero bytes in the recording.
		assertTrue(sound > 1000);
	}
}
