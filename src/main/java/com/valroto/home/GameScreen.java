/*
 * Drives a small game's whole front end as one screen object whose byte `state` picks the current
 * view. handleKey routes each key by state, renderContent paints by state, and release runs the
 * per-tick logic: the loading bar and the board update. setState runs the entry work for the state
 * it switches to. The usual path is splash (1), cover (2), intro (38) and menu (3). From the menu
 * it goes to level select (16), loading (13) and play (14), and a finished level shows results
 * (21). State 3 must be entered before states 4 or 5, because only its entry builds the help and
 * about pagers they use.
 */
package com.valroto.home;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;
import unnamed.App;
import unnamed.Navigator;
import unnamed.SplashScreen;
import unnamed.Gfx;
import unnamed.TextPager;

public final class GameScreen extends SplashScreen {

    /**
     * Current view. It is normally changed through setState, but the returns from help and sound
     * to play assign 14 directly, which skips setState's entry work (setPaused(false), gc, cache
     * clear) so the pause menu stays open.
     */
    private byte state;
    /**
     * True when the sound screen is the first thing shown; a sound choice then leads on to the
     * intro instead of the menu.
     */
    private boolean firstLaunch = true;
    /**
     * Each value is both a row of /menuf.png (8 rows) and the code the menu key switch acts on.
     * menuIndex wraps over its length.
     */
    private int[] menuItems;
    private int menuIndex;
    /**
     * Codes double as rows of /pausew.png (7 rows) in drawPause and as cases in the pause key
     * switch.
     */
    private int[] pauseItems;
    private int pauseIndex;
    private boolean paused;
    /**
     * Starts at -1 because advanceIntro increments before use, so the first page shown is 0.
     */
    private int introIndex;
    /**
     * Shared static board, replaced each time a GameScreen is constructed.
     */
    private static MapView board = null;
    private int pendingAction;
    private ScoreStore levelProgress;
    /**
     * Level index 0 to 8. It wraps modulo 9 and indexes both the stored scores and messageCodes.
     */
    private int selectedLevel;
    /**
     * While not -1, play-state keys and board updates are both held back.
     */
    private int pendingDialog;
    private TextPager helpPager;
    private TextPager aboutPager;
    /**
     * Loading progress, raised by 10 per tick in release and used as the bar fill percentage.
     */
    private int loadPercent;
    /**
     * Only 0 or 1 are acted on in handleKey. It also selects the row of /result.png, and 0 makes
     * setState(21) record the score.
     */
    private int resultCode;
    /**
     * One entry per level, passed with the board score to submitScore for the selected level.
     */
    private String[] messageCodes;
    /**
     * When not -1, renderContent skips drawing and counts pendingDelay down each frame, then
     * switches to this state.
     */
    private byte pendingState;
    private int pendingDelay;

    public GameScreen() {
    	menuItems = new int[]{0, 6, 7, 5, 1, 2, 3, 4};
    	menuIndex = 0;
    	pauseItems = new int[]{0, 5, 6, 1, 2, 3};
    	pauseIndex = 0;
    	paused = false;
    	introIndex = -1;
    	pendingAction = 0;
    	levelProgress = ScoreStore.getInstance();
    	selectedLevel = 0;
    	pendingDialog = -1;
    	helpPager = null;
    	aboutPager = null;
    	loadPercent = 0;
    	resultCode = 0;
    	messageCodes = new String[]{"10504", "10505", "10506", "10507", "10508", "10509", "10510", "10511", "10512"};
    	pendingState = -1;
    	pendingDelay = 0;
        // The start view depends on whether a sound setting already exists: if it does, the splash
        // plays (1); otherwise the sound screen (7) asks first and firstLaunch routes its answer
        // to the intro.
        config.setReady(true);
        if (config.hasSoundSetting()) {
            setState((byte) 1);
            firstLaunch = false;
        } else {            
            setState((byte) 7);
            firstLaunch = true;
        }
        // Neither setState(1) nor setState(7) touches board, so creating it after the state is set
        // is enough.
        board = new MapView(this);
        setOwner(new ItemPainter());

        App.init(10604, "YOUR_APP_ID", "YOUR_APP_KEY");
        // Value slots 5 and 6 of the shared Config are handed to App as the player info.
        App.setPlayerInfo(Config.getInstance().getValueSlots()[5], Config.getInstance().getValueSlots()[6]);
    }

