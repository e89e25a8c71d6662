/*
 * Models one animated grid critter whose state, one of idle, moving, falling, burning, attacking,
 * start-attacking or win, is advanced by update and drawn by draw. moveTo records a pixel offset
 * that points back toward the old tile, and update shrinks that offset each tick so the sprite
 * slides into its new cell. setState restarts the animation and, on entering idle, reports the
 * critter's cell to the board through dropOn. Falling, burning and win end by passing an outcome
 * to the board or its screen, chosen by whether this is a Target or a ChaserEnemy.
 */
package unnamed;

import com.valroto.home.MapView;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Critter
{
	private int index = 0;
	private int col;
	private int row;
	/**
	 * Size of one frame: the sprite sheet is split into 3 columns of frames and 4 rows, and draw
	 * picks the row by dir.
	 */
	private int frameWidth = 0;
	private int frameHeight = 0;

	private byte state = Critter.STATUS_IDLE;
	private int facing = 0;
	/**
	 * 0 when col grows, 1 when col shrinks, 2 when row shrinks, 3 when row grows; used as the
	 * sheet row in draw and as the direction in step.
	 */
	private byte dir = 0;
	private int frame = 0;
	/**
	 * Pixel distance from the new tile back to the previous one, added to the drawing anchor only
	 * while moving or attacking.
	 */
	private int offsetY = 0;
	private int offsetX = 0;

	private final static byte STATUS_IDLE = 0;
	private final static byte STATUS_MOVING = 1;
	private final static byte STATUS_FALLING = 2;
	private final static byte STATUS_BURNING = 3;
	private final static byte STATUS_ATTACKING = 4;
	private final static byte STATUS_START_ATTACKING = 5;
	private final static byte STATUS_WIN = 6;

	/**
	 * Pixels per column (TW) and per row (TH), used to turn a cell change into a starting offset.
	 */
	private final static int TW = 35;
	private final static int TH = 40;

	// Sprite frame indices per state, played in order
	private static int[][] frameTable = new int[][] {
		new int[] { 0 },
		new int[] { 0, 1, 2 },
		new int[] { 0, 1, 2, 3 },
		new int[] { 0, 1, 0, 1, 0, 1, 0, 1 },
		new int[] { 0, 0, 1, 1, 2, 2 },
		new int[] { 0, 0, 1 },
		new int[] { 0, 1 }
	};

	private String imagePath = "";

	MapView board = null;

	/**
	 * Loads the sheet only to measure its frame size. board is assigned before setState because
	 * entering idle calls board.dropOn.
	 */
	public Critter(MapView mapView, int i)
	{
		index = i;
		board = mapView;
		imagePath = (new StringBuffer("/m/laoshu")).append(i).append(".png").toString();
		Image bitmap = Gfx.loadImage(imagePath);
		frameWidth = bitmap.getWidth() / 3;
		frameHeight = bitmap.getHeight() / 4;
		setState(Critter.STATUS_IDLE);
	}

	/**
	 * Offsets come from the old cell, so col and row are overwritten last. For example, going from
	 * col 3 to col 5 gives offsetX = 35 * (3 - 5) = -70 and dir 0. A row change is handled second,
	 * so it overrides dir on a diagonal move.
	 */
	public final void moveTo(int col, int row)
	{
		if (this.col != col) {
			offsetX = TW * (this.col - col);
			if (this.col < col) dir = 0;
			else dir = 1;
		} else {
			offsetX = 0;
		}

		if (this.row != row) {
			offsetY = TH * (this.row - row);
			if (this.row < row) {
				dir = 3;
				facing = 0;
			} else {
				dir = 2;
				facing = 2;
			}
		} else {
			offsetY = 0;
		}

		// A two-cell jump on either axis plays the attack animation, and any other move plays the
		// walk.
		if ((Math.abs(this.col - col) == 2) || (Math.abs(this.row - row) == 2)) {
			setState(Critter.STATUS_ATTACKING);
		} else {
			setState(Critter.STATUS_MOVING);
		}

		this.col = col;
		this.row = row;
	}

	public final void draw(Graphics g, int x, int y)
	{
		int tileCenterY = MapView.tileY(row);
		int tileCenterX = MapView.tileX(col) - 20 + Gfx.random(0, 1);
		int bodyAnchorY = tileCenterY, bodyAnchorX = tileCenterX;
		Image bitmap = null;
		switch (this.state) {
			case STATUS_MOVING:
			case STATUS_ATTACKING:
				bodyAnchorY += offsetY;
				bodyAnchorX += offsetX;

				// The attack lunges left by 5 px per frame up to frame 3, then returns by 5 * (8 -
				// frame), so frame 3 and frame 5 both give 15. Walking shifts by 3 or 6.
				if (frame > 0) {
					if (state == STATUS_ATTACKING) {
						if (frame < 4) bodyAnchorX -= (5 * frame);
						else bodyAnchorX -= (5 * ((8 - frame)));
					} else {
						bodyAnchorX -= (3 * frame);
					}
				}
				break;
			case STATUS_FALLING:
				bitmap = Gfx.loadImage((new StringBuffer("/m/fall").append(index).append(".png")).toString());
				// The fall sheet has 4 frames side by side, and the sprite drifts 4 px per frame.
				bodyAnchorX += (frame << 2);
				Gfx.drawRegion(g, bitmap, (bitmap.getWidth() / 4) * frameTable[state][frame], 0, bitmap.getWidth() / 4, bitmap.getHeight(), facing, bodyAnchorY, bodyAnchorX, Graphics.BOTTOM | Graphics.HCENTER);
				return;
			case STATUS_BURNING:
				bitmap = Gfx.loadImage((new StringBuffer("/m/burn")).append(index).append(".png").toString());
				bodyAnchorX -= 10;
				Gfx.drawRegion(g, bitmap, (bitmap.getWidth() / 2) * frameTable[state][frame], 0, bitmap.getWidth() / 2, bitmap.getHeight(), facing, bodyAnchorY, bodyAnchorX, Graphics.BOTTOM | Graphics.HCENTER);
				return;
			case STATUS_START_ATTACKING:
				if (!(this instanceof ChaserEnemy)) return;
				break;
			case STATUS_WIN:
				bitmap = Gfx.loadImage((new StringBuffer("/m/win")).append(index).append(".png").toString());
				// The modulo is needed because update keeps increasing frame past the table length
				// while in the win state.
				Gfx.drawRegion(g, bitmap, (bitmap.getWidth() / 2) * frameTable[state][frame % frameTable[state].length], 0, bitmap.getWidth() / 2, bitmap.getHeight(), facing, bodyAnchorY, bodyAnchorX, Graphics.BOTTOM | Graphics.HCENTER);
				return;
		}

		// The sheet column comes from frameTable for the state, and the row comes from dir.
		Gfx.drawRegion(g, Gfx.loadImage(imagePath), frameWidth * frameTable[state][frame], dir * frameHeight, frameWidth, frameHeight, 0, bodyAnchorY, bodyAnchorX, Graphics.BOTTOM | Graphics.HCENTER);
	}

	public void update()
	{

		switch (state) {
			case Critter.STATUS_IDLE:
				// Idle has one frame, so frame stays 0. A critter whose cell has no tile on the
				// board starts falling.
				frame = ((frame + 1) % frameTable[state].length);
				if (board.hasTile(col, row)) break;
				setState(Critter.STATUS_FALLING); break;
			case Critter.STATUS_MOVING:
				if (frame == frameTable[state].length - 1) {
					setState(Critter.STATUS_IDLE); break;
				}
				++frame;
				// Integer halving: -70, then -35, then -17. After frame 2 the state turns idle,
				// and idle draws no offset.
				if (offsetY != 0) offsetY /= 2;
				if (offsetX != 0) offsetX /= 2;
				break;
			case Critter.STATUS_FALLING:
				if (frame == frameTable[state].length - 1) {
					board.endGame(1); break;
				}
				++frame; break;
			case Critter.STATUS_BURNING:
				if (frame == frameTable[state].length - 1) {
					// Any burning critter that is not a Target must be a ChaserEnemy, or this cast
					// fails.
					if (this instanceof Target) {
						board.endGame(1);
					} else {
						ChaserEnemy enemy = (ChaserEnemy) this;
						enemy.moveTowardTarget();
					}
					break;
				}
				++frame; break;
			case Critter.STATUS_ATTACKING:
				if (frame == frameTable[state].length - 1) {
					setState(Critter.STATUS_IDLE); break;
				}
				++frame;
				// Shrinks the offset by four fifths each tick: -70 becomes -56, then -44
				// (truncated), over the six attack frames.
				if (offsetY != 0) offsetY = (offsetY << 2) / 5;
				if (offsetX != 0) offsetX = (offsetX << 2) / 5;
				break;
			case Critter.STATUS_START_ATTACKING:
				break;
			case Critter.STATUS_WIN:
				++frame;
				// The win pose plays for 11 updates before the result is passed to the game screen.
				if (frame > 10) {
					if (this instanceof Target) board.screen.setResult(0);
					else board.screen.setResult(1);
					board.screen.setState((byte)21);
				}
				break;
		}
	}

	public final int getCol()
	{
		return col;
	}

	public final int getRow()
	{
		return row;
	}

	/**
	 * Asking for the current non-idle state again does nothing, so a running animation is not
	 * restarted. Idle always resets the frame and calls dropOn again.
	 */
	public final void setState(byte s)
	{
		if (s != Critter.STATUS_IDLE && state == s) {
			return;
		}
		state = s;
		frame = 0;
		if (s == Critter.STATUS_IDLE) {
			board.dropOn(this, col, row);
		}
	}

	public final byte getState()
	{
		return state;
	}

	/**
	 * Repeats the last direction with a two-cell move, so the moveTo call always selects the
	 * attack animation.
	 */
	public final void step()
	{
		switch (dir) {
			case 0:
				moveTo(col + 2, row);
				break;
			case 1:
				moveTo(col - 2, row);
				break;
			case 2:
				moveTo(col, row - 2);
				break;
			case 3:
				moveTo(col, row + 2);
				break;
		}
	}
}
