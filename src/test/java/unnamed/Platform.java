package unnamed;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Runs the platform stand-in (stubs/PlatformServer.java) on a free loopback port and points the
 * game at it through the platform.url setting.
 */
public final class Platform {

	private static Process server;

	public static void start() throws Exception {
		start("stubs/platform-data.txt");
	}

	/**
	 * The stand-in seeded from another data file.
	 */
	public static void start(String data) throws Exception {
		int port;
		ServerSocket probe = new ServerSocket(0);
		port = probe.getLocalPort();
		probe.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/PlatformServer.java", String.valueOf(port), data).redirectErrorStream(true).start();
		final InputStream out = server.getInputStream();
		new Thread() {
			public void run() {
				try {
					while (out.read() >= 0) {
					}
				} catch (Exception e) {
				}
			}
		}.start();
		for (int i = 0; i < 300; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		System.setProperty("platform.url", "http://127.0.0.1:" + port + "/");
	}

	public static void stop() throws Exception {
		if (server != null) {
			server.destroy();
			server.waitFor();
			server = null;
		}
	}
}
