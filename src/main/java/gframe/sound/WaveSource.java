/*
 * Resolves a path string to a new input stream on each call, from a URL, a classpath resource or
 * the filesystem. The kind of source is chosen once in the constructor.
 */
package gframe.sound;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public final class WaveSource {
	private static final int FILE = 0;

	private static final int RESOURCE = 1;

	private static final int URL = 2;

	private final int type;

	private final String path;

	public WaveSource(String path) {
		this.path = path;
		// A URL is tried first. For example, "/music/a.wav" has no protocol, so it is read as a
		// resource relative to the root of the classpath.
		if (isValidURL(path)) {
			type = URL;
		} else if (path.startsWith("/")) {
			type = RESOURCE;
		} else {
			type = FILE;
		}
	}

	/**
	 * Each call opens a fresh stream, which the caller must close. A missing resource also yields
	 * null.
	 */
	public InputStream getInputStream() {
		InputStream is = null;

		if (type == URL) {
			try {
				is = new URL(path).openStream();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == RESOURCE) {
			is = getClass().getResourceAsStream(path);
		} else {
			try {
				is = new FileInputStream(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Null for files and URLs that fail to open.
		return is;
	}

	/**
	 * True whenever java.net.URL accepts the string, meaning it has a protocol the JVM knows.
	 */
	private boolean isValidURL(String path) {
		try {
			new URL(path);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
