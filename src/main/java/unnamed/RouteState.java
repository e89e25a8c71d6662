package unnamed;

/**
 * The screen number and parameter MessageScreen hands screen 17.
 */
public final class RouteState {
	public static int screenId;

	public static int param;
}
