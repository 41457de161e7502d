import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the game canvas and answers the menus that the canvas hands over.
 */
public class cricket extends MIDlet {

    String currentScreen;
    boolean newGame;
    private GameCanvas canvas;

    /**
     * The first call builds the canvas, whose game thread starts at once; later calls only show it
     * again.
     */
    protected void startApp() {
        // Only the first start builds and loads; showing it again after a pause keeps the match.
        if (canvas == null) {
            currentScreen = "logo";
            canvas = new GameCanvas(this);
            canvas.initScreens();
            canvas.loadFonts();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // This stops the game loop and the sound.
        canvas.running = false;
        canvas.scene.stop();
    }

    /**
     * Main menu. While a match is paused (menuOpen) the list starts with Resume, so the other
     * entries sit one lower.
     */
    void select(int selection, boolean menuOpen) {
        if (menuOpen) {
            if (selection == 0) {
                canvas.replayPending = false;
                canvas.menuOpen = false;
                canvas.canvasActive = true;
                currentScreen = "canvas";
                return;
            }
            // This shifts past Resume so the other entries match the list without it.
            selection--;
        }
        if (selection == 0) {
            // A paused match would be lost: ask first, unless it was quit already.
            if (menuOpen && !newGame) {
                canvas.resumePending = true;
                canvas.currentTitle = "continue";
                return;
            }
            // Menu images are freed on the way into a new match.
            canvas.freeMenuImages();
            canvas.menuSelection = 0;
            canvas.currentTitle = "odi";
            canvas.menuOpen = false;
        } else if (selection == 1) {
            canvas.currentTitle = "settings";
        } else if (selection == 4) {
            canvas.currentTitle = "exit";
        } else {
            String[] lines = selection == 2 ? new String[]{"GAME RULES", "ONE DAY MATCH OF 5,", "10, 20 OR 50 OVERS.",
                    "WIN THE TOSS TO PICK", "BAT OR BOWL. THE SIDE", "BATTING SECOND MUST", "PASS THE TARGET.",
                    "BATTING CONTROLS", "5: NEXT BALL. KEYS", "1-9 PLAY A SHOT IN", "THAT DIRECTION, 5", "BLOCKS. TIME IT AS",
                    "THE BALL REACHES YOU.", "5 RUNS, 5 AGAIN MID-", "RUN TURNS BACK.", "MANUAL: 4/6 MOVE.",
                    "BOWLING CONTROLS", "5: NEXT BALL. 2/4/6/8", "AIM THE MARKER, 5", "FIXES IT. 4/6 SET", "THE SWING, 5 BOWLS.",
                    "POWER 8 OR MORE IS A", "NO-BALL AND A FREE", "HIT FOLLOWS.", "FIELD SETTING RULES",
                    "IN THE FIRST FIFTH", "OF THE OVERS ONLY", "THE TWO AGGRESSIVE", "FIELDS ARE ALLOWED.",
                    "LEFT KEY: MENU.", "RIGHT KEY: OPTIONS."}
                    : new String[]{"ONE DAY CRICKET", "VERSION 1.0", "", "A ONE DAY MATCH", "AGAINST THE PHONE",
                    "FOR ONE PLAYER.", "", "THE ART AND SOUNDS", "ARE PLACEHOLDERS."};
            // The list is rebuilt from nothing each time; the rules and the about text share it.
            canvas.menuTotal = 0;
            for (int i = 0; i < lines.length; i++) {
                canvas.addMenuItem(lines[i]);
            }
            canvas.scrollPos = 0;
            // Entry 2 shows the rules and entry 3 the about text.
            currentScreen = selection == 2 ? "form" : "about";
        }
    }

    /**
     * After the toss: the match starts on the pitch with the sides the toss gave.
     */
    void odi_sel() {
        canvas.newMatch();
        newGame = false;
        canvas.menuOpen = false;
        canvas.canvasActive = true;
        currentScreen = "canvas";
    }

    /**
     * The end-of-over menu; its entries depend on who bowls and whether the innings is over, so
     * the choice is read by name.
     */
    void sel_after_over_menu(int selection) {
        String item = canvas.menuItems[selection];
        canvas.menuSelection = 0;
        if (item.equals("next over") || item.equals("next inning")) {
            if (item.equals("next inning")) {
                // The first side's total becomes the target, and the side batting second must
                // score more than it.
                canvas.targetScore = canvas.totalRuns;
                // The sides swap: 1 and 2 change places.
                canvas.userBatsFirst = (byte) (canvas.userBatsFirst == 1 ? 2 : 1);
                canvas.newMatch();
                canvas.showTarget = true;
            }
            canvas.menuOpen = false;
            canvas.canvasActive = true;
            currentScreen = "canvas";
        } else if (item.equals("Change Bowler")) {
            // The bowler due next leaves the list; choosing puts him back while under his limit.
            GameCanvas.bowlerOrder.removeElement(new Integer(canvas.bowlerIndex));
            canvas.statsCursor = 0;
            canvas.statsOpen = true;
            currentScreen = "stats";
        } else if (item.equals("statistics")) {
            canvas.currentTitle = "statistics";
            canvas.menuItems = new String[]{"Batting Stats", "ScoreBoard", "Bowling Stats"};
        } else {
            canvas.currentTitle = "quit";
        }
    }

    void sel_stats(int selection) {
        showStats(selection);
        // This marks the page as opened from the statistics menu.
        canvas.statsFromMenu = true;
    }

    /**
     * In-match options: the field, the three stats pages, and for the bowling side a change of
     * bowling end.
     */
    void sel_option_menu(int selection) {
        if (selection == 0) {
            canvas.currentTitle = "field_setting_menu";
        } else if (selection == 4) {
            // This switches the bowling end between 1 and 2 and goes straight back to play.
            canvas.bowlingEnd = (byte) (canvas.bowlingEnd == 1 ? 2 : 1);
            canvas.menuSelection = 0;
            canvas.canvasActive = true;
            currentScreen = "canvas";
        } else {
            // Scoreboard is second here and batting stats third, the other way round from the
            // statistics menu.
            showStats(selection == 1 ? 1 : selection == 2 ? 0 : 2);
            canvas.statsFromMenu = false;
        }
    }

    private void showStats(int page) {
        // Exactly one page flag is set.
        GameCanvas.showBatStats = page == 0;
        GameCanvas.showScoreboard = page == 1;
        GameCanvas.showBowlStats = page == 2;
        canvas.statsScroll = 0;
        canvas.batStatsScroll = 0;
        currentScreen = "stats";
    }
}
