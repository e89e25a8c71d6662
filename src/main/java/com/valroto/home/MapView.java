/*
 * Runs one level of a tile-grid game and draws it. changeState must be given 20, 30 and 40 in that
 * order. State 20 resets score, timer and the enemy Vector. State 30 parses the level's rows into
 * MapCell tiles and creates the Target hero and the ChaserEnemy sprites from cell codes. State 40
 * points the enemies at the hero and centres the grid, and from then on update advances hero,
 * enemies and cells each frame and sets finished on a catch or a cleared board.
 */
package com.valroto.home;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.ChaserEnemy;
import unnamed.Config;
import unnamed.Critter;
import unnamed.Gfx;
import unnamed.MapCell;
import unnamed.Target;

public final class MapView {
	
	/**
	 * Static so that the static tileX and tileY can read them; all views share one pair, and both
	 * stay 0 until a view passes state 40.
	 */
	private static int originX;//表格原点
	private static int originY;

	private int screenWidth;
	public GameScreen screen;
	/*map data*/
	private int level = 0;
	private int score = 0;
	private int seconds = 0;
	private MapCell[][] tiles = null;
	private Target hero = null;
	private Vector sprites = null;
	private boolean finished = false;
	private long startTime = 0;
	/**
	 * Filled once per counted second: minute tens and units, a fixed 10, then second tens and
	 * units.
	 */
	private int[] timeDigits = new int[5];
	private int screenHeight;
	/**
	 * Run of consecutive bonus-5 pickups by the hero; any other pickup in dropOn, and state 20,
	 * set it back to 0.
	 */
	private int comboCount = 0;
	
	public MapView(GameScreen gameScreen){
		screenWidth = Config.getInstance().getWidth();
		screenHeight = Config.getInstance().getHeight();
		screen = gameScreen;
	}
	
	public final void changeState(int state){
		switch(state){
			case 20:
				seconds = 0;
				comboCount = 0;
				score = 0;
				finished = false;
				// The Vector is only created here, so state 20 must run before state 30 or
				// anything else walks sprites.
				if(sprites == null){
					sprites = new Vector(1);
				}else{
					sprites.removeAllElements();
				}
			break;
			case 30:
				// The first row's field count fixes the column count; a later row with fewer
				// fields throws when indexed, and extra fields are ignored.
				Vector vector = loadLevelRows(level);
				String strs = (String) vector.elementAt(0);
				String[] rowStr = Gfx.split(strs, ",");
				// Tiles are indexed [col][row]. The fields of a line are the columns, drawn down the
				// screen, and the lines are the rows, drawn across it, so "0,3,0,1" gives 4 columns.
				tiles = new MapCell[rowStr.length][vector.size()];
				for (int j = 0; j < tiles[0].length; j++) {
					rowStr = Gfx.split((String) vector.elementAt(j), ",");
					for (int i = 0; i < tiles.length; i++) {
						int code = Integer.parseInt(rowStr[i].trim());
						if (code > 0) {
							tiles[i][j] = new MapCell();
							// decode's result picks the critter that starts here: 1 makes the hero
							// (the last such cell scanned wins), above 1 an enemy built with that
							// id.
							int critterId = tiles[i][j].decode(code);
							if (critterId == 1) {
								hero = new Target(this, 1);
								hero.moveTo(i, j);
							} else if (critterId > 1) {
								ChaserEnemy spr = new ChaserEnemy(this,
										critterId);
								spr.moveTo(i, j);
								sprites.addElement(spr);
							}
						}
					}
				}
			break;
			case 40:
				for (Enumeration e = sprites.elements(); e.hasMoreElements();) {
					ChaserEnemy spr = (ChaserEnemy) e.nextElement();
					spr.setTarget(hero);
				}
				// Grid columns are 35 px apart down the screen and rows 40 px across it, centred on
				// screen. For example, height 320 with 5 columns gives 20 + (320 - 140) / 2 = 110.
				originX = 20 + (screenHeight - (tiles.length - 1) * 35) / 2;
				// With width 240 and a level's six rows, (240 - 5 * 40) / 2 = 20.
				originY = (screenWidth - (tiles[0].length - 1) * 40) / 2;
			break;
		}
	}
	