    /**
     * Stores the flag as the pending action and raises dialog 95. handleKey then answers that
     * dialog, and goOnline replays the pending action once login succeeds.
     */
    public final void goTo(int flag) {
        setPendingAction(flag);
        showMessage("\u9700\u8981\u8054\u7f51\u624d\u80fd\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\uff0c\u662f\u5426\u7acb\u523b\u8054\u7f51", 95);
    }

    /**
     * Logs in on its own thread, so the frames go on, then replays what waited for it.
     */
    private void goOnline() {
        // App.login runs off the paint thread. processPending only follows a successful login, so
        // a failed login leaves the pending action unreplayed.
        new Thread() {
            public void run() {
                if (App.login()) {
                    processPending();
                }
            }
        }.start();
    }

    public final void handleKey(int key) {
        // While dialog 95 is up it takes every key and returns, so no state handler sees keys
        // until it is dismissed.
        if (getDialogState() == 95) {
            if (Gfx.isPressed(key, 32768)) {
                goOnline();
                resetBanner();
            } else if (Gfx.isPressed(key, 65536)) {
                resetBanner();
            }
            return;
        }
        switch (state) {
            case 1:
                onKeyPressed(key);
                break;
            case 2:
                // Any nonzero key leaves the cover for the intro.
                if (key != 0) {
                    setState((byte) 38);
                }
                break;
            case 3:
                if (Gfx.isPressed(key, 5140)) {
                    // Wraps both ways; with 8 items, moving up from index 0 gives (0 - 1 + 8) % 8
                    // = 7.
                    menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
                } else if (Gfx.isPressed(key, 10560)) {
                    menuIndex = (menuIndex + 1) % menuItems.length;
                } else if (Gfx.isPressed(key, 49184)) {
                    // Acts on the item code, not the cursor position, so reordering menuItems
                    // keeps each action tied to its frame.
                    switch (menuItems[menuIndex]) {
                        case 0:
                            setState((byte) 16);
                            break;
                        case 2:
                            setState((byte) 4);
                            break;
                        case 3:
                            setState((byte) 5);
                            break;
                        case 4:
                            showConfirm(new ExitAction(this), "", "退出游戏？");
                            break;
                        case 1:
                            setState((byte) 7);
                            break;
                        case 5:
                            openMoreGames();
                            break;
                        case 6:
                            startGame();
                            break;
                        case 7:
                            startGameWithSponsor();
                            break;
                    }
                }
                break;
            case 4:
                if (Gfx.isPressed(key, 1028)) {
                    helpPager.previousPage();
                    break;
                } else if (Gfx.isPressed(key, 2304)) {
                    helpPager.nextPage();
                    break;
                } else if (Gfx.isPressed(key, 65536)) {
                    if (paused) {
                        // Direct assignment keeps paused true so play resumes on the pause menu;
                        // setState(14) would clear it.
                        state = 14;                
                        break;
                    }
                    setState( (byte)3 );
                }
                break;
            case 5:
                if (Gfx.isPressed(key, 1028)) {
                    aboutPager.previousPage();
                    break;
                } else if (Gfx.isPressed(key, 2304)) {
                    aboutPager.nextPage();
                    break;
                } else if (Gfx.isPressed(key, 65536)) {
                    setState((byte)3);
                }
                break;
            case 101:
            	if(Gfx.isPressed(key, 32768)){
            		setState((byte)3);
            	}    	
            	break;
            case 38:
            	if(Gfx.isPressed(key, 32768)){
            		advanceIntro();
            	}
            	break;
            case 7:
                // Turns sound on and starts the looping background track, then returns to
                // whichever screen led here: play if paused, the intro on first launch, otherwise
                // the menu.
                if (Gfx.isPressed(key, 32768)) {  
                	Config.getSound().setEnabled(true);
                    if (paused) {
                        state = 14;
                        Config.getSound().play("/bg.mid", -1);
                    }else if(firstLaunch){
                    	firstLaunch = false;
                    	setState((byte)38);
                    	Config.getSound().play("/bg.mid", -1);
                    }else{
                        setState((byte)3);
                        Config.getSound().play("/bg.mid", -1);
                    }    
                } else if (Gfx.isPressed(key, 65536)) {
                	// Turns sound off and stops playback, then returns along the same three paths
                	// as the other key.
                	Config.getSound().setEnabled(false);
                	Config.getSound().stop();
                    if (paused) {
                        state = 14;
                    }else if(firstLaunch){
                    	firstLaunch = false;
                    	setState((byte)38);
                    }else{
                        setState((byte)3);                                           
                    }
                }
                break;
            case 15:
            case 17:
                if (Gfx.isPressed(key, 65536)) {
                    setState((byte)3);
                }
                break;
            case 18:
                if (Gfx.isPressed(key, 32768)) {
                    openMoreGames();
                } else if (Gfx.isPressed(key, 65536)) {
                    GameMidlet.quit();
                    Navigator.close();
                }
                break;
            case 16:
                if (Gfx.isPressed(key, 10560)) {
                    // Cursor wraps over nine levels: from 8, the next step goes to 0.
                    selectedLevel = (selectedLevel + 1) % 9;
                } else if (Gfx.isPressed(key, 5140)) {
                    selectedLevel = (selectedLevel - 1 + 9) % 9;
                } else if (Gfx.isPressed(key, 49184)) {
                    // A stored score of -1 marks a level not yet opened; any other value lets the
                    // level load through state 13.
                    if (levelProgress.getScores()[selectedLevel] == -1) {
                        showMessage(new NoOpAction(this),"","关卡尚未开通");
                    } else {
                        board.setLevel(selectedLevel);
                        setState((byte)13);
                    }
                } else if (Gfx.isPressed(key, 65536)) {
                    setState((byte)3);
                }
                break;
            case 21:
                // A set pending code means a submit result is on screen. Code 0 falls into case 1,
                // so one matching key sets -2 and then at once -1, which leaves both cases at -1.
                if (getPendingCode() != -1) {
                    switch (getPendingCode()) {
                        case 0:
                            if (Gfx.isPressed(key, 65536)) {
                                setPendingCode((byte) -2);
                            }
                            // falls through
                        case 1:
                            if (Gfx.isPressed(key, 65536)) {
                                setPendingCode((byte) -1);
                            }
                            break;
                    }
                } else {
                    if (Gfx.isPressed(key, 32768)) {
                        // Code 0 advances to the next level, except that after the last level,
                        // index 8, it returns to level select instead. Code 1 reloads the current
                        // level without changing it.
                        if (0 == resultCode) {
                            if(selectedLevel == 8){
                                setState((byte)16);
                                return;
                            }        
                            selectedLevel++;
                            board.setLevel(selectedLevel);
                            setState((byte)13);
                        } else if (1 == resultCode) {
                            setState((byte)13);
                        }
                    } else if (Gfx.isPressed(key, 65536)) {
                    	setState((byte)16);
                    }else if (getPendingCode() != 0 && Gfx.isPressed(key, 32)) {
                        submitScore(board.getScore(), messageCodes[selectedLevel]);
                    }               
                }
                break;
            case 14:
                // Keys reach the game only when no dialog is pending.
                if (pendingDialog == -1) {
                    if (paused) {
                        if (Gfx.isPressed(key, 2304)) {
                            // Wraps at both ends: from the last item the next step goes back to 0.
                            pauseIndex = (pauseIndex == pauseItems.length - 1) ? 0 : pauseIndex + 1;
                        } else if (Gfx.isPressed(key, 1028)) {
                            pauseIndex = (pauseIndex == 0) ? pauseItems.length - 1 : pauseIndex - 1;
                        } else if (Gfx.isPressed(key, 49184)) {
                            switch (pauseItems[pauseIndex]) {
                                case 0:
                                    setPaused(false);
                                    break;
                                case 1:
                                    setState((byte) 7);
                                    break;
                                case 2:
                                    setState((byte) 4);
                                    break;
                                case 3:
                                    showConfirm(new BackToMenuAction(this), "", "\n确定要返回主菜单吗？");
                                    break;
                                case 5:
                                    startGame();
                                    break;
                                case 6:
                                    startGameWithSponsor();
                                    break; 
                            }
                        } else if (Gfx.isPressed(key, 65536)) {
                            setPaused(false);
                        }
                    } else if (Gfx.isPressed(key, 32768)) {
                        setPaused(true);
                    } else if (Gfx.isPressed(key, 65536)) {
                        showConfirm(new RestartAction(this), "", "\n确定要重新开始游戏？");
                    } else {
                        board.onKey(key);
                    }
                }
                break;
        }
    }

