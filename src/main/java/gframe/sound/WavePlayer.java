/*
 * Starts wave files on a pool of up to ten threads and tracks them so that closed ones can be
 * dropped on each update. stop and isPlaying act only on the file started most recently.
 */
package gframe.sound;

import gframe.state.Updatable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WavePlayer implements Updatable {
	private double volumeRatio = 1;

	private WaveFile sf;

	private List<WaveFile> sfs = Collections.synchronizedList(new ArrayList<WaveFile>());

	private ExecutorService es = Executors.newFixedThreadPool(MAX);

	private static final int MAX = 10;

	public void setVolume(double ratio) {
		volumeRatio = ratio;
	}

	public void start(WaveFile sf) {
		// Further starts are ignored until update removes closed files from the list.
		if (MAX <= sfs.size()) return;

		this.sf = sf;
		// The volume is applied only when a file starts, so setVolume does not change files
		// already playing.
		sf.setVolume(volumeRatio);
		es.submit(sf);
		sfs.add(sf);
	}

	public void start(String path) {
		start(new WaveFile(path));
	}

	public void stop() {
		sf.stop();
		sf.close();
	}

	public void close() {
		for (WaveFile sf : sfs) {
			sf.close();
		}
		es.shutdown();
	}

	public boolean isPlaying() {
		if (sf == null) return false;

		return sf.isPlaying();
	}

	@Override
	public void update(int count) {
		// Goes backwards so a removal does not shift the entries still to be visited.
		for (int i = sfs.size() - 1; 0 <= i; i--) {
			WaveFile sf = sfs.get(i);
			if (sf.isClose()) sfs.remove(sf);
		}
	}
}