	public final void paint(Graphics g) {
		Gfx.drawImage(g, Gfx.loadImage("/map.png"), 0, 0, 0);
		
		/*paint cell*/
		Critter spr = null;
		// Each column's cells are drawn first, then the critters standing in that column, so later
		// columns draw over earlier ones.
		for(int col = 0; col < tiles.length; col++){
			for(int row = 0; row < tiles[col].length; row++){
				if(tiles[col][row] == null)continue;
				if(tiles[col][row].getType() == 0){
					tiles[col][row] = null;
					continue;
				}
				// Columns run down the screen, so the row gives the x position through tileY and
				// the column gives the y position through tileX.
				tiles[col][row].draw(g, tileY(row), tileX(col));
			}
			/*Draw sprite*/
			if(hero.getCol() == col)hero.draw(g, 0, 0);
			for (Enumeration e = sprites.elements(); e.hasMoreElements();) {
				spr = (ChaserEnemy) e.nextElement();
				if(spr.getCol() == col)spr.draw(g, 0, 0);
			}
		}		
		
		/*Draw level and score*/
		Gfx.drawNumber(g, Gfx.loadImage("/num1.png"), true, level + 1, 65, 15, Graphics.BOTTOM|Graphics.HCENTER);
		Gfx.drawNumber(g, Gfx.loadImage("/num1.png"), true, score, 205, 15, Graphics.BOTTOM|Graphics.HCENTER);
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void update() {
		if(hero != null){
			hero.update();
			// Only type 7 and type 5 cells act on a critter standing on them, and they do so every
			// frame.
			if (hasTile(hero.getCol(), hero.getRow())) {
				if (tiles[hero.getCol()][hero.getRow()] != null){
					if ((tiles[hero.getCol()][hero.getRow()].getType() == 7)
							|| (tiles[hero.getCol()][hero.getRow()].getType() == 5)){
						tiles[hero.getCol()][hero.getRow()].interact(hero);
					}
				}
			}
		}
		
		/*process Enemy*/
		ChaserEnemy chaser = null;
		for (Enumeration e = sprites.elements(); e.hasMoreElements();) {
			chaser = (ChaserEnemy) e.nextElement();
			// A catch ends the round: the first time it sets hero state 5 and enemy state 6, later
			// only that enemy updates; either way the return skips later enemies, the cells and
			// the timer for this frame.
			if(chaser.getCol() == hero.getCol() && chaser.getRow() == hero.getRow()){
				if(!finished){
					finished = true;
					hero.setState((byte) 5);
					chaser.setState((byte) 6);
				}else{
					chaser.update();
				}
				return;
			}else{
				chaser.update();
				if(hasTile(chaser.getCol(), chaser.getRow())){
					if(tiles[chaser.getCol()][chaser.getRow()] != null){
						if((tiles[chaser.getCol()][chaser.getRow()].getType() == 7) ||
							 (tiles[chaser.getCol()][chaser.getRow()].getType() == 5)){
							tiles[chaser.getCol()][chaser.getRow()].interact(chaser);
						}
					}
				}
			}
		}
		
		MapCell cell = null;
		// Stays true only if no remaining cell has a non-zero bonus; one cell still holding a
		// bonus blocks the win.
		boolean isWin = true;
		for (int col = 0; col < tiles.length; col++) {
			for (int row = 0; row < tiles[col].length; row++) {
				if (tiles[col][row] == null)continue;
				if (tiles[col][row].getType() == 0) {
					tiles[col][row] = null;
					continue;
				}
				cell = tiles[col][row];
				cell.update();
				if (cell.getBonus() != 0) {
					isWin = false;
				}
			}
		}
		if((!finished) && isWin){
			finished = true;
			hero.setState((byte) 6);
		}
		
		// timer counter
		if (startTime == 0)
			startTime = System.currentTimeMillis();
		else if (System.currentTimeMillis() - startTime > 1000) {
			startTime = System.currentTimeMillis();
			seconds++;
			int minutes = seconds / 60;
			timeDigits[0] = minutes / 10;
			timeDigits[1] = minutes % 10;
			timeDigits[2] = 10;
			minutes = seconds % 60;
			timeDigits[3] = minutes / 10;
			timeDigits[4] = minutes % 10;
		}
	}

	public final void onKey(int keyCode){
		// left, right (the row), down, up (the column)
		if(Gfx.isPressed(keyCode, 4112))
			moveHero(0, -1);
		else if(Gfx.isPressed(keyCode, 8256))
			moveHero(0, 1);
		else if(Gfx.isPressed(keyCode, 2304))
			moveHero(1, 0);
		else if(Gfx.isPressed(keyCode, 1028))
			moveHero(-1, 0);		
	}
	
	private void moveHero(int dCol, int dRow) {
		if (hero.getState() == 0) {
			int col = hero.getCol();
			int row = hero.getRow();
			col += dCol;
			row += dRow;
			hero.moveTo(col, row);
		}
	}

	/**
	 * False outside the grid and for null or type-0 cells, so after a true result tiles[col][row]
	 * is in range and non-null.
	 */
	public final boolean hasTile(int col, int row) {
		if(col < 0 || row < 0)return false;
		if(col >= tiles.length || row >= tiles[col].length)return false;
		return tiles[col][row] != null && tiles[col][row].getType() != 0;
	}

	/**
	 * param is unused; it sets result 1 and then state 21 on the owning screen.
	 */
	public final void endGame(int param) {
		screen.setResult(1);
		screen.setState((byte) 21);
	}
	
	// every level takes six rows of the level file
	private Vector loadLevelRows(int levelIndex) {
		String s = null;
		try {
			s = new String(Gfx.readResource("/g0.bin"), "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String[] rowStrs = Gfx.split(s, "\r\n");
		Vector vector = new Vector();
		int startRow = levelIndex * 6;
		for (int row = startRow; row < (startRow + 6); row++) {
			if (rowStrs.length > 2)
				vector.addElement(rowStrs[row].trim());
		}
		return vector;
	}

	public final void setLevel(int index) {
		level = index;
	}

	public final int getScore() {
		return score;
	}

	/**
	 * Columns are 35 px apart down the screen and rows 40 px across it, counted from the origin
	 * set in state 40.
	 */
	public static int tileX(int col){
		return originX + col * 35;
	}
	
	public static int tileY(int row){
		return originY + row * 40;
	}
	
	/**
	 * Off-grid or empty landings put the critter in state 2; otherwise the cell's interact runs
	 * and only the hero scores the cell's bonus.
	 */
	public final void dropOn(Critter critter, int col, int row) {
		if(hasTile(col, row)){
			MapCell tile = tiles[col][row];
			// When interact returns 6, every type-7 and type-6 cell takes the landed-on cell's
			// open flag.
			if(tile.interact(critter) == 6){
				for(int i=0;i<tiles.length;i++){
					for(int j=0;j<tiles[i].length;j++){
						if(tiles[i][j] != null && tiles[i][j].getType() == 7){
							tiles[i][j].setOpen(tile.isOpen());
						}else if(tiles[i][j] != null && tiles[i][j].getType() == 6){
							tiles[i][j].setOpen(tile.isOpen());
						}
					}
				}
			}if(tile == null)return;
			if(critter instanceof Target){
				// Three bonus-5 picks in a row add 5, 10 and 15; a following pick of 3 adds 3 and
				// resets the run.
				int pick = tile.takeBonus();
				// a bonus of 5 builds up a combo
				if(pick == 5){
					comboCount++;
					score += comboCount * pick;
				}else{
					comboCount = 0;
					score += pick;
				}
			}
		}else{
			critter.setState((byte) 2);
		}
	}

	/**
	 * A cell can be entered only if it exists, is not type 4 and holds no enemy; the hero's own
	 * position is not checked.
	 */
	public final boolean canSlide(int dir, int col, int row) {
		if(!hasTile(col, row))return false;
		if(tiles[col][row].getType() == 4)return false;
		if(hasSpriteAt(col, row))return false;
		
		// A type-3 cell also needs the cell two steps on to pass the same tests: dir 0 checks col
		// + 2, 1 checks col - 2, 2 checks row - 2 and 3 checks row + 2; any other dir, or a
		// missing far cell, refuses.
		if(tiles[col][row].getType() == 3){
			switch(dir){//前方目标点合法性检测
				case 0:
					if(hasTile(col + 2, row)){
						if(tiles[col + 2][row].getType() == 4)return false;
						if(hasSpriteAt(col + 2, row))return false;
						return true;
					}
					break;
				case 1:
					if(hasTile(col - 2, row)){
						if(tiles[col - 2][row].getType() == 4)return false;
						if(hasSpriteAt(col - 2, row))return false;
						return true;
					}
					break;
				case 2:
					if(hasTile(col, row - 2)){
						if(tiles[col][row - 2].getType() == 4)return false;
						if(hasSpriteAt(col, row - 2))return false;
						return true;
					}
					break;
				case 3:
					if(hasTile(col, row + 2)){
						if(tiles[col][row + 2].getType() == 4)return false;
						if(hasSpriteAt(col, row + 2))return false;
						return true;
					}
					break;		
			}
			return false;
		}
		
		return true;
	}

	private boolean hasSpriteAt(int col, int row) {
		ChaserEnemy sprite = null;
		for (Enumeration e = sprites.elements(); e.hasMoreElements();) {
			sprite = (ChaserEnemy) e.nextElement();
			if(sprite.getCol() == col && sprite.getRow() == row){
				return true;
			}
		}
		return false;
	}
}