    public final void renderContent(Graphics g) {
        // While a delayed switch is pending nothing is drawn. For example, with pendingDelay 3 the
        // counter goes 2, 1, 0 and setState runs on the third frame.
        if (pendingState != -1) {
            if (--pendingDelay <= 0) {
                setState(pendingState);
            }
            return;
        }
        g.setFont(config.getFont());
        switch (state) {
            case 1:
                // Once the splash finishes, the music starts and the cover follows. If isLoaded is
                // false, goTo(0) raises the online prompt over the cover.
                if (updateSplash(g, true)) {
                    Config.getSound().play("/bg.mid", -1);
                    setState((byte) 2);
                    if (!isLoaded()) {
                        goTo(0);
                    }
                }
                break;
            case 2:
                Gfx.drawImage(g, Gfx.loadImage("/cover.png"), 0, 0, 0);
                // The prompt is drawn only when Gfx.random(0, 3) is above 0, so it flickers from
                // frame to frame.
                if (Gfx.random(0, 3) > 0) {
                    g.setFont(Gfx.font);
                    g.setColor(16711680);
                    g.drawString("按任意键继续", config.getCenterX(), screenHeight - 30, Graphics.BOTTOM|Graphics.HCENTER);
                }
                break;
            case 3:
                Gfx.drawImage(g, Gfx.loadImage("/cover.png"), 0, 0, 0);
                // The menu frame sits 40 px above the bottom. The box is drawn 33 px above that
                // and the item 10 px below it.
                int y = screenHeight -40;
                int x = config.getCenterX();
                Gfx.drawImage(g, Gfx.loadImage("/kuang.png"), x, y -33, Graphics.TOP|Graphics.HCENTER);
                y += 10;
                drawMenuFrame(g, menuItems[menuIndex], x, y);
                {
                    // The two halves of /menujt.png are drawn 60 px either side of centre and
                    // jitter in opposite directions by the same random offset.
                    int arrowOffset = Gfx.random(-1, 1);
                    Image img = Gfx.loadImage("/menujt.png");
                    int fw = img.getWidth() >> 1;
                    int fh = img.getHeight();
                    int ay = y + 3;
                    Gfx.drawRegion(g, img, 0, 0, fw, fh, 0, x - 60 + arrowOffset, ay, Graphics.VCENTER|Graphics.HCENTER);
                    Gfx.drawRegion(g, img, fw, 0, fw, fh, 0, x + 60 - arrowOffset, ay, Graphics.VCENTER|Graphics.HCENTER);
                }
                break;
            case 4:
                drawFrame(g);
                helpPager.paint(g);
                // Page arrows appear only when there is a page to move to in that direction.
                if (helpPager.hasNextPage()) {
                    Gfx.drawImage(g, Gfx.loadImage("/xx.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.BOTTOM|Graphics.HCENTER);
                }
                if (helpPager.hasPreviousPage()) {
                    Gfx.drawImage(g, Gfx.loadImage("/ss.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.BOTTOM|Graphics.HCENTER);
                }
                drawButtons(g, (byte)-1, (byte)1);
                break;
            case 5:
                drawFrame(g);
                aboutPager.paint(g);
                if (aboutPager.hasNextPage()) {
                    Gfx.drawImage(g, Gfx.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.BOTTOM|Graphics.HCENTER);
                }
                if (aboutPager.hasPreviousPage()) {
                    Gfx.drawImage(g, Gfx.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.BOTTOM|Graphics.HCENTER);
                }
                drawButtons(g, (byte)-1, (byte)1);
                break;
            case 13:
            {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                Gfx.drawBackground(g,"/commbg.png");
                Image image = Gfx.loadImage("/process.png");
                int imgw = image.getWidth();
                Gfx.drawImage(g, image, (screenWidth - imgw) / 2, 100, 0);
                image = Gfx.loadImage("/process1.png");
                imgw = image.getWidth();
                // Reuses the x declared under case 3; it shares the switch's scope and is assigned
                // here before use.
                x = (screenWidth - imgw) / 2;
                // Fill width grows with loadPercent over imgw - 2; for imgw 102 at 50 percent it
                // is 100 * 50 / 100 = 50 px.
                Gfx.drawRegion(g, image, 0, 0, ((imgw - 2) * loadPercent) / 100, image.getHeight(), 0, x, 100, 0);
                g.setColor(16711680);
                g.setFont(Config.getInstance().getFont());
                // The text sits above y 90, just over the bar drawn at 100.
                g.drawString(new StringBuffer(String.valueOf(loadPercent)).append("% 载入中。。。").toString(), screenWidth >> 1, 90, Graphics.BOTTOM|Graphics.HCENTER);
            }
            break;
            case 7:
                drawFrame(g);
                Gfx.drawImage(g, Gfx.loadImage("/sound.png"), (screenWidth >> 1), 100, Graphics.TOP|Graphics.HCENTER);
                drawButtons(g, (byte)3, (byte)4);
                break;
            case 14:
                drawPause(g);
                break;
            case 15:
            case 17:
                break;
            case 16:
                drawLevelSelect(g);
                break;
            case 18:
                paintExitScreen(g);
                break;
            case 21:
                drawResults(g);
                break;
            case 38:
            case 101:
                drawIntro(g);
                break;
            case 39:
                drawContinue(g);
                break;
        }
        // Drawn after the state content so any open banner overlays it.
        if (getDialogState() != -1) {
            paintBanner(g);
        }
    }

    /**
     * Paints the board via drawPause first so the result panel sits over the finished game. The
     * pending code then picks the extra text and buttons: 2 shows a waiting message over a fresh
     * background, 1 and 0 each show their own message with one button, and any other value shows
     * the two default buttons.
     */
    private void drawResults(Graphics g) {
        drawPause(g);
        StoryData.drawBackground(g);
        Image image = Gfx.loadImage("/banner.png");
        int x = config.getCenterX();
        Gfx.drawImage(g, image, x, 90, Graphics.TOP|Graphics.HCENTER);
        image = Gfx.loadImage("/result.png");
        int imgw = image.getWidth();
        int ih = image.getHeight() / 2;
        // /result.png holds two rows; resultCode 0 takes the top row and 1 the bottom.
        Gfx.drawRegion(g, image, 0, ih * resultCode, imgw, ih, 0, x, 80, Graphics.TOP|Graphics.HCENTER);
        g.setColor(16711680);
        if(getPendingCode() != 0){
                g.setColor(16711680);
                g.drawString("按5键  提交成绩", x, 235, Graphics.TOP|Graphics.HCENTER);
        }
        if(getPendingCode() == 2){
            StoryData.drawBackground(g);
            g.setColor(16711680);
            g.drawString("请稍后正在提交成绩", x, 120, Graphics.TOP|Graphics.HCENTER);
        }else if(getPendingCode() == 1){
            g.setColor(16711680);
            g.drawString("提交失败！", x, 180, Graphics.TOP|Graphics.HCENTER);
            this.drawButtons(g, (byte)-1, (byte)1);
        }else if(getPendingCode() == 0){
            g.setColor(16711680);
            g.drawString("提交成功！", x, 180, Graphics.TOP|Graphics.HCENTER);
            this.drawButtons(g, (byte)-1, (byte)1);
        }else{                    
            drawButtons(g,(byte)6, (byte)1);
        }
    }

    /**
     * Lays levels out in three columns, each levx wide, centred at levx / 2 and stepping by levx.
     * Rows start at 110 and are 75 px apart; at width 240 the centres are 40, 120 and 200.
     */
    private void drawLevelSelect(Graphics g) {
        drawFrame(g);
        int levx = screenWidth / 3;
        int x = levx / 2;
        int levy = 110;
        int y = levy;
        int[] scores = levelProgress.getScores();
        Image image = Gfx.loadImage("/gate1.png");
        int imgw = image.getWidth() / 2;
        int imgh = image.getHeight();
        for (int i = 0; i < scores.length; i++) {
            // Locked levels use /gate0.png. Open ones draw a randomly chosen half of /gate1.png
            // each frame, which animates them.
            if (scores[i] == -1) {
                Gfx.drawImage(g, Gfx.loadImage("/gate0.png"), x, y, Graphics.BOTTOM|Graphics.HCENTER);
            } else {
                Gfx.drawRegion(g, image, imgw * Gfx.random(0, 1), 0, imgw, imgh, 0, x, y, Graphics.BOTTOM|Graphics.HCENTER);
            }
            Gfx.drawNumber(g, Gfx.loadImage("/num2.png"), false, i + 1, x - 10, y, Graphics.TOP|Graphics.HCENTER);
            if (i == selectedLevel) {
                Gfx.drawImage(g, Gfx.loadImage("/5.png"), x - 15, y, Graphics.TOP|Graphics.RIGHT);
            }
            // After every third level the next one starts a new row at the first column.
            if (i % 3 == 2) {
                x = levx / 2;
                y += 75;
            } else {
                x += levx;
            }
        }
        drawButtons(g, (byte)0, (byte)1);
    }

    /**
     * Clears to black, draws illustration /jq<introIndex>.png at the top and places the text pager
     * just below it. advanceIntro must already have laid out the text for that index.
     */
    private void drawIntro(Graphics g) {
        Gfx.fill(g, 0);
        Image illustration = Gfx.loadImage(new StringBuffer("/jq").append(introIndex).append(".png").toString());
        Gfx.drawImage(g, illustration, config.getCenterX(), 20, Graphics.TOP|Graphics.HCENTER);
        textPager.setPosition(15, 20 + illustration.getHeight()+ 10);
        textPager.paint(g);
        drawButtons(g, (byte)6, (byte)-1);
    }

    /**
     * Draws two fixed rows from /contin.png: the right half of the top row at y 100 with the focus
     * marker on its left, and the left half of the bottom row at y 130.
     */
    private void drawContinue(Graphics g) {
        Gfx.drawBackground(g, "/gatebg.png");
        Image image = Gfx.loadImage("/contin.png");
        int imgw = image.getWidth() / 2;
        int ih = image.getHeight() / 2;
        int x = config.getCenterX();
        for (int i = 0; i < 2; i++) {
            if (0 == i) {
                Gfx.drawRegion(g, image, imgw, 0, imgw, ih, 0, x, 100, Graphics.TOP|Graphics.HCENTER);
                Gfx.drawImage(g, Gfx.loadImage("/fouce.png"), x - (imgw / 2), 100, Graphics.TOP|Graphics.RIGHT);
            } else {
                Gfx.drawRegion(g, image, 0, ih, imgw, ih, 0, x, 130, Graphics.TOP|Graphics.HCENTER);
            }
        }
        drawButtons(g, (byte)0, (byte)1);
    }

    /**
     * When paused, stacks the pause items 29 px apart from y 90; otherwise it paints the board
     * with the play buttons.
     */
    private void drawPause(Graphics g) {
        if (paused) {
            Gfx.drawImage(g, Gfx.loadImage("/pausebg.png"), 0, 0, 0);
            int x = screenWidth >> 1;
            int y = 90;
            Gfx.drawImage(g, Gfx.loadImage("/kuang.png"), x, 60, Graphics.TOP|Graphics.HCENTER);
            for (int i = 0; i < pauseItems.length; i++) {
                Image words = Gfx.loadImage("/pausew.png");
                int ww = words.getWidth();
                int wh = words.getHeight() / 7;
                Image itemBg = Gfx.loadImage("/menuwbg.png");
                // the lower half of the background marks the selected entry
                if (i == pauseIndex) {
                    // The selected entry uses the lower half of /menuwbg.png and the others use
                    // the upper half.
                    Gfx.drawRegion(g, itemBg, 0, itemBg.getHeight() / 2, itemBg.getWidth(), itemBg.getHeight() / 2, 0, x, y, Graphics.VCENTER|Graphics.HCENTER);
                } else {
                    Gfx.drawRegion(g, itemBg, 0, 0, itemBg.getWidth(), itemBg.getHeight() / 2, 0, x, y, Graphics.VCENTER|Graphics.HCENTER);
                }
                Gfx.drawRegion(g, words, 0, pauseItems[i] * wh, ww, wh, 0, x, y, Graphics.VCENTER|Graphics.HCENTER);
                y += 29;
            }
        } else {
            board.paint(g);
            drawButtons(g, (byte)2, (byte)9);
        }
    }

    /**
     * /menuf.png is cut into 8 equal rows; frame picks the row.
     */
    private static void drawMenuFrame(Graphics g, int frame, int x, int y) {
        Image img = Gfx.loadImage("/menuf.png");
        int fh = img.getHeight() / 8;
        Gfx.drawRegion(g, img, 0, fh * frame, img.getWidth(), fh, 0, x, y, Graphics.VCENTER|Graphics.HCENTER);
    }

    /**
     * Moves to the next intro page. Past the last entry of StoryData.introTexts it resets to -1
     * and opens the menu.
     */
    private void advanceIntro() {
        introIndex++;

        if (introIndex >= StoryData.introTexts.length) {
            introIndex = -1;
            setState((byte) 3);
            return;
        }
        Image image = Gfx.loadImage(new StringBuffer("/jq").append(introIndex).append(".png").toString());
        // The text area is laid out below the same illustration drawIntro shows, with its height
        // reduced by the image height plus 45 px.
        this.textPager.layout(StoryData.introTexts[introIndex], config.getFont(), 15, image.getHeight() + 35, screenWidth - 30, screenHeight - image.getHeight() - 25 - 20, 3);
        textPager.startReveal((byte)1);
        textPager.setColor(16777215);
    }

    /**
     * Draws the common background. Level select, state 15, help and about also get a header box:
     * level select uses its own title image and the others use menu frame rows 1, 2 and 3.
     */
    private void drawFrame(Graphics g) {
        Gfx.drawImage(g, Gfx.loadImage("/commbg.png"), 0, 0, 0);
        int offset = -1;
        switch (state) {
            case 16:
                offset = 100;
                break;
            case 15:
                offset = 1;
                break;
            case 4:
                offset = 2;
                break;
            case 5:
                offset = 3;
                break;
        }
        if (offset != -1) {
            Gfx.drawImage(g, Gfx.loadImage("/kuang.png"), config.getCenterX(), 32, Graphics.BOTTOM|Graphics.HCENTER);
            if (offset == 100) {
                Gfx.drawImage(g, Gfx.loadImage("/gaunk.png"), config.getCenterX(), 12, Graphics.VCENTER|Graphics.HCENTER);
            } else {
                drawMenuFrame(g, offset, config.getCenterX(), 12);
            }
        }
    }

    public final void setState(byte state) {
        // Every switch runs gc before the entry work and clears the image cache after it, so
        // images are reloaded for each new view.
        System.gc();
        this.state = state;
        switch (this.state) {
            case 3:
                // Both pagers are built once on the first visit to the menu, and help and about
                // depend on that having happened.
                if (helpPager == null) {
                    helpPager = new TextPager();
                    helpPager.layout(config.getHelpText(), config.getFont(), 15, 50, screenWidth - 30, screenHeight - 80, 1);
                    helpPager.setColor(16777215);
                    helpPager.setAlignment(0);
                }
                if (aboutPager == null) {
                    aboutPager = new TextPager();
                    aboutPager.layout(config.getAboutText(), config.getFont(), 15, 50, screenWidth - 30, screenHeight - 80, 3);
                    aboutPager.setColor(16777215);
                    aboutPager.setAlignment(2);
                }
                setPaused(false);
                break;
            case 4:
                if (textPager == null) {
                    textPager = new TextPager();
                }
                // Rewinds to the first page so help always opens at the start.
                while (helpPager.hasPreviousPage()) {
                    helpPager.previousPage();
                }
                break;
            case 5:
                while (aboutPager.hasPreviousPage()) {
                    aboutPager.previousPage();
                }
                break;
            case 38:
                introIndex = -1;
                advanceIntro();
                break;
            case 13:
                loadPercent = 0;
                break;
            case 14:
                setPaused(false);
                break;
            case 18:
                prepareExitScreen();
                break;
            case 21:
                if (resultCode == 0) {
                    // Only resultCode 0 stores the board score for the selected level.
                    levelProgress.recordScore(selectedLevel , board.getScore());
                }
                break;
        }
        Gfx.clearCache();
    }

    /**
     * Per-tick logic. While loading, the board is told the current percent (0, 10, ... 100). The
     * tick that sees 100 clamps it and starts play, which takes 11 ticks in all.
     */
    public final void release() {
        switch (state) {
            case 13:
                board.changeState(loadPercent);
                if (loadPercent >= 100) {
                    loadPercent = 100;
                    setState((byte) 14);
                } else {
                    loadPercent += 10;
                }
                break;
            case 14:
                // The board advances only when neither the pause menu nor a dialog is showing.
                if (!paused && pendingDialog == -1) {
                    board.update();
                }
                break;
        }
    }

    /**
     * Resets the cursor, so the pause menu always opens on its first item.
     */
    private void setPaused(boolean isPaused) {
        paused = isPaused;
        pauseIndex = 0;
    }

    public final void setResult(int i) {
        resultCode = i;
	}

    /**
     * Resuming restarts the looping background track; losing focus pauses sound.
     */
    public final void setActive(boolean active) {
        if(active){
            Config.getSound().play("/bg.mid", -1);
        }else{
            Config.getSound().pause();
        }
    }

    public final boolean isFinished() { return false; }

	/**
	 * Any message, whatever its text, queues an AnswerChecker as the next screen.
	 */
	public final void onMessage(String msg) {	
            nextScreen = new AnswerChecker(this);	
	}

    /**
     * Gives package code access to the per-level codes without making the field public.
     */
    static String[] getMessageCodes(GameScreen screen) {
        return screen.messageCodes;
    }

    /**
     * Gives package code the selected level index, 0 to 8.
     */
    static int getSelectedLevel(GameScreen screen) {
        return screen.selectedLevel;
    }

}
