/*
 * A Critter that steps one grid cell at a time toward the Target given to setTarget. update counts
 * ticks only while the board is unfinished and the state is 0, and each time the count passes 15
 * it calls moveTowardTarget. That method tries a step on a randomly preferred axis, then on the
 * other axis, then any open direction.
 */
package unnamed;

import com.valroto.home.MapView;

public final class ChaserEnemy extends Critter {
	/**
	 * Random start so enemies built together do not all move on the same tick.
	 */
	private int moveTimer = 0;

	private Target target = null;

    // {direction, column step, row step}
    private static int[][] DIRECTIONS = {
        {1, -1,  0},
        {0, +1,  0},
        {2,  0, -1},
        {3,  0, +1}
    };

	public ChaserEnemy(MapView board, int id) {
		super(board, id);
		moveTimer = Gfx.random(0, 9);
	}

	public final void update() {
		super.update();
		// moveTimer is only incremented when both earlier checks pass; after a reset the move
		// fires on the sixteenth such tick.
		if (!board.isFinished() && getState() == 0 && ++moveTimer > 15) {
			moveTowardTarget();
			moveTimer = 0;
		}
	}

	/**
	 * target starts null and is read directly, so setTarget must run before the first move.
	 */
	public final void moveTowardTarget() {
		int col = target.getCol();
		int row = target.getRow();
		int moved = 0;
		// 0 tries the column first, 1 the row first. Example: enemy at (3,4), target at (5,2), hv
		// 0: it tries column 4 with code 0, and if that is blocked, row 3 with code 2.
		int hv = Gfx.random(0, 1);

		if (hv == 0) {
			if (col < getCol()) {
				if (board.canSlide(1, getCol()-1, getRow())) {
					moveTo(getCol() - 1, getRow());
              		moved = 1;
				}
			} else if (col > getCol()) {
				if (board.canSlide(0, getCol()+1, getRow())) {
					moveTo(getCol()+1, getRow());
              		moved = 1;
				}
			}
			if (moved == 0) {
                if (row < getRow()) {
                    if (board.canSlide(2, getCol(), getRow()-1)) {
                        moveTo(getCol(), getRow() - 1);
                        moved = 1;
                    }
                } else if (row > getRow()) {
                    if (board.canSlide(3, getCol(), getRow()+1)) {
                        moveTo(getCol(), getRow() + 1);
                        moved = 1;
                    }
                }
            }
        } else {
            if (row < getRow()) {
                if (board.canSlide(2, getCol(), getRow()-1)) {
                    moveTo(getCol(), getRow() - 1);
                    moved = 1;
                }
            } else if (row > getRow()) {
                if (board.canSlide(3, getCol(), getRow()+1)) {
                    moveTo(getCol(), getRow() + 1);
                    moved = 1;
                }
            }
            if (moved == 0) {
                if (col < getCol()) {
                    if (board.canSlide(1, getCol()-1, getRow())) {
                        moveTo(getCol() - 1, getRow());
                        moved = 1;
                    }
                } else if (col > getCol()) {
                    if (board.canSlide(0, getCol()+1, getRow())) {
                        moveTo(getCol() + 1, getRow());
                        moved = 1;
                    }
                }
            }
        }

		// Also reached when the enemy already shares the target's cell; the scan begins at a
		// random index, and the enemy stays put if all four directions are blocked.
		if (moved == 0) {
	        int start = Gfx.random(0, 3);
	        for (int i = 0; i < 4; i++) {
	            int j = (i + start) % 4;
	            if (board.canSlide(DIRECTIONS[j][0],
	                               getCol() + DIRECTIONS[j][1],
	                               getRow() + DIRECTIONS[j][2])) {
	                moveTo(getCol() + DIRECTIONS[j][1],
	                       getRow() + DIRECTIONS[j][2]);
	                break;
	            }
	        }
		}
    }

	public final void setTarget(Target target) {
		this.target = target;
	}
}
