/*
 * Plays MIDI sequences through a sequencer wired to a synthesizer, optionally with instruments
 * from a custom soundbank. The constructor opens both devices and connects them. setSoundbank
 * remembers the bank and its drum kits. setSequence then loads into the synthesizer only the
 * programs the sequence selects, plus one drum kit, before handing the sequence to the sequencer.
 * setSoundbank and setDrumInstrument therefore only take effect at the next setSequence.
 */
package gframe.sound;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;
import javax.sound.midi.Transmitter;

public final class Midi {

	private Sequencer seq;

	private Transmitter trans;

	private Synthesizer synth;

	private Receiver receiver;

	private Soundbank bank;

	private List<Instrument> drumInsts;

	private int drumInstrumentIndex;

	public Midi() {
		try {
			// Asks for a sequencer not connected to the default device, so its only output is the
			// receiver attached below. If opening fails, the error is printed and later fields
			// stay null.
			seq = MidiSystem.getSequencer(false);
			seq.open();
			trans = seq.getTransmitter();

			synth = MidiSystem.getSynthesizer();
			synth.open();
			receiver = synth.getReceiver();
			trans.setReceiver(receiver);

		} catch (Exception e) {
			e.printStackTrace();
		}
		drumInsts = new ArrayList<Instrument>();
	}

	public void setSoundbank(Soundbank bank) {
		this.bank = bank;
		Instrument[] instruments = bank.getInstruments();
		for (Instrument inst : instruments) {
			String info = inst.toString();
			// Drum kits are found by their description text. Repeated calls keep appending to the
			// same list.
			if (info.contains("Drumkit")) {
				drumInsts.add(inst);
			}
		}
	}

	private void loadInstrument(Sequence sequ) {
		// Without a soundbank, the synthesizer's loaded instruments are left as they are.
		if (bank == null) return;

		synth.unloadAllInstruments(bank);
		// Collects the program of every program change.
		Set<Integer> usedInstruments = new HashSet<Integer>();
		for (Track track : sequ.getTracks()) {
			for (int i = 0; i < track.size(); i++) {
				MidiEvent event = track.get(i);
				MidiMessage message = event.getMessage();
				if (message instanceof ShortMessage) {
					ShortMessage sm = (ShortMessage) message;
					// The first data byte of a program change is the program number, 0 to 127.
					if (sm.getCommand() == ShortMessage.PROGRAM_CHANGE) usedInstruments.add(sm.getData1());
				}
			}
		}

		Instrument[] instruments = bank.getInstruments();
		for (int i : usedInstruments) {
			// The program number is used as an index into the bank's instrument array, not as a
			// patch lookup. Programs beyond the array are skipped.
			if (i < 0 || instruments.length <= i) continue;
			Instrument inst = instruments[i];
			synth.loadInstrument(inst);
		}

		if (!drumInsts.isEmpty()) {
			// The drum index must be within the number of kits found, or this throws.
			synth.loadInstrument(drumInsts.get(drumInstrumentIndex));
		}
	}

	public void setDrumInstrument(int index) {
		drumInstrumentIndex = index;
	}

	public void setSequence(Sequence sequ) {
		loadInstrument(sequ);
		try {
			seq.setSequence(sequ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Sequencer getSequencer() {
		return seq;
	}

	public Synthesizer getSynthesizer() {
		return synth;
	}

	public void start() {
		seq.start();
	}

	public void close() {
		// Shuts down from the synthesizer side first, then the sequencer side.
		receiver.close();
		synth.close();
		trans.close();
		seq.close();
	}

	/**
	 * Both loaders return null when the stream cannot be read as the requested type.
	 */
	public static Soundbank getSoundbank(InputStream is) {
		Soundbank bank = null;
		try {
			bank = MidiSystem.getSoundbank(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bank;
	}

	public static Sequence getSequence(InputStream is) {
		Sequence seq = null;
		try {
			seq = MidiSystem.getSequence(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return seq;
	}
}
