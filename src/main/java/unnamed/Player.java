package unnamed;

/**
 * The logged-in player as the platform reports it: the top bar shows name, then detail and its
 * unit.
 */
public final class Player {
	public String name;
	public int detail;
	public String detailUnit;
}
