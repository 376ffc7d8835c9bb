package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The music: current track, volume and the on/off switch (settings row 2: 0 开 on, 1 关 off). A track plays
 * through javax.microedition.media only when a file of its name is in the jar; none ships, so
 * nothing sounds.
 */
public final class Soundtrack {
	private static String name;
	private static int loops;
	private static int volume = 100;
	private static boolean enabled = DeviceInfo.getSetting(2) == 0;
	private static Player player;

	/** Makes name the current track and plays it when sound is on; loops -1 is forever. */
	public static void play(int channel, int kind, String trackName, int loopCount) {
		name = trackName;
		loops = loopCount;
		if (enabled) {
			start();
		}
	}

	/** The fief-map track (its name must start with "map"). */
	public static void play() {
		play(0, 1, "map.mp3", -1);
	}

	/** The current track, null before any play. */
	public static String getName() {
		return name;
	}

	/** level 0..100. */
	public static void setVolume(int channel, int level) {
		volume = level;
		if (player != null) {
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(level);
			}
		}
	}

	public static void enableSound() {
		enabled = true;
		start();
	}

	public static void disableSound() {
		enabled = false;
		stop();
	}

	private static void start() {
		stop();
		if (name == null) {
			return;
		}
		InputStream in = Soundtrack.class.getResourceAsStream("/" + name);
		if (in == null) {
			return;
		}
		try {
			player = Manager.createPlayer(in, "audio/mpeg");
			player.setLoopCount(loops);
			player.realize();
			setVolume(0, volume);
			player.start();
		} catch (Exception e) {
			TimeUtil.log("sound: " + e);
			player = null;
		}
	}

	private static void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
