/*
 * Abstract base for the start-up sequence and related dialogs. updateSplash is called once per
 * frame. In state 110 it draws the game logo and, after ten frames, a sound on/off prompt that
 * onKeyPressed answers; state 111 plays a logo animation and returns true on the frame it ends.
 * Starting a game or submitting a score before loaded is true goes to the subclass's goTo with
 * code 1, 2 or 3, the same codes processPending replays from pendingAction. The class also paints
 * an exit screen and a message banner whose buttons depend on dialogState.
 */
package unnamed;

import com.valroto.home.GameMidlet;
import com.valroto.home.StoryData;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SplashScreen extends DialogScreen implements Screen {
	protected TextPager textPager = new TextPager();

	public Config config = Config.getInstance();

	public Screen nextScreen = null;
	

	/**
	 * Read once at construction; all layout here uses these cached sizes.
	 */
	protected int screenWidth = config.getWidth();

	protected int screenHeight = config.getHeight();
	

	/**
	 * 110 is the sound prompt, 111 the logo animation.
	 */
	private byte state = 110;


	/**
	 * Animation phase; frameCounter counts frames within a phase, or in state 110 the frames
	 * before the prompt appears.
	 */
	private int logoFrame = 0;

	private int frameCounter = 0;

	private Image[] logoImages = new Image[3];

	private byte pendingCode = -1;

	private int pendingScore = 0;

	private String pendingLevelCode = "";
	
	private boolean loaded = false;
	
	
	private int pendingAction = 0;
	
	/**
	 * -1 hides the banner; showMessage sets a visible state and resetBanner hides it again.
	 */
	private int dialogState = -1;
	
	public final void paintExitScreen(Graphics g) {
		Gfx.fill(g,0);
		Gfx.drawImage(g,Gfx.loadImage("/bbx/last.png"), (screenWidth>>1), (screenHeight>>1), Graphics.HCENTER|Graphics.VCENTER);
		g.setFont(config.getFont());
		g.setColor(0xffffff);
		textPager.paint(g);
		// The two soft-key labels trade sides when the config reports swapped soft keys.
		if(config.isSoftkeysSwapped()){
			
			g.drawString(
			"\u9000\u51fa",0, screenHeight - 8, Graphics.LEFT | Graphics.BOTTOM);
			
			g.drawString(
			"\u786E\u5B9A",screenWidth, screenHeight - 8, Graphics.RIGHT	| Graphics.BOTTOM);
		}else{
			g.drawString(
			"\u786E\u5B9A", 0, screenHeight - 8, Graphics.LEFT	| Graphics.BOTTOM);

			g.drawString(
			"\u9000\u51fa",screenWidth, screenHeight - 8, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}
	
	public final void prepareExitScreen(){    
            // Without more games there is nothing to show, so the app exits at once. Otherwise the
            // text box spans x 10 to screenWidth - 10, starts a third of the way down and is half
            // the screen tall.
            if (config.hasMoreGames()) {
                  if (this.textPager == null) {
                        this.textPager = new TextPager();
                  }
                  this.textPager
                  .layout("更多精彩游戏\n尽在游戏频道\nwap.portal.example"
                   , Font.getDefaultFont(), 10, screenHeight/3 , screenWidth-20, screenHeight/2, 0);
                  this.textPager.setColor(0xffffff);
                  this.textPager.setAlignment(2);
            } else {
                  Navigator.exit();
            }
      }
	
	public static void openMoreGames() {
                  try {
                        GameMidlet.getInstance().platformRequest("http://games.portal.example/gamecms/go/jpgd");
                  } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                  } finally {
                        Config.getSound().stop();
                        GameMidlet.quit();
                        Navigator.exit();
                  }
            }
	
	
	public final void onKeyPressed(final int keyCode) {
		
		// Keys are ignored until frameCounter reaches 10, after ten updateSplash calls, when the
		// prompt starts being drawn. The first mask turns sound on and the second turns it off;
		// both reset the counters for the animation.
		if (state == 110 && frameCounter >= 10) {
			if (Gfx.isPressed(keyCode, (1<<15))) {
				Config.getSound().setEnabled(true);
				if (screenWidth > 129) {
					// The tune is skipped on screens 129 pixels wide or less.
					Config.getSound().play("/bbx/sound1.mid",1);
				}
				logoFrame = 0;
				frameCounter = 0;
				state = 111;
			} else if (Gfx.isPressed(keyCode, (1<<16))) {
				Config.getSound().setEnabled(false);
				logoFrame = 0;
				frameCounter = 0;
				state = 111;
			}
		}
	}
	
	
	public final boolean updateSplash(final Graphics graphics, boolean tag) {
		if (state==110) {
			// the sound prompt is always shown
			final boolean askSound = true;
			Gfx.fill(graphics,0);
			// Screens 160 pixels tall or less pin the logo near the top, which leaves room for the
			// prompt.
			if (Config.getInstance().getHeight() <= 160) {
				Gfx.drawImage(graphics,Gfx.loadImage("/bbx/gamelogo.png"),
						(screenWidth >> 1), 5, Graphics.TOP | Graphics.HCENTER);
			}else{
				Gfx.drawImage(graphics,Gfx.loadImage("/bbx/gamelogo.png"),
						(screenWidth >> 1), (screenHeight-40)>>1, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (frameCounter < 10) {
				++frameCounter;
			} else if (askSound) {
				// bar sits 7 pixels above the soft-key images; the prompt's bottom edge and the
				// separator line are placed from it.
				int bar = screenHeight - (Gfx.loadImage("/bbx/no.png")).getHeight()
						- 7;
				Gfx.drawImage(graphics,Gfx.loadImage("/bbx/soundask.png"), config.getCenterX(), bar,
						Graphics.BOTTOM | Graphics.HCENTER);
				// The separator image is used when it loads; otherwise three one-pixel lines in
				// different colours are drawn at bar + 1 to bar + 3.
				if(Gfx.loadImage("/bbx/xian.png")!=null){
					graphics.drawImage(Gfx.loadImage("/bbx/xian.png"),
							0, bar+3, Graphics.BOTTOM | Graphics.LEFT);
				}else{
				graphics.setColor(0xb9cdcc);
				graphics.drawLine(0, (bar + 1), screenWidth, (bar + 1));
				graphics.setColor(0x0588c0);
				graphics.drawLine(0, (bar + 2), screenWidth, (bar + 2));
				graphics.setColor(0x11405f);
				graphics.drawLine(0, (bar + 3), screenWidth, (bar + 3));
				}
				if (Config.getInstance().isSoftkeysSwapped()) {
					Gfx.drawImage(graphics,Gfx.loadImage("/bbx/no.png"), 0, screenHeight
							- 2, Graphics.LEFT | Graphics.BOTTOM);
					Gfx.drawImage(graphics,Gfx.loadImage("/bbx/yes.png"), screenWidth,
							screenHeight - 2, Graphics.RIGHT
									| Graphics.BOTTOM);

				} else {
					Gfx.drawImage(graphics,Gfx.loadImage("/bbx/yes.png"), 0, screenHeight
							- 2, Graphics.LEFT | Graphics.BOTTOM);
					Gfx.drawImage(graphics,Gfx.loadImage("/bbx/no.png"), screenWidth,
							screenHeight - 2, Graphics.RIGHT
									| Graphics.BOTTOM);
				}
			} else {
				frameCounter = 0;
				state = 111;
			}
		} else {
			// Below 129 pixels wide, logo0, logo1 and logo2 each show for 15 frames. On the 45th
			// call logoFrame reaches 3 and is held at 2, then the cache is freed and true is
			// returned before drawing.
			if (screenWidth < 129) {
				Gfx.fill(graphics,0);
				if (++frameCounter == 15) {
					logoFrame++;
					frameCounter = 0;
				}
				if (logoFrame >= 3) {
					logoFrame = 2;
					frameCounter = 0;
					Gfx.clearCache();
					System.gc();
					return true;
				}
				graphics.drawImage(Gfx.loadImage("/bbx/logo" + logoFrame + ".png"),
						screenWidth >> 1, (screenHeight - 40) >> 1,
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				Gfx.drawImage(graphics,Gfx.loadImage("/bbx/bg.png"), config.getCenterX(), config.getCenterY(),
						Graphics.HCENTER | Graphics.VCENTER);
				// Wider screens draw three images side by side: phase 0 lasts 10 calls and phase 1
				// lasts 25. The call that ends phase 1 also counts toward phase 2's ten, so true
				// comes on the 44th call.
				switch(logoFrame){
					case 0:
						logoImages[0] = Gfx.loadImage("/bbx/logo2.png");
						logoImages[1] = Gfx.loadImage("/bbx/logo0.png");
						logoImages[2] = Gfx.loadImage("/bbx/logo1.png");
						if (++frameCounter == 10) {
							logoFrame++;
							frameCounter = 0;
							logoImages[0] = Gfx
									.loadImage("/bbx/logo50.png");
							logoImages[1] = Gfx
									.loadImage("/bbx/logo50.png");
							logoImages[2] = Gfx
									.loadImage("/bbx/logo50.png");
						}
						break;
					case 1:
						// In phase 1 the left and middle images alternate between logo51 and
						// logo52 in opposite order (at frameCounter 3: logo52 and logo51). Each
						// settles on a fixed image once frameCounter passes 15 and 20
						// respectively.
						logoImages[0] = (frameCounter > 15)?Gfx.loadImage("/bbx/logo4.png"): Gfx
								.loadImage("/bbx/logo5" + ((frameCounter % 2) + 1)
										+ ".png");
						logoImages[1] = (frameCounter > 20)?Gfx.loadImage("/bbx/logo2.png") : Gfx
								.loadImage("/bbx/logo5" + (((frameCounter + 1) % 2) + 1)
										+ ".png");
						logoImages[2] = Gfx.loadImage("/bbx/logo5" + ((frameCounter % 2) + 1)
								+ ".png");
						if (++frameCounter == 25) {
							logoFrame++;
							frameCounter = 0;
						}
						break;
					case 2:
						logoImages[0] = Gfx.loadImage("/bbx/logo4.png");
						logoImages[1] = Gfx.loadImage("/bbx/logo2.png");
						logoImages[2] = Gfx.loadImage("/bbx/logo3.png");
				}
				// Horizontal spacing of the outer images from the centre: 71 for width 240 or at
				// least 360, otherwise 51.
				int offset=51;
				if(screenWidth ==240 || screenWidth >=360){
					offset=71;
				}
				Gfx.drawImage(graphics,logoImages[0], (screenWidth >> 1) - offset,
						screenHeight >> 1, Graphics.HCENTER
								| Graphics.VCENTER);
				Gfx.drawImage(graphics,logoImages[1], screenWidth >> 1,
						screenHeight >> 1, Graphics.HCENTER
								| Graphics.VCENTER);
				Gfx.drawImage(graphics,logoImages[2], (screenWidth >> 1) + offset,
						screenHeight >> 1, Graphics.HCENTER
								| Graphics.VCENTER);

				if (logoFrame == 2) {
					if (++frameCounter == 10) {
						Gfx.clearCache();
						logoImages[0] = null;
						logoImages[1] = null;
						logoImages[2] = null;
						System.gc();
						return true;
					}
				}
			}
		}
		return false;
	}

	public final void submitScore(final int score, final String levelCode) {
		// Score and level code are stored first, so a deferred submit can be replayed later by
		// processPending.
		pendingScore = score;
		pendingLevelCode = levelCode;
		if (!loaded) {
			goTo(3);
		} else {
			new Thread(new ScoreSubmitter(this, levelCode, score)).start();
		}
	}

	public final byte getPendingCode() {
		return pendingCode;
	}

	public final void setPendingCode(byte code) {
		pendingCode = code;
	}

	public final boolean isLoaded() {
		return loaded;
	}

	/**
	 * loaded is set first, so the replayed calls run instead of deferring again. Action 1 starts
	 * with a sponsor and then submits, 2 starts, and 3 submits.
	 */
	public final void processPending() {
		loaded = true;
		switch (pendingAction) {
			case 1:
				startGameWithSponsor();
				submitScore(pendingScore, pendingLevelCode);
				break;
			case 2:
				startGame();
				break;
			case 3:
				submitScore(pendingScore, pendingLevelCode);
		}
	}

	public final void setPendingAction(int action) {
		pendingAction = action;
	}
	
	
	
	abstract public void goTo(int code);

	abstract public void onMessage(String message);

	
	public final void resetBanner() {
		dialogState = -1;
		textPager.reset();
	}
	protected final void paintBanner(final Graphics g) {
		// The banner's top sits above the banner and bt image heights measured from the bottom;
		// text starts 35 pixels in and 30 below that top.
		if (dialogState >= 0) {
			StoryData.drawBackground(g);
			int bar = screenHeight - (Gfx.loadImage("/banner.png")).getHeight()
					- (Gfx.loadImage("/bt.png")).getHeight();
			Gfx.drawImage(g,Gfx.loadImage("/banner.png"), config.getCenterX(), bar,
					Graphics.TOP | Graphics.HCENTER);
			textPager.setColor(0);
			textPager.setPosition(35, bar + 30);
			textPager.paint(g);
			if (dialogState == 1) {
				drawButtons(g, (byte) 0, (byte) 0xFF);
			} else if (dialogState == 3) {
				drawButtons(g, (byte) 0, (byte) 1);
			} else if (dialogState == 5) {
				drawButtons(g, (byte) 6, (byte) 1);
			} else {
				drawButtons(g, (byte) 3, (byte) 4);
			}
		}
	}

	/**
	 * state becomes dialogState: 1, 3 and 5 pick paintBanner's button pairs, any other (95) the
	 * default pair (3, 4).
	 */
	protected final void showMessage(final String message, int state) {
		// Laid out at 0,0 because paintBanner sets the position. The width of screenWidth - 70,
		// with paintBanner's 35-pixel left edge, leaves 35 pixels on the right.
		textPager.layout(message, config.getFont(), 0, 0, screenWidth - 70, 100, 0);
		textPager.setAlignment(2);
		textPager.setColor(0);
		dialogState = state;
	}
	
	public final int getDialogState(){
		return dialogState;
	}
	
	public final void startGame() {
		// Deferred to goTo(2) until loaded; processPending replays it through pendingAction 2.
		if (!loaded) {
			goTo(2);
			return;
		}
		final GameMidlet midlet = GameMidlet.getInstance();
		App.startGame(midlet);
	}

	public final void startGameWithSponsor() {
		if (!loaded) {
			goTo(1);
			return;
		}
		final GameMidlet midlet = GameMidlet.getInstance();
		final Screen screen = this.nextScreen;
		App.startGameWith(midlet, screen);
	}
}
