package unnamed;

import java.lang.reflect.Field;

/**
 * Boots the real GameMidlet once in a headless MicroEmulator and drives its canvas: keys go
 * through Navigator.keyPressed as the device sends them.
 */
public final class Emulator {

	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	public static final int FIRE = -5;

	private static boolean started = false;

	public static synchronized void start() {
		if (started)
			return;
		started = true;
		org.microemu.app.Headless.main(new String[] { "--device", "device/device.xml", "--appclassloader", "system", "com.valroto.home.GameMidlet" });
		for (int i = 0; i < 100 && Navigator.getScreen() == null; i++)
			sleep(50);
		Config.getInstance().setFrameDelay(20);
	}

	/**
	 * Presses a key (a Canvas key code, or '0'..'9') and waits until a frame has taken it.
	 */
	public static void press(int keyCode) {
		Navigator.current.keyPressed(keyCode);
		waitFor(Navigator.current, "keys", new Integer(0));
		frames(3);
	}

	public static void frames(int n) {
		sleep(n * 40);
	}

	/**
	 * Waits up to ten seconds for a field of obj to take a value.
	 */
	public static boolean waitFor(Object obj, String field, Object value) {
		for (int i = 0; i < 500; i++) {
			if (value.equals(get(obj, field)))
				return true;
			sleep(20);
		}
		return false;
	}

	public static Object get(Object obj, String name) {
		try {
			return field(obj.getClass(), name).get(obj);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void set(Object obj, String name, Object value) {
		try {
			field(obj instanceof Class ? (Class) obj : obj.getClass(), name).set(obj instanceof Class ? null : obj, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Class c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new IllegalArgumentException(name);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
