/*
 * A Critter with no behaviour of its own, used as the cell that ChaserEnemy walks toward.
 */
package unnamed;

import com.valroto.home.MapView;

public final class Target extends Critter {

	public Target(MapView board, int id) {
		super(board, 1);
	}
}
