package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Plays the MIDI music. The player's sound choice is kept in its own record store, so it
 * survives a restart.
 */
public final class SoundPlayer {

	private boolean enabled = false;
	private int volume = 100;
	private Player player = null;

	private static String storeName() {
		return Config.getInstance().getStoreName() + "_snd";
	}

	/**
	 * Takes the stored choice when there is one, else the given default.
	 */
	void setDefault(boolean enabled) {
		byte[] data = readSetting();
		this.enabled = data != null ? data[0] == 1 : enabled;
	}

	boolean hasSetting() {
		return readSetting() != null;
	}

	private static byte[] readSetting() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName(), false);
			return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
		} catch (Exception e) {
			return null;
		} finally {
			close(rs);
		}
	}

	private static void close(RecordStore rs) {
		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		byte[] data = new byte[] { (byte) (enabled ? 1 : 0) };
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName(), true);
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, 1);
			else
				rs.setRecord(1, data, 0, 1);
		} catch (Exception e) {
			Log.error("sound setting", e);
		} finally {
			close(rs);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Volume from 0 to 100.
	 */
	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * Plays a MIDI resource, looping loops times (-1 for ever). Does nothing while sound is off.
	 */
	public synchronized void play(String path, int loops) {
		if (!enabled)
			return;
		stop();
		try {
			InputStream in = getClass().getResourceAsStream(path);
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
			player.setLoopCount(loops);
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null)
				vc.setLevel(volume);
			player.start();
		} catch (Exception e) {
			Log.error("play " + path, e);
			player = null;
		}
	}

	/**
	 * Stops the music; play starts it again.
	 */
	public synchronized void pause() {
		try {
			if (player != null)
				player.stop();
		} catch (Exception e) {
			Log.error("pause", e);
		}
	}

	public synchronized void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
