/*
 * Runs a small cricket match on a fixed 128x128 MIDP canvas. A background thread, started by the
 * constructor, loops over game ticks and repaints. paint draws whichever screen the midlet's
 * currentScreen string names, while keyPressed and keyReleased drive the menus, batting, bowling
 * and running between wickets. Menu state lives in currentTitle, menuItems and menuSelection. The
 * scorecard lives in static arrays indexed by batting position or squad index, and loadSquad swaps
 * the shared name and trait tables to whichever team is about to be read. initScreens must create
 * the Innings, Batsman, Fielders and Scene helpers before initMatch or any play screen runs, and
 * images are loaded lazily on first draw and released again by freeImages and freeMenuImages.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the same object is both the drawing surface and the body of gameThread.
 * Fields written by the key handlers are read by that thread without locking; only drawBanner is
 * synchronized.
 */
final class GameCanvas extends Canvas implements Runnable {

    /**
     * Inner panel geometry shared by clearBackground, the menu pages and the stats pages. With the
     * 128-pixel screen the constructor sets left 5, width 118, top 34 and height 94.
     */
    private short boxLeft;
    private short boxWidth;
    private short boxTop;
    private short boxHeight;
    /**
     * Height of one menu row, and the basis of the soft-key strip, which starts at screenHeight -
     * itemHeight - 1 = 119.
     */
    private short itemHeight = 8;
    /**
     * Size of one flag cell in flags.png. Team index n's flag starts at source x n * flagWidth, so
     * INDIA is at 0 and NEW ZEALAND at 84.
     */
    private short flagWidth = 12;
    private short flagHeight = 9;
    /**
     * Width used to mirror x coordinates. Mirrored sprites are placed at pitchWidth - x -
     * spriteWidth, so they face the other way across the same 128-pixel stage.
     */
    private short pitchWidth = 128;
    /**
     * Shows the PRESS 5 box in paint. drawUmpire and the waiting ball states set it, paint clears
     * it after drawing the box once, and key 5 clears it.
     */
    private boolean pressFive = true;
    /**
     * Palette values passed straight to Graphics.setColor as packed RGB ints.
     */
    private int colorDark = 14535833;
    private int colorShadow = 13404160;
    private int colorHighlight = 6693410;
    private int colorLight = 16777198;
    private int colorGrass = 6652457;
    /**
     * Sound player. run, handleSelect and the notify callbacks start and stop it to suit the
     * screen being shown.
     */
    Scene scene;
    /**
     * While true, key 5 and up/down are ignored on menus, so only the soft keys answer the
     * continue prompt that paint draws when the title is "continue".
     */
    boolean resumePending = false;
    /**
     * Logical screen size used for layout and clipping throughout the drawing code.
     */
    int screenWidth = 128;
    private int screenHeight = 128;
    private int offsetX = 0;
    private int offsetY = 0;
    private int topMargin = 16;
    /**
     * Owning midlet. Its currentScreen string selects the active branch of paint, run and
     * keyPressed.
     */
    cricket cricket;
    private Thread gameThread;
    private Random random = new Random();
    /**
     * Loop condition of run; the game thread ends once this is false.
     */
    boolean running = true;
    /**
     * When false, the run loop skips all game updates and only sleeps and repaints, which is how
     * menus and dialogs freeze play.
     */
    boolean canvasActive;
    /**
     * Helpers created in initScreens. batting holds the delivery state machine, whose state number
     * most handlers and drawing branches test.
     */
    Innings batting;
    Batsman batsman;
    Fielders fielders;
    /**
     * Runner track for the stadium overview. runnerPos and partnerPos move between runMin and
     * runMax in opposite steps of 2, and drawStadium plots them at y = 86 + pos / 2.
     */
    static byte runMin = 2;
    static byte runnerPos = 3;
    static byte partnerPos = 27;
    static byte runMax = 29;
    /**
     * Running-between-wickets flags used by the run loop: runningOn carries the runner on toward
     * the next crease, turningBack sends him back, atCrease is set near either end, and runLegs
     * counts completed legs, whose parity sets the direction of travel.
     */
    boolean turningBack;
    boolean atCrease;
    byte runLegs;
    boolean runningOn;
    /**
     * Gates only keyReleased; keyPressed does not read it.
     */
    boolean keysEnabled = true;
    /**
     * Highlighted index into menuItems. Up and down wrap it at both ends.
     */
    byte menuSelection;
    /**
     * Set when the main menu is reached from a match; paint then draws the small up/down arrow
     * marks beside the item list.
     */
    boolean menuOpen;
    /**
     * Team names, index-aligned with teamCodes and with the flag cells in flags.png. loadSquad and
     * loadBowlerOrder select their tables by these exact strings.
     */
    String[] teamNames = {"INDIA", "PAKISTAN", "SOUTH AFRICA", "AUSTRALIA", "WEST INDIES", "ENGLAND", "SRI LANKA",
            "NEW ZEALAND"};
    private String[] teamCodes = {"IND", "PAK", "RSA", "AUS", "WI", "ENG", "SL", "NZL"};
    /**
     * Indices into teamNames for the user's side and the opponent. The opponent-selection keys
     * skip over myTeamIndex, so the two differ after any change made there.
     */
    byte myTeamIndex;
    byte oppTeamIndex;
    private byte teamCount = 8;
    /**
     * Field preset 0..3, named AGGRESSIVE 1, AGGRESSIVE 2, DEFENSIVE 1 and DEFENSIVE 2 in
     * drawFieldSettings and passed to fielders.setField as 1..4.
     */
    byte fieldSettingIndex;
    /**
     * Name of the current menu page. handleSelect and the back key move between pages by rewriting
     * it together with menuItems and menuSelection.
     */
    String currentTitle;
    String[] menuItems;
    private Image logoImage;
    private Image jumpImage;
    private Image splashImage;
    private Image[] fontImages;
    /**
     * Counts logo-screen paints: values up to 225 show jump.png, 226..475 show logo.png, and then
     * the sound prompt takes over.
     */
    private int logoTimer = 0;
    /**
     * First visible line of infoLines on the instructions and about pages. It moves in steps of
     * scrollStep, 5 lines.
     */
    short scrollPos;
    private byte scrollStep = 5;
    /**
     * 1 when the user's team bats, enabling the shot and running keys; 2 when it bowls, enabling
     * aim, power and field keys. BAT after winning the toss sets 1.
     */
    byte userBatsFirst = 2;
    /**
     * Facing of the striker sprite: 2 draws it as stored, 1 mirrors it. initMatch takes it from
     * the batting side's quickBowler flag for position 0.
     */
    byte batsmanKind = 2;
    /**
     * Facing of the bowler sprite, 2 as stored and 1 mirrored, taken from quickBowler of the
     * current bowler whenever the bowler changes.
     */
    byte bowlerKind = 2;
    /**
     * Bowling end, 1 or 2. Together with bowlerKind it picks the run-up start in startBall and
     * decides whether drawRunner mirrors the non-striker.
     */
    byte bowlingEnd = 1;
    /**
     * Idle stance cycle for the batsman. The run loop steps idleCounter through 1..6 and sets
     * idleFlag to 0 for counts up to 3 and to 1 above. idleFlag indexes the step tables below, and
     * idleCycleStart doubles as the restart value and as the Batsman sprite cell for a negative
     * frame.
     */
    private byte idleCycleStart = 1;
    private byte idleCounter = 0;
    private byte idleFlag = 0;
    /**
     * Two idle frames cut from batsman.png. stepDy gives the source x (0 and 21), stepW and stepH
     * give the cell size, and stepDx shifts the drawn x by -1 or 0.
     */
    private byte[] stepDx = {-1, 0};
    private byte[] stepDy = {0, 21};
    private byte[] stepW = {21, 20};
    private byte[] stepH = {44, 44};
    /**
     * Batting side's scorecard, indexed by batting position 0..10. loadSquad replaces playerNames
     * with 14 entries for whichever team was loaded last.
     */
    static String[] playerNames;
    static short[] playerRuns;
    private static short[] playerFours;
    private static short[] playerSixes;
    private static short[] playerBalls;
    private static boolean[] activeFlags;
    /**
     * Squad indices of the bowler of the current over and of the one lined up next; nextBowler
     * swaps them.
     */
    byte bowlerIndex;
    byte nextBowlerIndex;
    short pendingRuns;
    /**
     * Bowling figures, indexed by the bowling side's squad index.
     */
    private static short[] bowlerRuns;
    static short[] bowlerOvers;
    static short[] bowlerWickets;
    /**
     * Counted by addExtra and shown on the scoreboard totals.
     */
    private short extras;
    short totalRuns;
    /**
     * Batting position of the striker; firstBatIndex and lastBatIndex hold the two batsmen at the
     * crease, and outBatIndex remembers who fell last for the out banner.
     */
    short currentBatIndex;
    private short outBatIndex;
    short lastBatIndex;
    short firstBatIndex;
    /**
     * Bowling ends used from the third over on, for even and odd over numbers; initMatch sets both
     * to 1.
     */
    private byte evenOverEnd;
    private byte oddOverEnd;
    /**
     * Select which page drawStats shows. They are static, so they outlive a single screen change.
     */
    static boolean showBowlStats;
    static boolean showBatStats;
    static boolean showScoreboard;
    short totalWickets;
    /**
     * Per batting position: the out flag and dismissalType, a code 1..4 that the scoreboard draws
     * as B, L, R or C.
     */
    static boolean[] playerOut;
    /**
     * Cursor of the change-bowler list while statsOpen is true. Up and down wrap it over
     * bowlerOrder.size().
     */
    short statsCursor;
    boolean statsOpen;
    /**
     * Squad traits that loadSquad sets for the loaded team. playerBowlStyle above 2 selects bowler
     * type 1 in setBowlerType.
     */
    static boolean[] leftHanded;
    static boolean[] quickBowler;
    /**
     * Marks the current bowler for the bowling-stats page, which lists players with this flag or
     * with at least one over bowled.
     */
    static boolean[] playedFlags;
    static byte[] playerBowlStyle;
    static short[] dismissalType;
    /**
     * Text drawn before the dismissed batsman's score in the out banner; the run-out paths in run
     * set it to R.
     */
    String battingPrefix;
    /**
     * Overs per innings, set from the overs menu to 5, 10, 20 or 50. totalOvers / 5 is each
     * bowler's quota, for example 2 in a 10-over game.
     */
    short totalOvers = 10;
    boolean inningsOver;
    boolean showTarget;
    /**
     * Squad indices of the bowling side's available bowlers, held as Integer objects in the order
     * loadBowlerOrder added them. nextBowler removes a bowler once he reaches his quota.
     */
    static Vector bowlerOrder = new Vector(2);
    Image menuLogo;
    /**
     * Score to compare against for the result. paint shows targetScore + 1 as the target, and
     * drawStats compares totalRuns with it.
     */
    short targetScore;
    /**
     * matchResult shows the result page and blocks the soft keys in keyPressed; matchOver changes
     * the banner and scoreboard captions to MATCH OVER.
     */
    boolean matchResult;
    boolean matchOver;
    /**
     * True when stats were opened from the statistics menu, so back returns there instead of to
     * the in-match options list.
     */
    boolean statsFromMenu;
    static String[] oppBatNames;
    static String[] oppScoreNames;
    static short[] oppRuns;
    private boolean splashDone;
    /**
     * Top row of the scoreboard (statsScroll) and of the batting-stats page (batStatsScroll), each
     * kept within 0..maxRows.
     */
    byte statsScroll;
    byte batStatsScroll;
    Image flagsImage;
    private Image pitchImage;
    private Image ballsImage;
    Image keeperImage;
    Image bowlerSprite;
    Image batsmanSprite;
    private Image umpireImage;
    Image batsmanPlain;
    private Image runnerImage;
    private Image stadiumImage;
    /**
     * Pixels added after each glyph by drawText.
     */
    private int charSpacing = 1;
    private int textLength;
    // Glyph offsets and widths in the bitmap font, indexed from '!'
    private int[] charOffsets = {0, 1, 4, 9, 12, 15, 18, 19, 21, 23, 26, 29, 30, 32, 33, 36, 40, 42, 45, 49, 53, 57, 61, 65,
            69, 73, 74, 75, 77, 79, 81, 84, 88, 92, 96, 100, 104, 108, 112, 116, 120, 123, 127, 130, 133, 138, 143, 147,
            151, 155, 159, 163, 168, 172, 175, 180, 183, 186, 189, 191, 193, 196, 199, 202, 203, 206, 209, 214};
    /**
     * Glyph widths for the same indices as charOffsets, so '0' (index 15) is 4 pixels wide and '1'
     * (index 16) is 2.
     */
    private int[] charWidths = {1, 3, 5, 3, 3, 3, 1, 2, 2, 3, 3, 1, 2, 1, 3, 4, 2, 3, 4, 4, 4, 4, 4, 4, 4, 1, 1, 2, 2, 2, 3,
            4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 4, 3, 3, 5, 5, 4, 4, 4, 4, 4, 5, 4, 3, 5, 3, 3, 3, 2, 2, 3, 3, 3, 1, 3, 3, 5,
            7};
    private Image meterImage;
    /**
     * Set by hideNotify and cleared by showNotify. run only restarts menu music while it is false,
     * and showNotify uses it to detect a return from the background.
     */
    private boolean hidden = false;
    /**
     * Set when the app is hidden mid-over. While true, run skips game updates even after
     * canvasActive is set again.
     */
    boolean replayPending = false;
    /**
     * Number of lines in infoLines as built by addMenuItem. It is reset to 0 when leaving the
     * instructions or about page, so the next page starts empty.
     */
    short menuTotal = 0;
    String[] infoLines;
    boolean soundOn = false;
    /**
     * Automatic batting also shows the predicted-runs box beside the pitch marker; manual batting
     * lets keys 4 and 6 walk the striker across the crease.
     */
    boolean battingAuto = true;
    private byte settingsCursor = 0; // 0: Sound, 1: Batting
    /**
     * When true, key 5 on the final scoreboard returns to a fresh main menu and clears it, and any
     * other key on the result page jumps to the scoreboard.
     */
    public boolean skipFive = false;
    private int splashFrame = 0;
    private int colorRed = 16718336;
    private int colorMeterA = colorRed;
    private int colorMeterB = colorRed;
    private int colorWhite = 16777215;
    private int colorGreyBlue = 4611109;
    /**
     * While this is false and the over has not ended, keyPressed ignores keys and drawSoftKeys
     * blanks both labels. The menu branch of paint turns it back on.
     */
    boolean menuVisible = true;
    /**
     * Rows shown on the scoreboard page, and the largest statsScroll and batStatsScroll value.
     */
    private int maxRows = 6;
    private boolean inMenuMode = false;
    /**
     * Duck walk-off animation. duckX starts at the right edge and moves 2 pixels left per paint,
     * and duckFrame picks one of three cells of duck.png.
     */
    int duckX = screenWidth;
    int duckFrame = 0;
    Image duckImage;
    /**
     * Frame 0..18 of the result banner and its completion flag. drawBanner advances them, and
     * resetAnim or a select key clears them.
     */
    byte animFrame = 0;
    boolean animDone = false;
    private int flagOffsetX = screenWidth;
    /**
     * Direction-pointer regions in smallmeter.png for Innings.direction -2..2 (index direction +
     * 2). meterX and meterY place the clip inside the meter, meterW and meterH size it, and
     * meterDX with meterOffset locate the source cell.
     */
    private byte[] meterX = {10, 15, 19, 24, 25};
    private byte[] meterY = {12, 7, 2, 7, 11};
    private byte[] meterDX = {15, 8, 0, 37, 25};
    private byte meterOffset = 28;
    private byte[] meterW = {10, 7, 8, 7, 10};
    private byte[] meterH = {7, 9, 13, 9, 7};
    /**
     * Last value shown in the predicted-runs box, reused when batting.predictedRuns is 0.
     */
    private byte lastBallRuns = 0;
    /**
     * Stadium-overview scale: world coordinates are divided by scaleX and scaleY, and scaleY is
     * also the y at which stadium.png is drawn.
     */
    private short scaleX = 7;
    private short scaleY = 10;
    /**
     * Vertical origin of the stadium overview: 16 * 3 + 4 = 52, so dotY is 82 and dotY2 is 107.
     */
    private short centerY = (short) (topMargin * 3 + 4);
    private int dotX = 63;
    private int dotY = centerY + 30;
    private int dotX2 = 60;
    private int dotY2 = centerY + 55;

    /**
     * Sets up the menu state and starts gameThread at once, so run begins before initScreens
     * creates batting and scene. While currentScreen is "logo" and canvasActive is false, the loop
     * reads neither of them.
     */
    public GameCanvas(cricket midlet) {
        // Full-screen mode gives the canvas the whole display, and drawSoftKeys draws its own
        // soft-key labels at the bottom.
        setFullScreenMode(true);
        boxLeft = 5;
        boxWidth = (short) (screenWidth - 10);
        boxTop = (short) (18 + topMargin);
        boxHeight = 94;
        // Main menu entries. cricket.select dispatches on the selected index, so their order
        // matters.
        String[] items = {"Quick Game", "Settings", "Instructions", "About", "Exit"};
        this.cricket = midlet;
        currentTitle = "main menu";
        menuSelection = 0;
        menuItems = items;
        myTeamIndex = 0;
        oppTeamIndex = 2;
        oppBatNames = new String[4];
        splashDone = false;
        oppRuns = new short[4];
        oppScoreNames = new String[4];
        lastBatIndex = 1;
        firstBatIndex = 0;
        currentBatIndex = firstBatIndex;
        pendingRuns = 0;
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Returns the pixel width that drawText's layout uses: each glyph's charWidths entry plus 1, 5
     * for a space, 7 plus 1 for ©, and a final 1. For "10": 2 + 1 + 4 + 1 + 1 = 9.
     */
    private int textWidth(String text) {
        String upper = text.toUpperCase();
        int width = 0;
        int length = upper.length();
        for (int i = 0; i < length; i++) {
            char ch;
            if ((ch = upper.charAt(i)) != ' ') {
                try {
                    if (ch == '\u00a9') {
                        width += 7;
                    } else {
                        width += charWidths[ch - 33];
                    }
                } catch (Exception e) {}
                width++;
            } else {
                width += 5;
            }
        }
        return width + 1;
    }

    /**
     * Draws text from a bitmap font strip: font 0 is font_b.png and font 1 is font_w.png, and
     * highlighted rows use font 1. Each glyph is shown by clipping to its cell and drawing the
     * whole strip shifted left by the glyph's charOffsets entry. Anchors use the Graphics constant
     * sums: 17/33 centre, 20/36 left and 24/40 right horizontally; 17-24 start at y, while 33-40
     * end at y.
     */
    private void drawText(Graphics graphics, int font, String text, int x, int y, int anchor) {
        String upper = text.toUpperCase();
        int drawX = 0;
        int drawY = 0;
        int width = textWidth(upper);
        int height = fontImages[font].getHeight();
        // Any anchor outside these six leaves the text at 0, 0.
        switch (anchor) {
            case 17:
            case 33:
                drawX = x - (width >> 1);
                break;
            case 20:
            case 36:
                drawX = x;
                break;
            case 24:
            case 40:
                drawX = x - width;
                break;
            default:
                break;
        }
        switch (anchor) {
            case 17:
            case 20:
            case 24:
                drawY = y;
                break;
            case 33:
            case 36:
            case 40:
                // Bottom anchors lift the row by the font image height, so the glyph bottoms sit
                // on y.
                drawY = y - height;
                break;
            default:
                break;
        }
        // Character spacing here comes from charSpacing rather than the fixed 1 pixel textWidth
        // adds; both are 1 while charSpacing keeps its initial value, so measuring and drawing
        // agree.
        textLength = upper.length();
        for (int i = 0; i < textLength; i++) {
            char ch;
            if ((ch = upper.charAt(i)) != ' ') {
                if (ch == '\u00a9') {
                    graphics.setClip(drawX, drawY, 7, 7);
                    // © comes from a 7x7 cell at x 214 of the font strip.
                    graphics.drawImage(fontImages[font], drawX - 214, drawY, 20);
                    drawX += 7 + charSpacing;
                } else {
                    graphics.setClip(drawX, drawY, charWidths[ch - 33], height);
                    graphics.drawImage(fontImages[font], drawX - charOffsets[ch - 33], drawY, 20);
                    drawX += charWidths[ch - 33] + charSpacing;
                }
                // The clip is reset after every glyph because callers draw further shapes assuming
                // a full-screen clip.
                graphics.setClip(0, 0, screenWidth, screenHeight);
            } else {
                drawX += 5;
            }
        }
    }

    /**
     * Starts a fresh match. canvasActive stays false while initMatch rebuilds state, so the run
     * thread does not tick a half-built match, and is turned back on at the end. freeImages runs
     * first to drop menu art before the new arrays are allocated.
     */
    public final void newMatch() {
        canvasActive = false;
        freeImages();
        initMatch();
        showTarget = false;
        inningsOver = false;
        batting.freeHit = false;
        batting.fieldLocked = false;
        canvasActive = true;
    }

    /**
     * Rebuilds the static scorecard arrays and match counters, loads the bowling side's bowler
     * order and traits, then loads the batting side so playerNames ends up holding the batters.
     * batting, batsman and fielders must already exist, which initScreens ensures.
     */
    public final void initMatch() {
        playerNames = new String[11];
        playerOut = new boolean[11];
        dismissalType = new short[11];
        activeFlags = new boolean[11];
        playerRuns = new short[11];
        playerFours = new short[11];
        playerSixes = new short[11];
        playerBalls = new short[11];
        bowlerRuns = new short[11];
        bowlerWickets = new short[11];
        bowlerOvers = new short[11];
        leftHanded = new boolean[11];
        quickBowler = new boolean[12];
        playedFlags = new boolean[11];
        playerBowlStyle = new byte[11];
        lastBatIndex = 1;
        firstBatIndex = 0;
        currentBatIndex = firstBatIndex;
        showBowlStats = false;
        showBatStats = false;
        showScoreboard = false;
        statsCursor = 0;
        // Positions 0 and 1 open the innings, so the scoreboard lists them as at the crease from
        // the first ball.
        activeFlags[0] = true;
        activeFlags[1] = true;
        totalRuns = 0;
        totalWickets = 0;
        extras = 0;
        Innings.balls = 0;
        Innings.overs = 0;
        batting.state = 0;
        batting.setStart(44, 64);
        batsman.reset(58);
        fielders.reset();
        // Squad 10 opens the bowling with 9 lined up next. The eight selectable teams' bowler
        // orders all begin with 10 and 9 in some order.
        bowlerIndex = 10;
        playedFlags[bowlerIndex] = true;
        nextBowlerIndex = 9;
        batting.umpireSignal = 0;
        batting.wicketFell = false;
        // Starting value for the out banner's index until the first wicket sets it.
        outBatIndex = 5;
        // A new Vector discards the previous match's bowler order before loadBowlerOrder fills it
        // again.
        bowlerOrder = new Vector(2);
        // The bowling side is loaded first because setBowlerType and bowlerKind read its traits.
        // Loading the batting side afterwards leaves playerNames and quickBowler on the batters
        // for the facing check further down.
        if (userBatsFirst == 1) {
            loadSquad(teamNames[oppTeamIndex]);
            loadBowlerOrder(teamNames[oppTeamIndex]);
            // Style above 2 selects bowler type 1, otherwise 0. The same rule is repeated wherever
            // the bowler changes.
            if (playerBowlStyle[bowlerIndex] > 2) {
                batting.setBowlerType(1);
            } else {
                batting.setBowlerType(0);
            }
            if (quickBowler[bowlerIndex]) {
                bowlerKind = 2;
            } else {
                bowlerKind = 1;
            }
            bowlingEnd = 1;
            loadSquad(teamNames[myTeamIndex]);
        } else {
            loadSquad(teamNames[myTeamIndex]);
            loadBowlerOrder(teamNames[myTeamIndex]);
            if (playerBowlStyle[bowlerIndex] > 2) {
                batting.setBowlerType(1);
            } else {
                batting.setBowlerType(0);
            }
            if (quickBowler[bowlerIndex]) {
                bowlerKind = 2;
            } else {
                bowlerKind = 1;
            }
            bowlingEnd = 1;
            loadSquad(teamNames[oppTeamIndex]);
        }
        lastBatIndex = 1;
        firstBatIndex = 0;
        currentBatIndex = firstBatIndex;
        // The striker's facing comes from the batting side's quickBowler flag for position 0.
        if (quickBowler[currentBatIndex]) {
            batsmanKind = 2;
        } else {
            batsmanKind = 1;
        }
        inningsOver = false;
        matchResult = false;
        matchOver = false;
        // Only slots 2 and 3 of the opposition summary arrays are cleared here; slots 0 and 1 keep
        // their previous values.
        oppBatNames[2] = "";
        oppBatNames[3] = "";
        oppScoreNames[2] = "";
        oppScoreNames[3] = "";
        oppRuns[2] = 0;
        oppRuns[3] = 0;
        // Preset 1 corresponds to fieldSettingIndex 0, AGGRESSIVE 1.
        fielders.setField(1);
        fieldSettingIndex = 0;
        evenOverEnd = 1;
        oddOverEnd = 1;
        pendingRuns = 0;
        splashDone = false;
        statsScroll = 0;
    }

    /**
     * On return from the background, restarts menu music only if the app was hidden on the menu or
     * splash screen and sound is on. It re-enables ticking on every screen except the logo, whose
     * sequence is driven by paint.
     */
    public final void showNotify() {
        if (hidden && (cricket.currentScreen.equals("menu") || cricket.currentScreen.equals("splash"))) {
            System.out.println("showNotifyshowNotifyshowNotifyshowNotify");
            if (soundOn) {
                scene.play(0);
                System.out.println("ShowNotify");
            }
        }
        if (!cricket.currentScreen.equals("logo")) {
            canvasActive = true;
        }
        hidden = false;
    }

    /**
     * Stops sound whenever the canvas is hidden. If the play screen was showing, the over had not
     * ended and the menu was visible, it turns the interruption into the pause menu with Resume
     * first, sets replayPending so the run loop keeps play frozen, and clears any banner
     * animation.
     */
    public final void hideNotify() {
        System.out.println("hideNotifyhideNotifyhideNotifyhideNotify");
        scene.stop();
        // On the stats screen canvasActive keeps its current value.
        if (!cricket.currentScreen.equals("stats")) {
            canvasActive = false;
        }
        if (cricket.currentScreen.equals("canvas") && !batting.overEnded && menuVisible) {
            replayPending = true;
            menuOpen = true;
            canvasActive = false;
            cricket.currentScreen = "menu";
            currentTitle = "main menu";
            menuItems = new String[]{"Resume", "Quick Game", "Settings", "Instructions", "About", "Exit"};
            freeMenuImages();
            resetAnim();
            repaint();
        }
        hidden = true;
    }

    /**
     * Creates the helpers, each given a back-reference to this canvas. This must run before
     * initMatch, startBall or any play-screen paint, since all of them dereference these fields.
     */
    final void initScreens() {
        batting = new Innings(this);
        batsman = new Batsman(this);
        fielders = new Fielders(this);
        scene = new Scene(this);
        fielders.setField(1);
        fieldSettingIndex = 0;
    }

    /**
     * Appends six squad indices of the team's bowlers in bowling order. Because it appends rather
     * than replaces, callers clear bowlerOrder first, as initMatch does. A name matching no entry
     * gets the last list.
     */
    private static void loadBowlerOrder(String team) {
        if (team == "INDIA") {
            bowlerOrder.addElement(new Integer(10));
            bowlerOrder.addElement(new Integer(9));
            bowlerOrder.addElement(new Integer(8));
            bowlerOrder.addElement(new Integer(7));
            bowlerOrder.addElement(new Integer(0));
            bowlerOrder.addElement(new Integer(1));
            return;
        }
        if (team == "PAKISTAN") {
            bowlerOrder.addElement(new Integer(9));
            bowlerOrder.addElement(new Integer(10));
            bowlerOrder.addElement(new Integer(8));
            bowlerOrder.addElement(new Integer(4));
            bowlerOrder.addElement(new Integer(1));
            bowlerOrder.addElement(new Integer(7));
            return;
        }
        if (team == "AUSTRALIA") {
            bowlerOrder.addElement(new Integer(10));
            bowlerOrder.addElement(new Integer(9));
            bowlerOrder.addElement(new Integer(7));
            bowlerOrder.addElement(new Integer(8));
            bowlerOrder.addElement(new Integer(5));
            bowlerOrder.addElement(new Integer(4));
            return;
        }
        if (team == "SOUTH AFRICA") {
            bowlerOrder.addElement(new Integer(10));
            bowlerOrder.addElement(new Integer(9));
            bowlerOrder.addElement(new Integer(8));
            bowlerOrder.addElement(new Integer(3));
            bowlerOrder.addElement(new Integer(7));
            bowlerOrder.addElement(new Integer(6));
            return;
        }
        if (team == "WEST INDIES") {
            bowlerOrder.addElement(new Integer(10));
            bowlerOrder.addElement(new Integer(9));
            bowlerOrder.addElement(new Integer(7));
            bowlerOrder.addElement(new Integer(5));
            bowlerOrder.addElement(new Integer(8));
            bowlerOrder.addElement(new Integer(3));
            return;
        }
        if (team == "ENGLAND") {
            bowlerOrder.addElement(new Integer(10));
            bowlerOrder.addElement(new Integer(9));
            bowlerOrder.addElement(new Integer(8));
            bowlerOrder.addElement(new Integer(7));
            bowlerOrder.addElement(new Integer(4));
            bowlerOrder.addElement(new Integer(3));
            return;
        }
        if (team == "SRI LANKA") {
            bowlerOrder.addElement(new Integer(10));
            bowlerOrder.addElement(new Integer(9));
            bowlerOrder.addElement(new Integer(8));
            bowlerOrder.addElement(new Integer(7));
            bowlerOrder.addElement(new Integer(4));
            bowlerOrder.addElement(new Integer(0));
            return;
        }
        if (team == "NEW ZEALAND") {
            bowlerOrder.addElement(new Integer(10));
            bowlerOrder.addElement(new Integer(9));
            bowlerOrder.addElement(new Integer(7));
            bowlerOrder.addElement(new Integer(8));
            bowlerOrder.addElement(new Integer(5));
            bowlerOrder.addElement(new Integer(2));
            return;
        }
        if (team == "BANGLADESH") {
            bowlerOrder.addElement(new Integer(9));
            bowlerOrder.addElement(new Integer(7));
            bowlerOrder.addElement(new Integer(6));
            bowlerOrder.addElement(new Integer(10));
            bowlerOrder.addElement(new Integer(0));
            bowlerOrder.addElement(new Integer(2));
            return;
        }
        bowlerOrder.addElement(new Integer(10));
        bowlerOrder.addElement(new Integer(9));
        bowlerOrder.addElement(new Integer(8));
        bowlerOrder.addElement(new Integer(7));
        bowlerOrder.addElement(new Integer(1));
        bowlerOrder.addElement(new Integer(4));
    }

    /**
     * Called between overs. Normally it swaps bowlerIndex and nextBowlerIndex so two bowlers
     * alternate. If the waiting bowler has reached the quota totalOvers / 5, he is removed from
     * bowlerOrder and the first remaining entry that is neither current nor waiting replaces him
     * before the swap. Example with 10 overs (quota 2): bowler 10, next 9 with 2 overs, order 10,
     * 9, 8 → 9 is removed, 8 is chosen, then 8 bowls and 10 waits.
     */
    public final void nextBowler() {
        // Clearing the outgoing bowler's flag before the swap leaves only the new bowler flagged
        // once the flag is set again below.
        playedFlags[bowlerIndex] = false;
        if (bowlerOvers[nextBowlerIndex] >= totalOvers / 5) {
            // Vector.removeElement matches by equals, so a new Integer with the same value removes
            // the stored entry.
            bowlerOrder.removeElement(new Integer(nextBowlerIndex));
            for (short i = 0; i < bowlerOrder.size(); i++) {
                int index;
                if ((index = ((Integer) bowlerOrder.elementAt(i)).intValue()) != bowlerIndex && index != nextBowlerIndex
                        && index < 11) {
                    nextBowlerIndex = (byte) index;
                    break;
                }
            }
            // If no entry qualified in the loop, nextBowlerIndex still holds the over-quota bowler
            // when the swap happens.
            byte previous = bowlerIndex;
            bowlerIndex = nextBowlerIndex;
            nextBowlerIndex = previous;
            // The bowling side's squad is reloaded, as in the other branch.
            loadSquad(teamNames[userBatsFirst == 1 ? oppTeamIndex : myTeamIndex]);
        } else {
            byte previous = bowlerIndex;
            bowlerIndex = nextBowlerIndex;
            nextBowlerIndex = previous;
            playedFlags[bowlerIndex] = true;
            if (userBatsFirst == 1) {
                loadSquad(teamNames[oppTeamIndex]);
            } else {
                loadSquad(teamNames[myTeamIndex]);
            }
        }
        // Style and facing are recomputed from the freshly loaded bowling squad for whoever now
        // bowls.
        if (playerBowlStyle[bowlerIndex] > 2) {
            batting.setBowlerType(1);
        } else {
            batting.setBowlerType(0);
        }
        if (quickBowler[bowlerIndex]) {
            bowlerKind = 2;
        } else {
            bowlerKind = 1;
        }
        playedFlags[bowlerIndex] = true;
        // From the third over on the bowling end alternates between the two stored ends by over
        // parity; the first two overs always use end 1.
        if (Innings.overs > 1) {
            if (Innings.overs % 2 == 0) {
                bowlingEnd = evenOverEnd;
                return;
            }
            bowlingEnd = oddOverEnd;
            return;
        }
        bowlingEnd = 1;
    }

    /**
     * Points the shared static playerNames, leftHanded, quickBowler and playerBowlStyle at fresh
     * 14-entry tables for the named team; an unmatched name leaves the previous tables in place.
     * The tables hold one team at a time, so the screens that show player names call this first
     * for the side they display.
     */
    public static void loadSquad(String team) {
        if (team == "INDIA") {
            String[] names = {"V. SHEWAK", "S. TENDOLKAR", "G. GUMBHIR", "S. RAYNA", "Y. SENG", "R. SHERMA", "M DONI",
                    "I. PATAN", "H. SENG", "Z. KAHN", "I. SHURMA", "P. CHAULA", "R. UTHUPPA", "R SENG"};
            boolean[] lefties = {true, true, false, false, true, false, false, true, true, true, true, true, false, true};
            byte[] styles = {5, 6, 0, 0, 5, 0, 0, 2, 3, 1, 1, 4, 0, 1};
            boolean[] quick = {true, true, false, false, false, true, true, false, true, false, true, true, true, true};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
        if (team == "PAKISTAN") {
            String[] names = {"S. BATT", "S. MULIK", "Y. KAHN", "M. YOOSUF", "S. AFREED", "M. ULHAK", "K. AKMEL",
                    "S. TUNVIR", "M. ASEEF", "F. ALEM", "S. AKTER", "I. ANJOM", "U. GOL", "Y. ARAPHAT"};
            boolean[] lefties = {false, true, false, false, true, false, false, true, true, true, true, true, true, true};
            byte[] styles = {0, 5, 0, 0, 4, 0, 0, 2, 2, 3, 1, 2, 2, 1};
            boolean[] quick = {false, true, true, true, true, true, true, false, true, false, true, true, true, true};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
        if (team == "AUSTRALIA") {
            String[] names = {"M. HEDAN", "S. MARCH", "R. PUNTING", "M. CLERK", "M. HASSI", "A. SIMONDS", "L. RANCHI",
                    "C. VITE", "B. LI", "M. JONSAN", "S. TET", "N. BROKEN", "D. HASSI", "J. HOPS"};
            boolean[] lefties = {false, false, false, true, true, true, false, true, true, true, true, true, true, true};
            byte[] styles = {0, 0, 0, 6, 5, 5, 0, 6, 1, 1, 1, 2, 5, 2};
            boolean[] quick = {false, false, true, true, false, true, true, true, true, false, true, false, true, true};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
        if (team == "SOUTH AFRICA") {
            String[] names = {"G. SMEET", "H. GEEBS", "AD WILIARS", "J. KALEES", "L. BOSMEN", "M. BAUCHER", "A. MORKAL",
                    "P. HARES", "A. NAL", "M. NTENI", "D. STYN", "J. ONTANG", "M. MORKAL", "J. BODHA"};
            boolean[] lefties = {false, false, false, true, true, false, true, true, true, true, true, false, true, true};
            byte[] styles = {0, 0, 0, 2, 2, 0, 2, 3, 1, 1, 1, 0, 2, 3};
            boolean[] quick = {false, true, true, true, true, true, false, true, true, true, true, true, false, true};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
        if (team == "WEST INDIES") {
            String[] names = {"C. GALE", "S. CHANDARPOL", "A. JAGANATH", "R. SARVAN", "R. MORTAN", "D. BRAWO", "D. RAMDEN",
                    "D. SEMMY", "F. EDWERDS", "D. PAUWEL", "J. TAILOR", "X. MARSHEL", "D. SMYT", "S. BAN"};
            boolean[] lefties = {true, false, true, false, false, true, false, true, true, true, true, true, true, true};
            byte[] styles = {5, 0, 5, 0, 0, 2, 0, 2, 1, 1, 1, 5, 5, 5};
            boolean[] quick = {false, false, false, true, false, true, true, true, true, true, true, true, false, false};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
        if (team == "ENGLAND") {
            String[] names = {"A. CUK", "A STROASS", "K. PETERSAN", "P. COLINGWUD", "A. FLENTOF", "I. BALL", "L. RIGHT",
                    "M. PANASIR", "S. HARMISSION", "C. TREMBEL", "R. SIDBOTOM", "S. BRODD", "R. BOPPRA", "O. SHA"};
            boolean[] lefties = {false, false, false, true, true, false, false, true, true, true, true, true, true, false};
            byte[] styles = {0, 0, 0, 2, 1, 0, 0, 3, 1, 1, 2, 1, 2, 0};
            boolean[] quick = {false, false, true, true, true, true, true, false, true, true, false, false, true, true};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
        if (team == "SRI LANKA") {
            String[] names = {"S. JAISURYA", "K. SUNGACARA", "M. JAIWARDAN", "C. CAPGEDRA", "T. DELSHEN", "C. SELVA",
                    "C. WAAS", "M. MURLIDHARN", "A. MANDES", "L. MALENG", "D. FARNENDO", "N. CULASKARA", "F. MAHRUF",
                    "P. JAIWARDAN"};
            boolean[] lefties = {true, false, false, false, true, false, true, true, true, true, true, true, true, false};
            byte[] styles = {5, 0, 0, 0, 5, 0, 2, 3, 3, 1, 1, 2, 2, 0};
            boolean[] quick = {false, false, true, false, true, true, false, true, true, true, true, true, true, true};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
        if (team == "NEW ZEALAND") {
            String[] names = {"B. MCOOLAM", "J. HAW", "C. COMMING", "P. FOOLTON", "M. PUPS", "S. STIRIS", "J. OREM",
                    "C. MERTYN", "D. VITORI", "T. SAUDI", "K. MYLS", "J. MARSHEL", "S. BAUND", "J. RIDER"};
            boolean[] lefties = {false, false, true, false, false, true, true, true, true, true, true, false, true, false};
            byte[] styles = {0, 0, 5, 0, 0, 2, 2, 2, 3, 2, 1, 0, 1, 0};
            boolean[] quick = {true, true, true, true, true, true, false, true, false, true, true, true, true, false};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
        if (team == "BANGLADESH") {
            String[] names = {"M.shrful", "M. ortaza", "R. Hussan", "A. azzak", "S. Hosai", "M. Raahim", "N. Hosai",
                    "M. lam", "I. Kay", "M. osain", "S. Al", "T. Eqbal", "Z. Eidhique", "S. Alam"};
            boolean[] lefties = {true, true, true, true, true, false, true, true, false, true, true, false, true, true};
            byte[] styles = {6, 2, 6, 5, 2, 0, 2, 2, 0, 6, 6, 0, 5, 6};
            boolean[] quick = {true, true, true, false, true, true, true, true, false, false, false, false, false, false};
            byte[] ratings = {3, 1, 3, 1, 1, 4, 1, 1, 0, 1, 3, 0, 3, 1};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
        if (team == "IRELAND") {
            String[] names = {"A. Cuack", "A. Both", "E. Morgon", "A. heite", "K. McClan", "T. Foure", "G. Kid",
                    "G. Wiillson", "C. Rougherty", "P. Strling", "R. Stradom", "P. Coonell", "P. angleston",
                    "A. Pointer"};
            boolean[] lefties = {true, true, true, true, true, true, true, false, false, false, true, true, true, true};
            byte[] styles = {1, 2, 2, 5, 5, 1, 6, 0, 0, 0, 2, 1, 2, 5};
            boolean[] quick = {true, false, false, true, true, true, false, true, true, true, false, true, false, true};
            byte[] ratings = {3, 3, 3, 3, 3, 1, 1, 4, 0, 0, 1, 3, 1, 0};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
        if (team == "NETHERLAND") {
            String[] names = {"B. Zuident", "A. Raj", "E. Shifer", "N. Stham", "D. van", "J. Sits", "A. Burman",
                    "M. Bukhri", "G. Martin ", "M. Pnchal", "A. Kervez", "P. Selar", "T.d. rooth", "R. ten"};
            boolean[] lefties = {true, true, false, false, true, false, false, true, true, true, true, true, false, true};
            byte[] styles = {5, 6, 0, 0, 5, 0, 0, 2, 3, 1, 1, 4, 0, 1};
            boolean[] quick = {true, true, false, false, false, true, true, false, true, false, true, true, true, true};
            byte[] ratings = {3, 3, 0, 0, 3, 0, 4, 3, 1, 1, 1, 3, 0, 1};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
        if (team == "SCOTLAND") {
            String[] names = {"J. Blan", "G. Hamiton", "Q. Shikh", "R. Brington", "R. Waston", "C. Smit", "N. Poni",
                    "C. right", "F. Watt", "D. Null", "N. Callum", "G. Roge", "M. Haq", "G. Goudi"};
            boolean[] lefties = {true, true, false, false, true, false, false, true, true, true, true, true, false, true};
            byte[] styles = {5, 6, 0, 0, 5, 0, 0, 2, 3, 1, 1, 4, 0, 1};
            boolean[] quick = {true, true, false, false, false, true, true, false, true, false, true, true, true, true};
            byte[] ratings = {3, 3, 0, 0, 3, 0, 4, 3, 1, 1, 1, 3, 0, 1};
            playerNames = names;
            leftHanded = lefties;
            quickBowler = quick;
            playerBowlStyle = styles;
        }
    }

    /**
     * Charges runs to the current bowler, whose index is bowlerIndex.
     */
    public final void addRunsConceded(int runs) {
        bowlerRuns[bowlerIndex] = (short) (bowlerRuns[bowlerIndex] + runs);
    }

    /**
     * Credits a wicket to the bowler of the current over.
     */
    public final void addWicket() {
        bowlerWickets[bowlerIndex] = (short) (bowlerWickets[bowlerIndex] + 1);
    }

    /**
     * Counts a ball against the striker only, never the non-striker.
     */
    public final void addBallFaced() {
        playerBalls[currentBatIndex] = (short) (playerBalls[currentBatIndex] + 1);
    }

    /**
     * Adds runs to the striker and to the team total. A value of exactly 4 or 6 also raises the
     * striker's fours or sixes count.
     */
    public final void addBatRuns(int runs) {
        playerRuns[currentBatIndex] = (short) (playerRuns[currentBatIndex] + runs);
        if (runs == 4) {
            playerFours[currentBatIndex] = (short) (playerFours[currentBatIndex] + 1);
        }
        if (runs == 6) {
            playerSixes[currentBatIndex] = (short) (playerSixes[currentBatIndex] + 1);
        }
        totalRuns += runs;
    }

    /**
     * Records one extra on the extras count and one run on the team total; no bowler or batsman
     * figure changes here.
     */
    public final void addExtra(int runs) {
        extras++;
        totalRuns++;
    }

    /**
     * Replaces the dismissed striker with the next batting position, max(firstBatIndex,
     * lastBatIndex) + 1, at the same end. Example: first 0, last 1, striker 0 out → first becomes
     * 2; later striker 1 out → last becomes 3. If the next position would be 11, the end keeps the
     * dismissed player's index. A striker at neither end only adds a wicket, and totalWickets
     * stops at 10.
     */
    public final void dismissBatsman() {
        if (currentBatIndex == firstBatIndex) {
            playerOut[currentBatIndex] = true;
            outBatIndex = currentBatIndex;
            if (firstBatIndex > lastBatIndex) {
                if (firstBatIndex + 1 < 11) {
                    firstBatIndex++;
                }
                currentBatIndex = firstBatIndex;
            } else {
                if (lastBatIndex + 1 < 11) {
                    firstBatIndex = (short) (lastBatIndex + 1);
                }
                currentBatIndex = firstBatIndex;
            }
            // The new batsman is marked active so the scoreboard lists him with his runs and
            // balls.
            activeFlags[currentBatIndex] = true;
        } else if (currentBatIndex == lastBatIndex) {
            playerOut[currentBatIndex] = true;
            outBatIndex = currentBatIndex;
            if (lastBatIndex > firstBatIndex) {
                if (lastBatIndex + 1 < 11) {
                    lastBatIndex++;
                }
                currentBatIndex = lastBatIndex;
            } else {
                if (firstBatIndex + 1 < 11) {
                    lastBatIndex = (short) (firstBatIndex + 1);
                }
                currentBatIndex = lastBatIndex;
            }
            activeFlags[currentBatIndex] = true;
        }
        if (totalWickets < 10) {
            totalWickets++;
        }
    }

    // Draws the image region flipped horizontally, one column at a time
    private void drawMirrored(Graphics graphics, Image image, int x, int y, int width, int height, int srcX, int srcY,
            int unused) {
        // Destination column i shows source column srcX + width - 1 - i, because the image is
        // offset so that column lines up with the 1-pixel clip. For width 3 and srcX 10, columns
        // 0, 1 and 2 show source 12, 11 and 10. srcY is applied unmirrored, and each column costs
        // one drawImage call.
        int column = width - 1;
        for (int i = 0; i < width; i++) {
            graphics.setClip(x + i, y, 1, height);
            graphics.drawImage(image, x + i - srcX - column, y - srcY, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            column--;
        }
    }

    /**
     * Blits the width x height cell at srcX, srcY of image to x, y by clipping. Transform 0 draws
     * it as stored; any other value, such as the 8192 the sprite code passes, draws it mirrored
     * through drawMirrored. The clip is left at full screen.
     */
    private void drawClipped(Graphics graphics, int x, int y, int width, int height, int srcX, int srcY, Image image,
            int transform) {
        if (transform == 0) {
            graphics.setClip(x, y, width, height);
            graphics.drawImage(image, x - srcX, y - srcY, 20);
        } else {
            drawMirrored(graphics, image, x, y, width, height, srcX, srcY, 1);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Loads each of the two font strips only while its slot is still empty. Load errors are
     * swallowed, so a second call retries only the missing one.
     */
    public final void loadFonts() {
        try {
            if (fontImages == null) {
                fontImages = new Image[2];
            }
            if (fontImages[0] == null) {
                fontImages[0] = Image.createImage("/font_b.png");
            }
            if (fontImages[1] == null) {
                fontImages[1] = Image.createImage("/font_w.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the stadium, flags and menu-logo images so the next paint reloads only what it draws,
     * then pauses 30 ms before requesting a collection.
     */
    public final void freeImages() {
        stadiumImage = null;
        flagsImage = null;
        menuLogo = null;
        pause(30);
        System.gc();
    }

    /**
     * Drops every play-screen sprite. Each draw routine reloads its image when it finds the field
     * null, so the only cost is a reload on the next frame.
     */
    public final void freeMenuImages() {
        batsmanSprite = null;
        batsmanPlain = null;
        runnerImage = null;
        flagsImage = null;
        bowlerSprite = null;
        stadiumImage = null;
        keeperImage = null;
        umpireImage = null;
        ballsImage = null;
        meterImage = null;
        pitchImage = null;
        duckImage = null;
        System.gc();
    }

    /**
     * Appends one line to infoLines by copying into an array one longer. menuTotal must equal the
     * current length. To start a new page, reset menuTotal to 0 and infoLines to null together, as
     * the back key does.
     */
    public final void addMenuItem(String line) {
        String[] lines = new String[menuTotal + 1];
        if (menuTotal != 0) {
            for (short i = 0; i < infoLines.length; i++) {
                lines[i] = infoLines[i];
            }
        }
        infoLines = null;
        lines[lines.length - 1] = line;
        infoLines = lines;
        menuTotal++;
    }

    /**
     * Returns 0..bound-1: nextInt() % bound lies strictly between -bound and bound, and Math.abs
     * folds the negatives. For example, randomInt(20) > 15 holds for the 4 values 16..19. A bound
     * of 0 throws ArithmeticException.
     */
    public final short randomInt(int bound) {
        return (short) Math.abs(random.nextInt() % bound);
    }

    /**
     * Sleeps whichever thread calls it. run uses it for frame pacing, but drawBanner also calls it
     * from paint and freeImages from the key handlers.
     */
    public final void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    /**
     * Game thread loop. Each pass sets the music for the current screen; when canvasActive is true
     * it advances play (delivery state machine, running between wickets, striker animation,
     * fielders), sleeps for a state-dependent time, and requests a repaint. Play state changed
     * here is read by paint and by the key handlers.
     */
    public final void run() {
        while (running) {
            if (cricket.currentScreen.equals("stats") && !hidden) {
                scene.stop();
            }
            // Menu, about and instruction screens play music, except on the exit, quit,
            // statistics, in-game, options and field pages, and while the continue prompt is up.
            if (cricket.currentScreen.equals("menu") || cricket.currentScreen.equals("about")
                    || cricket.currentScreen.equals("form")) {
                if (!currentTitle.equals("exit") && !currentTitle.equals("quit") && !currentTitle.equals("statistics")
                        && !currentTitle.equals("ingame menu") && !currentTitle.equals("options")
                        && !currentTitle.equals("field_setting_menu")
                        && (!resumePending || currentTitle != "continue")) {
                    if (!hidden) {
                        scene.play(0);
                    }
                } else {
                    scene.stop();
                }
            }
            // On the play screen music is silenced unless a four or six is being celebrated.
            if (cricket.currentScreen.equals("canvas") && !batting.four && !batting.six) {
                scene.stop();
            }
            if (canvasActive) {
                if (cricket.currentScreen.equals("splash") && splashFrame++ >= 6) {
                    splashFrame = 0;
                }
                // No update while a delivery has finished (state 9), the duck walk is playing, or
                // hideNotify froze play.
                if (batting.state != 9 && !batting.duck && !replayPending) {
                    // States 10, 11 and 12 are the running phase, which uses updateRun and the
                    // runner stepping below; every other state goes through update.
                    if (batting.state != 10 && batting.state != 12 && batting.state != 11) {
                        batting.update();
                    } else {
                        batting.updateRun();
                        // runnerPos and partnerPos move in steps of 2 between runMin and runMax in
                        // opposite directions, so their sum stays 31 and the runners travel
                        // between the two ends; runLegs counts completed legs.
                        if (runningOn) {
                            // With runMin 2 and runMax 29, an even leg from 3 moves the runner
                            // through 5, 7 … 27, 29. atCrease turns true once he reaches 27, and
                            // the pass after he reaches 29 snaps both runners to the ends and
                            // counts the leg.
                            if (runLegs % 2 == 0) {
                                if (runnerPos < runMax - 1) {
                                    runnerPos += 2;
                                    partnerPos -= 2;
                                    if (runnerPos < runMax - 3) {
                                        atCrease = false;
                                    } else {
                                        atCrease = true;
                                    }
                                } else {
                                    runnerPos = runMax;
                                    partnerPos = runMin;
                                    runningOn = false;
                                    turningBack = false;
                                    atCrease = true;
                                    runLegs++;
                                }
                            } else if (runnerPos > runMin) {
                                // When the user bowls, the return leg finishes as soon as the
                                // runner gets within 2 of runMin and snaps to it. When the user
                                // bats, he steps on to 1 and the final else branch snaps him back
                                // to 2 on the next pass.
                                if (userBatsFirst == 2) {
                                    runnerPos -= 2;
                                    partnerPos += 2;
                                    if (runnerPos > runMin + 2) {
                                        atCrease = false;
                                    } else {
                                        atCrease = true;
                                        runnerPos = runMin;
                                        partnerPos = runMax;
                                        runningOn = false;
                                        turningBack = false;
                                        runLegs++;
                                    }
                                } else {
                                    runnerPos -= 2;
                                    partnerPos += 2;
                                    if (runnerPos > runMin + 2) {
                                        atCrease = false;
                                    } else {
                                        atCrease = true;
                                    }
                                }
                            } else {
                                runnerPos = runMin;
                                partnerPos = runMax;
                                runningOn = false;
                                turningBack = false;
                                atCrease = true;
                                runLegs++;
                            }
                        } else if (turningBack) {
                            if (runLegs % 2 == 0) {
                                // Otherwise the runner walks back to runMin and stops there
                                // without a leg being added.
                                if (runnerPos > runMin) {
                                    if (runnerPos == runMax - 3 || runnerPos == runMax - 1) {
                                        runningOn = true;
                                        atCrease = true;
                                        runLegs++;
                                    }
                                    runnerPos -= 2;
                                    partnerPos += 2;
                                    atCrease = false;
                                } else {
                                    runnerPos = runMin;
                                    partnerPos = runMax;
                                    turningBack = false;
                                    runningOn = false;
                                    atCrease = true;
                                }
                            } else if (runnerPos < runMax) {
                                // Mirror of the even-leg case for a runner heading toward runMin:
                                // at runMin + 1 or runMin + 3 the turn counts as a completed leg.
                                if (runnerPos == runMin + 1 || runnerPos == runMin + 3) {
                                    runningOn = true;
                                    atCrease = true;
                                    runLegs++;
                                }
                                runnerPos += 2;
                                partnerPos -= 2;
                                atCrease = false;
                            } else {
                                runnerPos = runMax;
                                partnerPos = runMin;
                                turningBack = false;
                                runningOn = false;
                                atCrease = true;
                            }
                        }
                    }
                    // Striker animation. A swing steps through Batsman.frames one frame per tick
                    // and sets shotDone on the last frame.
                    Batsman striker;
                    if ((striker = batsman).active) {
                        if (striker.swinging) {
                            if (Batsman.frames != null) {
                                if (striker.frame < Batsman.frames.length - 1) {
                                    striker.frame++;
                                } else {
                                    striker.shotDone = true;
                                }
                            }
                        } else {
                            // Automatic shifts (batting.shiftBatsman) slide the striker left by
                            // shiftStep for shiftCount ticks, except when the user bats with
                            // manual batting.
                            if ((striker.canvas.battingAuto || striker.canvas.userBatsFirst == 2 && !striker.canvas.battingAuto)
                                    && striker.canvas.batting.shiftBatsman) {
                                striker.x -= striker.canvas.batting.shiftStep;
                                striker.shiftCount--;
                                if (striker.shiftCount <= 0) {
                                    striker.canvas.batting.shiftBatsman = false;
                                }
                            }
                            // Manual batting moves the striker 2 pixels per tick between x 41 and
                            // 82. With batsmanKind 1 the sprite is drawn mirrored at pitchWidth -
                            // x, so the left and right flags change x in the opposite sense and
                            // the on-screen direction still matches the key.
                            if (!striker.canvas.battingAuto && striker.canvas.userBatsFirst == 1) {
                                if (striker.canvas.batsmanKind == 2) {
                                    if (striker.moveLeft) {
                                        if (striker.x > 41) {
                                            striker.x -= 2;
                                        } else {
                                            striker.moveLeft = false;
                                        }
                                    } else if (striker.moveRight) {
                                        if (striker.x < 82) {
                                            striker.x += 2;
                                        } else {
                                            striker.moveRight = false;
                                        }
                                    }
                                } else if (striker.moveRight) {
                                    if (striker.x > 41) {
                                        striker.x -= 2;
                                    } else {
                                        striker.moveRight = false;
                                    }
                                } else if (striker.moveLeft) {
                                    if (striker.x < 82) {
                                        striker.x += 2;
                                    } else {
                                        striker.moveLeft = false;
                                    }
                                }
                            }
                        }
                        // Running ticks. Starting from runStep -1, runStep reaches 0 after 3 ticks
                        // and 1 after 6, and the run is settled on tick 9.
                        if (striker.running) {
                            striker.runTick++;
                            if (striker.runTick == 3) {
                                striker.runTick = 0;
                                if (striker.runStep <= 0) {
                                    striker.runStep++;
                                } else {
                                    striker.canvas.runningOn = false;
                                    striker.running = false;
                                    striker.runStep = -1;
                                    // The legs run so far are credited to the striker and the
                                    // bowler before the wicket is recorded.
                                    striker.canvas.addBatRuns(striker.canvas.runLegs);
                                    striker.canvas.addRunsConceded(striker.canvas.runLegs);
                                    striker.runDone = true;
                                    // Every branch records a run out (code 3, prefix R). An odd
                                    // leg count dismisses the striker; an even one dismisses the
                                    // batsman at the other end, who is first made currentBatIndex
                                    // so dismissBatsman replaces him at his end.
                                    if (striker.canvas.runLegs % 2 != 0) {
                                        playerOut[striker.canvas.currentBatIndex] = true;
                                        dismissalType[striker.canvas.currentBatIndex] = 3;
                                        striker.canvas.addBallFaced();
                                        striker.canvas.dismissBatsman();
                                        striker.canvas.batting.wicketFell = true;
                                        striker.canvas.battingPrefix = "R";
                                    } else if (striker.canvas.currentBatIndex == striker.canvas.firstBatIndex) {
                                        striker.canvas.currentBatIndex = striker.canvas.lastBatIndex;
                                        playerOut[striker.canvas.lastBatIndex] = true;
                                        dismissalType[striker.canvas.currentBatIndex] = 3;
                                        striker.canvas.dismissBatsman();
                                        striker.canvas.batting.wicketFell = true;
                                        striker.canvas.battingPrefix = "R";
                                    } else {
                                        striker.canvas.currentBatIndex = striker.canvas.firstBatIndex;
                                        playerOut[striker.canvas.firstBatIndex] = true;
                                        dismissalType[striker.canvas.currentBatIndex] = 3;
                                        striker.canvas.dismissBatsman();
                                        striker.canvas.batting.wicketFell = true;
                                        striker.canvas.battingPrefix = "R";
                                    }
                                    // State 15 ends the delivery; paint and drawUmpire group it
                                    // with states 9 and 6.
                                    striker.canvas.batting.state = 15;
                                }
                            }
                        }
                    }
                    // Fielders move every tick that play is updating, including the running phase.
                    fielders.update();
                }
                // While batsman.state is 0, idleCounter runs 1..6 and gives idleFlag 0, 0, 0, 1,
                // 1, 1, so each stance frame shows for three ticks. In states 9, 15, 6 and 0 the
                // counter is put back to 1 every tick, which holds frame 0.
                if (batsman.state == 0) {
                    idleCounter++;
                    if (idleCounter <= 3) {
                        idleFlag = 0;
                    } else {
                        idleFlag = 1;
                    }
                    if (idleCounter == 6) {
                        idleCounter = 0;
                    }
                    if (batting.state == 9 || batting.state == 15 || batting.state == 6 || batting.state == 0) {
                        idleCounter = idleCycleStart;
                    }
                }
                // Frame pacing: 200 ms on the splash, 310 ms while the delivery is in state 1, 140
                // ms in normal play, and 190 ms while a banner, over end, out or duck is showing.
                if (cricket.currentScreen.equals("splash")) {
                    pause(200);
                } else if (!batting.duck && !batting.overEnded && !batting.six && !batting.four && !batting.out) {
                    if (batting.state == 1) {
                        pause(310);
                    } else {
                        pause(140);
                    }
                } else {
                    pause(190);
                }
            } else if (cricket.currentScreen != "logo") {
                pause(80);
            }
            repaint();
        }
        System.out.println("......................1" + batting.state);
    }

    /**
     * Ends held actions. Releasing a direction key while the user aims a delivery (state 1) stops
     * the aim, and releasing 4 or 6 while batting in state 1 or 3 stops the walk started in
     * keyPressed. Codes are not remapped here, so the small values 1, 6, 2 and 5 (the Canvas UP,
     * DOWN, LEFT and RIGHT game-action constants) are tested alongside the negative codes and
     * KEY_NUM values.
     */
    public final void keyReleased(int keyCode) {
        if (keysEnabled) {
            if ((keyCode == -1 || keyCode == 1 || keyCode == KEY_NUM2) && userBatsFirst == 2 && batting.state == 1
                    && batting.aiming) {
                batting.aiming = false;
                batting.aimDirection = 0;
            }
            if ((keyCode == -2 || keyCode == 6 || keyCode == KEY_NUM8) && userBatsFirst == 2 && batting.state == 1
                    && batting.aiming) {
                batting.aiming = false;
                batting.aimDirection = 0;
            }
            if (keyCode == 2 || keyCode == KEY_NUM4) {
                if (userBatsFirst == 2) {
                    if (batting.state == 1) {
                        if (batting.aiming) {
                            batting.aiming = false;
                            batting.aimDirection = 0;
                        }
                    } else if (batting.state == 2) {}
                } else if (!batsman.swinging && (batting.state == 1 || batting.state == 3)) {
                    batsman.moveLeft = false;
                }
            }
            if (keyCode == 5 || keyCode == KEY_NUM6) {
                if (userBatsFirst == 2) {
                    if (batting.state == 1) {
                        if (batting.aiming) {
                            batting.aiming = false;
                            batting.aimDirection = 0;
                            return;
                        }
                    } else if (batting.state == 2) {
                        return;
                    }
                } else if (!batsman.swinging && (batting.state == 1 || batting.state == 3)) {
                    batsman.moveRight = false;
                }
            }
        }
    }

    /**
     * Handles the select action: the left soft key on most screens, plus key 5 on menus and on the
     * change-bowler list. The branch is chosen by currentScreen and then by currentTitle, and each
     * one ends either by rewriting currentTitle, menuItems and menuSelection for the next page or
     * by handing off to the midlet.
     */
    private void handleSelect() {
        // Yes on the sound prompt turns music on and moves to the splash.
        if (cricket.currentScreen == "sound") {
            soundOn = true;
            scene.play(0);
            cricket.currentScreen = "splash";
            loadSplash();
            return;
        }
        if (cricket.currentScreen != "form" && cricket.currentScreen != "about") {
            if (cricket.currentScreen == "stats") {
                if (showScoreboard || showBatStats) {
                    System.out.println("main.screentype == statsshow_scoreboard");
                    return;
                }
                // Confirms the change-bowler list. The bowlerOrder entry at statsCursor takes
                // over, the outgoing bowler is appended again if still under quota, and play
                // resumes on the canvas with direction and power cleared and the ball state back
                // at 0.
                if (statsOpen) {
                    batting.state = 0;
                    fielders.reset();
                    loadSquad(teamNames[myTeamIndex]);
                    byte chosen = ((Integer) bowlerOrder.elementAt(statsCursor)).byteValue();
                    if (bowlerOvers[bowlerIndex] < totalOvers / 5) {
                        bowlerOrder.addElement(new Integer(bowlerIndex));
                    }
                    bowlerIndex = chosen;
                    if (playerBowlStyle[bowlerIndex] > 2) {
                        batting.setBowlerType(1);
                    } else {
                        batting.setBowlerType(0);
                    }
                    if (quickBowler[bowlerIndex]) {
                        bowlerKind = 2;
                    } else {
                        bowlerKind = 1;
                    }
                    bowlingEnd = 1;
                    playedFlags[bowlerIndex] = true;
                    canvasActive = true;
                    menuOpen = false;
                    Innings.direction = 0;
                    Innings.power = 0;
                    cricket.currentScreen = "canvas";
                    statsOpen = false;
                    freeImages();
                    menuSelection = 0;
                    return;
                }
            }
            if (cricket.currentScreen == "canvas") {
                // During a banner the select key skips it instead of opening the menu.
                if (!animDone && animFrame > 0) {
                    resetAnim();
                    return;
                }
                // Mid-innings, select pauses into the main menu with Resume at the top; setting
                // canvasActive to false freezes the run loop.
                if (!inningsOver) {
                    cricket.currentScreen = "menu";
                    String[] items = {"Resume", "Quick Game", "Settings", "Instructions", "About", "Exit"};
                    menuOpen = true;
                    canvasActive = false;
                    currentTitle = "main menu";
                    menuItems = items;
                    freeMenuImages();
                    return;
                }
            } else {
                // Main-menu choices are handled by the midlet, by index.
                if (currentTitle == "main menu") {
                    cricket.select(menuSelection, menuOpen);
                    return;
                }
                if (currentTitle == "exit") {
                    scene.stop();
                    cricket.destroyApp(false);
                    cricket.notifyDestroyed();
                    return;
                }
                // Accepting the "current game will be lost" prompt restarts team selection with
                // teams 0 and 1.
                if (currentTitle == "continue") {
                    freeMenuImages();
                    myTeamIndex = 0;
                    oppTeamIndex = 1;
                    menuSelection = 0;
                    currentTitle = "odi";
                    menuOpen = false;
                    resumePending = false;
                    return;
                }
                if (currentTitle == "ingame menu") {
                    cricket.sel_after_over_menu(menuSelection);
                    return;
                }
                if (currentTitle == "quit") {
                    String[] items = {"Resume", "Quick Game", "Settings", "Instructions", "About", "Exit"};
                    menuOpen = true;
                    menuSelection = 0;
                    cricket.newGame = true;
                    cricket.currentScreen = "menu";
                    currentTitle = "main menu";
                    menuItems = items;
                    freeMenuImages();
                    return;
                }
                if (currentTitle == "statistics") {
                    cricket.sel_stats(menuSelection);
                    return;
                }
                if (currentTitle == "options") {
                    cricket.sel_option_menu(menuSelection);
                    return;
                }
                // Team chosen: move to opponent selection, starting on team 1, or on team 0 when
                // the user picked team 1.
                if (currentTitle == "odi" || currentTitle == "select team") {
                    menuSelection = 0;
                    currentTitle = "select opp";
                    oppTeamIndex = (byte) (myTeamIndex == 1 ? 0 : 1);
                    return;
                }
                if (currentTitle == "odi" || currentTitle == "select opp") {
                    currentTitle = "select overs";
                    menuItems = new String[]{"5 OVERS", "10 OVERS", "20 OVERS", "50 OVERS"};
                    menuSelection = 0;
                    return;
                }
                if (currentTitle.equals("settings")) {
                    // On settings, select toggles the row under settingsCursor. Toggling sound
                    // always stops the player and restarts it only when sound is now on.
                    if (settingsCursor == 1) {
                        battingAuto = !battingAuto;
                        return;
                    }
                    soundOn = !soundOn;
                    scene.stop();
                    if (soundOn) {
                        scene.play(0);
                        System.out.println("sound loaded");
                        return;
                    }
                } else {
                    if (currentTitle.equals("select overs")) {
                        // Rows 0 and 1 map to 5 and 10 overs through (row + 1) * 5; rows 2 and 3
                        // are set to 20 and 50 directly.
                        if (menuSelection != 0 && menuSelection != 1) {
                            if (menuSelection == 2) {
                                totalOvers = 20;
                            } else if (menuSelection == 3) {
                                totalOvers = 50;
                            }
                        } else {
                            totalOvers = (short) ((menuSelection + 1) * 5);
                        }
                        currentTitle = "toss";
                        menuItems = new String[]{"Heads", "Tails"};
                        menuSelection = 0;
                        return;
                    }
                    if (currentTitle.equals("toss")) {
                        replayPending = false;
                        // The toss does not read the Heads/Tails row. randomInt(20) > 15, 4 of the
                        // 20 values, wins it. On a loss the opponent bats (userBatsFirst 2) when
                        // randomInt(15) < 6, that is 6 of the 15 values; otherwise the user bats.
                        if (randomInt(20) > 15) {
                            currentTitle = "win toss";
                            menuSelection = 0;
                            menuItems = new String[]{"BAT", "BOWL"};
                            return;
                        }
                        currentTitle = "loss toss";
                        menuSelection = 0;
                        menuItems = null;
                        if (randomInt(15) < 6) {
                            userBatsFirst = 2;
                            return;
                        }
                        userBatsFirst = 1;
                        return;
                    }
                    if (currentTitle.equals("win toss")) {
                        // BAT (row 0) makes the user bat first, BOWL makes the user bowl.
                        if (menuSelection == 0) {
                            userBatsFirst = 1;
                        } else {
                            userBatsFirst = 2;
                        }
                        cricket.odi_sel();
                        menuSelection = 0;
                        return;
                    }
                    if (currentTitle.equals("loss toss")) {
                        cricket.odi_sel();
                        menuSelection = 0;
                    }
                }
            }
        }
    }

    /**
     * Key dispatcher. Early returns filter keys for the logo, result and dialog states; the
     * navigation codes are then remapped to keypad numbers, and the labelled block routes the key
     * by currentScreen. Codes -6/6 reach handleSelect as select, codes -7/7 take the back branch,
     * and every path that reaches the end asks for a repaint.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == -10) {
            return;
        }
        if (keyCode == -6 || keyCode == -7) {
            if (matchResult) {
                System.out.println("match_result || man_ofthe_match ");
                return;
            }
            if (showScoreboard && !statsFromMenu && currentTitle != "options") {
                System.out.println("keyPressed:-show_scoreboard");
                return;
            }
        }
        if (cricket.currentScreen.equals("logo")) {
            return;
        }
        // While play runs with the menu hidden and the over not ended, every key is ignored.
        if (!batting.overEnded && !menuVisible) {
            return;
        }
        // Map the navigation keys onto the numeric keypad
        if (keyCode != -6 && keyCode != -7 && keyCode != 6 && keyCode != 7) {
            if (keyCode == -5) {
                keyCode = KEY_NUM5;
            } else if (keyCode == -1) {
                keyCode = KEY_NUM2;
            } else if (keyCode == -2) {
                keyCode = KEY_NUM8;
            } else if (keyCode == -3) {
                keyCode = KEY_NUM4;
            } else if (keyCode == -4) {
                keyCode = KEY_NUM6;
            }
        }
        // The exit, quit and continue dialogs answer only to the soft keys; 5 is swallowed here,
        // and up/down just below.
        if (keyCode == KEY_NUM5 && (currentTitle.equals("exit") || currentTitle.equals("quit") || resumePending)) {
            System.out.println("current_title.equals(exit) || current_title.equals(quit) || disp_newgame innnnnnnnnnnnnn");
            return;
        }
        if (keyCode == KEY_NUM2 || keyCode == KEY_NUM8) {
            if (matchResult) {
                System.out.println(" keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM8:::-match_result");
                return;
            }
            System.out.println("current_title.equals(exit) || current_title.equals(quit) || disp_newgame");
            if (currentTitle.equals("exit") || currentTitle.equals("quit") || resumePending) {
                System.out.println("current_title.equals(exit) || current_title.equals(quit) || disp_newgame innnnnnnnnnnnnn");
                return;
            }
        }
        // On the result page with skipFive set, any key other than 5 moves on to the scoreboard.
        if (matchResult && skipFive && keyCode != KEY_NUM5) {
            System.out.println("if (match_result && bSkip5 && keyCode != Canvas.KEY_NUM5)");
            showScoreboard = true;
            inningsOver = false;
            matchResult = false;
            return;
        }
        // The label lets inner branches jump straight to the final repaint.
        handled: {
            if (cricket.currentScreen.equals("splash") && keyCode == KEY_NUM5) {
                jumpImage = null;
                if (splashImage != null) {
                    splashImage = null;
                }
                cricket.currentScreen = "menu";
            } else if (keyCode != -6 && keyCode != 6 || cricket.currentScreen == "splash") {
                if (keyCode != -7 && keyCode != 7) {
                    if (cricket.currentScreen == "menu") {
                        if (resumePending) {
                            if (keyCode != -6 && keyCode != 6 && keyCode != KEY_NUM5) {
                                if (keyCode == -7 || keyCode == 7) {
                                    resumePending = false;
                                }
                            } else {
                                resumePending = false;
                                menuOpen = false;
                                cricket.select(0, false);
                            }
                        } else if (keyCode == KEY_NUM5) {
                            System.out.println("hhhhhhhhhhhhhhhhhhhhhh");
                            if (!currentTitle.equals("quit") && !currentTitle.equals("exit")) {
                                System.out.println("uuuuuuuuuuuuuuuuuuuuuuu");
                                handleSelect();
                            }
                            System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk");
                        } else {
                            // Up and down move the highlight with wrap-around. The settings page
                            // has two rows, which up and down toggle, and the exit and loss-toss
                            // pages take no list movement.
                            if (!currentTitle.equals("exit") && !currentTitle.equals("settings")
                                    && !currentTitle.equals("loss toss")) {
                                if (keyCode == KEY_NUM2) {
                                    if (!menuOpen) {
                                        if (menuSelection > 0) {
                                            menuSelection--;
                                        } else {
                                            // Wrapping from the top selects the last item, for
                                            // example 4 in the five-entry main menu.
                                            menuSelection = (byte) (menuItems.length - 1);
                                        }
                                    } else if (menuSelection > 0) {
                                        menuSelection--;
                                    } else {
                                        menuSelection = (byte) (menuItems.length - 1);
                                    }
                                }
                                if (keyCode == KEY_NUM8) {
                                    if (!menuOpen) {
                                        if (menuSelection < menuItems.length - 1) {
                                            menuSelection++;
                                        } else {
                                            menuSelection = 0;
                                        }
                                    } else if (menuSelection < menuItems.length - 1) {
                                        menuSelection++;
                                    } else {
                                        menuSelection = 0;
                                    }
                                }
                            } else if (currentTitle.equals("settings") && (keyCode == KEY_NUM8 || keyCode == KEY_NUM2)) {
                                settingsCursor = (byte) (settingsCursor == 0 ? 1 : 0);
                            }
                            if (keyCode == KEY_NUM6) {
                                // Right steps the team forward through the eight teams with
                                // wrap-around. For the opponent the user's team is skipped: opp 6
                                // with my 7 goes to 7, clashes, becomes 8 and wraps to 0.
                                if (currentTitle == "odi" || currentTitle == "select team") {
                                    myTeamIndex = (byte) (myTeamIndex < teamCount - 1 ? myTeamIndex + 1 : 0);
                                }
                                if (currentTitle == "select opp") {
                                    oppTeamIndex = (byte) (oppTeamIndex < teamCount - 1 ? oppTeamIndex + 1 : 0);
                                    oppTeamIndex = (byte) (oppTeamIndex == myTeamIndex ? oppTeamIndex + 1 : oppTeamIndex);
                                    if (oppTeamIndex > teamCount - 1) {
                                        oppTeamIndex = 0;
                                    }
                                }
                                // Presets change only while the user bowls and batting.fieldLocked
                                // is false. From over 6 of a 20-over match, or from over
                                // totalOvers / 5 otherwise, all four presets cycle; before that
                                // the key only toggles between the two aggressive presets 0 and 1.
                                // Example: in a 10-over match the defensive presets become
                                // available at over 2.
                                if (currentTitle.equals("field_setting_menu") && userBatsFirst == 2 && !batting.fieldLocked) {
                                    if (totalOvers == 20 && Innings.overs >= 6) {
                                        if (fieldSettingIndex < 3) {
                                            fieldSettingIndex++;
                                        } else {
                                            fieldSettingIndex = 0;
                                        }
                                    } else if (totalOvers != 20 && Innings.overs >= totalOvers / 5) {
                                        if (fieldSettingIndex < 3) {
                                            fieldSettingIndex++;
                                        } else {
                                            fieldSettingIndex = 0;
                                        }
                                    } else if (fieldSettingIndex == 0) {
                                        fieldSettingIndex = 1;
                                    } else {
                                        fieldSettingIndex = 0;
                                    }
                                    fielders.setField(fieldSettingIndex + 1);
                                }
                            }
                            // Left runs the same logic in reverse: opp 0 with my 7 wraps to 7,
                            // clashes and becomes 6, and opp 1 with my 0 drops to 0, clashes, goes
                            // to -1 and wraps to 7.
                            if (keyCode == KEY_NUM4) {
                                if (currentTitle == "odi" || currentTitle == "select team") {
                                    myTeamIndex = (byte) (myTeamIndex > 0 ? myTeamIndex - 1 : teamCount - 1);
                                }
                                if (currentTitle == "select opp") {
                                    oppTeamIndex = (byte) (oppTeamIndex > 0 ? oppTeamIndex - 1 : teamCount - 1);
                                    oppTeamIndex = (byte) (oppTeamIndex == myTeamIndex ? oppTeamIndex - 1 : oppTeamIndex);
                                    if (oppTeamIndex < 0) {
                                        oppTeamIndex = (byte) (teamCount - 1);
                                    }
                                }
                                if (currentTitle.equals("field_setting_menu") && userBatsFirst == 2 && !batting.fieldLocked) {
                                    if (totalOvers == 20 && Innings.overs >= 6) {
                                        if (fieldSettingIndex > 0) {
                                            fieldSettingIndex--;
                                        } else {
                                            fieldSettingIndex = 3;
                                        }
                                    } else if (totalOvers != 20 && Innings.overs >= totalOvers / 5) {
                                        if (fieldSettingIndex > 0) {
                                            fieldSettingIndex--;
                                        } else {
                                            fieldSettingIndex = 3;
                                        }
                                    } else if (fieldSettingIndex == 0) {
                                        fieldSettingIndex = 1;
                                    } else {
                                        fieldSettingIndex = 0;
                                    }
                                    fielders.setField(fieldSettingIndex + 1);
                                }
                            }
                        }
                    } else if (cricket.currentScreen == "stats") {
                        if (keyCode == KEY_NUM5) {
                            if (statsOpen) {
                                handleSelect();
                            }
                            // After an innings, 5 on the scoreboard opens the between-innings menu
                            // and reloads the user's squad if the user bowled, or the opponent's
                            // if the user batted.
                            if (inningsOver && showScoreboard) {
                                System.out.println("innings_over && show_scoreboard opres 5");
                                cricket.currentScreen = "menu";
                                currentTitle = "ingame menu";
                                menuItems = new String[]{"next inning", "statistics", "Quit"};
                                showScoreboard = false;
                                matchResult = false;
                                showBatStats = false;
                                matchOver = false;
                                showBowlStats = false;
                                if (userBatsFirst == 2) {
                                    loadSquad(teamNames[myTeamIndex]);
                                    break handled;
                                }
                                loadSquad(teamNames[oppTeamIndex]);
                                break handled;
                            }
                            // At match end with skipFive set, 5 clears every match flag and the
                            // over count and returns to a main menu without Resume.
                            if (matchOver && showScoreboard && skipFive) {
                                System.out.println("match_over && show_scoreboard && bSkip5");
                                inningsOver = false;
                                showScoreboard = false;
                                showBatStats = false;
                                matchOver = false;
                                matchResult = false;
                                menuOpen = false;
                                showBowlStats = false;
                                showTarget = false;
                                skipFive = false;
                                Innings.overs = 0;
                                batting.overEnded = false;
                                if (userBatsFirst == 2) {
                                    loadSquad(teamNames[myTeamIndex]);
                                } else {
                                    loadSquad(teamNames[oppTeamIndex]);
                                }
                                cricket.currentScreen = "menu";
                                String[] items = {"Quick Game", "Settings", "Instructions", "About", "Exit"};
                                matchOver = false;
                                menuSelection = 0;
                                currentTitle = "main menu";
                                menuItems = items;
                                freeMenuImages();
                                break handled;
                            }
                            // Otherwise, at match end, 5 switches from the result page to the
                            // scoreboard.
                            if (matchOver) {
                                showScoreboard = true;
                                matchResult = false;
                            }
                        }
                        // Up and down move the bowler cursor with wrap-around in the change-bowler
                        // list, or scroll the scoreboard and batting pages between 0 and maxRows
                        // without wrapping.
                        if (keyCode == KEY_NUM2) {
                            if (statsOpen) {
                                if (statsCursor > 0) {
                                    statsCursor--;
                                } else {
                                    statsCursor = (short) (bowlerOrder.size() - 1);
                                }
                            } else {
                                if (showScoreboard && statsScroll > 0) {
                                    statsScroll--;
                                }
                                if (showBatStats && batStatsScroll > 0) {
                                    batStatsScroll--;
                                }
                            }
                        }
                        if (keyCode == KEY_NUM8) {
                            if (statsOpen) {
                                if (statsCursor < bowlerOrder.size() - 1) {
                                    statsCursor++;
                                } else {
                                    statsCursor = 0;
                                }
                            } else {
                                if (showScoreboard && statsScroll < maxRows) {
                                    statsScroll++;
                                }
                                if (showBatStats && batStatsScroll < maxRows) {
                                    batStatsScroll++;
                                }
                            }
                        }
                    } else if (cricket.currentScreen == "canvas") {
                        int key = keyCode;
                        // While the user's batsmen are running (states 10 to 12) or in state 7,
                        // keys 2 and 8 pressed directly are dropped. Key 5 is translated into 2 or
                        // 8 just below, so only 5 steers the running.
                        if (userBatsFirst == 1 && (batting.state == 10 || batting.state == 12 || batting.state == 11
                                || batting.state == 7)) {
                            if (key == KEY_NUM2 || key == KEY_NUM8) {
                                break handled;
                            }
                            // At the start of a run (runner 3, partner 27, at the crease) 5
                            // becomes KEY_NUM8, which with runLegs 0 starts the first leg. After
                            // it (runner 29, partner 2, at the crease) 5 becomes KEY_NUM2, which
                            // with runLegs 1 starts the next.
                            if (key == KEY_NUM5) {
                                // While running, 5 continues the run in the current direction
                                key = runnerPos > partnerPos ? atCrease ? KEY_NUM2 : KEY_NUM8
                                        : partnerPos > runnerPos ? atCrease ? KEY_NUM8 : KEY_NUM2 : key;
                            }
                        }
                        // Key 5 on the play screen first skips any running banner. Then it either
                        // starts the next ball from a waiting state (0, 6 or 9) with fewer than 10
                        // wickets down, or acts within the current ball.
                        if (key == KEY_NUM5) {
                            pressFive = false;
                            if (animFrame > 0) {
                                resetAnim();
                                break handled;
                            }
                            if (userBatsFirst == 1) {
                                if (!inningsOver) {
                                    // While batting in states 4 or 5, 5 plays shot 5 unless a
                                    // swing is already under way.
                                    if (batting.state != 0 && batting.state != 6 && batting.state != 9 || totalWickets == 10) {
                                        if (!batsman.swinging && (batting.state == 4 || batting.state == 5)) {
                                            batsman.playShot(5);
                                        }
                                    } else {
                                        startBall();
                                        batting.state = 1;
                                        batting.startDelivery();
                                    }
                                }
                            } else if (!inningsOver) {
                                if (batting.state != 0 && batting.state != 6 && batting.state != 9 || totalWickets == 10) {
                                    // Bowling: in state 1, 5 jumps the pitch marker timer to 8. In
                                    // state 2 it releases the ball, marking an overstep with
                                    // umpire signal 3 when power is 8 or more; state is cleared
                                    // before release() so release can set the next state.
                                    if (batting.state == 1) {
                                        if (batting.markerTimer < 8) {
                                            batting.markerTimer = 8;
                                        }
                                    } else if (batting.state == 2) {
                                        if (Innings.power >= 8) {
                                            batting.overStepped = true;
                                            batting.umpireSignal = 3;
                                        }
                                        batting.state = 0;
                                        batting.release();
                                    }
                                } else {
                                    startBall();
                                    batting.startDelivery();
                                }
                            }
                        }
                        // Keys 1 to 9 choose the shot when batting in states 4 or 5. When bowling,
                        // 2, 4, 6 and 8 set aimDirection 2, 1, 3 and 4 while aiming in state 1,
                        // and 4 and 6 step Innings.direction within -2..2 in state 2.
                        if (key == KEY_NUM2) {
                            if (userBatsFirst == 1) {
                                if (!batsman.swinging && (batting.state == 4 || batting.state == 5)) {
                                    batsman.playShot(2);
                                }
                                // Running from key 2 (reached through the 5 translation): an odd
                                // leg count carries on running, an even count turns back.
                                if (batting.state == 10 || batting.state == 12 || batting.state == 11) {
                                    if (runLegs % 2 != 0) {
                                        runningOn = true;
                                        turningBack = false;
                                    } else {
                                        runningOn = false;
                                        turningBack = true;
                                    }
                                }
                            } else if (userBatsFirst == 2 && batting.state == 1) {
                                batting.aiming = true;
                                batting.aimDirection = 2;
                            }
                        }
                        if (key == KEY_NUM4) {
                            if (userBatsFirst == 2) {
                                if (batting.state == 1) {
                                    batting.aiming = true;
                                    batting.aimDirection = 1;
                                } else if (batting.state == 2 && Innings.direction > -2) {
                                    Innings.direction--;
                                }
                            } else if (!batsman.swinging) {
                                if (batting.state == 4 || batting.state == 5) {
                                    batsman.playShot(4);
                                }
                                if (batting.state == 1 || batting.state == 3) {
                                    batsman.moveLeft = true;
                                }
                            }
                        }
                        if (key == KEY_NUM6) {
                            if (userBatsFirst == 2) {
                                if (batting.state == 1) {
                                    batting.aiming = true;
                                    batting.aimDirection = 3;
                                } else if (batting.state == 2 && Innings.direction < 2) {
                                    Innings.direction++;
                                }
                            } else if (!batsman.swinging) {
                                if (batting.state == 4 || batting.state == 5) {
                                    batsman.playShot(6);
                                }
                                if (batting.state == 1 || batting.state == 3) {
                                    batsman.moveRight = true;
                                }
                            }
                        }
                        // Key 8 also plays a shot in state 11. The running branch below covers
                        // only states 10 and 12, with the opposite parity to key 2.
                        if (key == KEY_NUM8) {
                            if (userBatsFirst == 1) {
                                if (!batsman.swinging && (batting.state == 4 || batting.state == 5 || batting.state == 11)) {
                                    batsman.playShot(8);
                                }
                                if (batting.state == 10 || batting.state == 12) {
                                    if (runLegs % 2 == 0) {
                                        runningOn = true;
                                        turningBack = false;
                                    } else {
                                        runningOn = false;
                                        turningBack = true;
                                    }
                                }
                            } else if (batting.state == 1) {
                                batting.aiming = true;
                                batting.aimDirection = 4;
                            }
                        }
                        switch (key) {
                            case KEY_NUM1:
                                if (userBatsFirst == 1 && !batsman.swinging && (batting.state == 4 || batting.state == 5)) {
                                    batsman.playShot(1);
                                }
                                break;
                            case KEY_NUM3:
                                if (userBatsFirst == 1 && !batsman.swinging && (batting.state == 4 || batting.state == 5)) {
                                    batsman.playShot(3);
                                }
                                break;
                            case KEY_NUM7:
                                if (userBatsFirst == 1 && !batsman.swinging && (batting.state == 4 || batting.state == 5)) {
                                    batsman.playShot(7);
                                }
                                break;
                            case KEY_NUM9:
                                if (userBatsFirst == 1 && !batsman.swinging && (batting.state == 4 || batting.state == 5)) {
                                    batsman.playShot(9);
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (cricket.currentScreen == "form" || cricket.currentScreen == "about") {
                        // Scrolls the instructions by 5 lines: it steps while a full further page
                        // remains, or while at least seven lines lie beyond scrollPos. With 20
                        // lines: 0 → 5 → 10 → 15, then it stops; up returns in steps of 5, ending
                        // at 0.
                        if (keyCode == KEY_NUM8) {
                            if (scrollPos + scrollStep + scrollStep < infoLines.length) {
                                scrollPos += scrollStep;
                            } else if (scrollPos + scrollStep + 1 < infoLines.length) {
                                scrollPos += scrollStep;
                            }
                        }
                        if (keyCode == KEY_NUM2 && scrollPos > 0 && scrollPos <= infoLines.length - 1) {
                            if (scrollPos - scrollStep > 0) {
                                scrollPos -= scrollStep;
                            } else {
                                scrollPos = 0;
                            }
                        }
                    }
                } else {
                    // Back key. It is ignored once the over has ended; otherwise it backs out of
                    // the page named by currentScreen and currentTitle.
                    if (!batting.overEnded) {
                        if (matchResult) {
                            System.out.println(".................");
                        } else if (cricket.currentScreen == "sound") {
                            soundOn = false;
                            cricket.currentScreen = "splash";
                            loadSplash();
                        } else if (cricket.currentScreen == "canvas") {
                            // From play, back opens the options list, but only between deliveries
                            // and while no banner is running. The list offers Field Setting and
                            // Bowl Other Side only to a bowling user.
                            if ((animDone || animFrame <= 0 || animFrame >= 17) && !inningsOver
                                    && (batting.state == 0 || batting.state == 6 || batting.state == 9) && !inningsOver) {
                                cricket.currentScreen = "menu";
                                canvasActive = false;
                                currentTitle = "options";
                                menuSelection = 0;
                                if (userBatsFirst == 1) {
                                    menuItems = new String[]{"View Field", "ScoreBoard", "Batting Stats", "Bowling Stats"};
                                } else {
                                    menuItems = new String[]{"Field Setting", "Scoreboard", "Batting Stats",
                                            "Bowling Stats", "Bowl Other Side"};
                                }
                            }
                        } else if (cricket.currentScreen != "form" && cricket.currentScreen != "about") {
                            if (cricket.currentScreen == "menu") {
                                // Back from options resumes play; back from the quit dialog
                                // returns to the in-game menu.
                                if (currentTitle == "options") {
                                    cricket.currentScreen = "canvas";
                                    menuSelection = 0;
                                    canvasActive = true;
                                    freeImages();
                                } else if (currentTitle == "quit") {
                                    menuSelection = 0;
                                    currentTitle = "ingame menu";
                                    resumePending = false;
                                } else if (currentTitle != "continue" && !currentTitle.equals("settings")
                                        && currentTitle != "exit") {
                                    // Back from statistics rebuilds the between-overs menu; after
                                    // an innings it offers next inning, and a bowling user also
                                    // gets Change Bowler.
                                    if (currentTitle == "statistics") {
                                        freeImages();
                                        currentTitle = "ingame menu";
                                        menuSelection = 0;
                                        statsFromMenu = false;
                                        if (inningsOver) {
                                            menuItems = new String[]{"next inning", "statistics", "Quit"};
                                        } else if (userBatsFirst == 1) {
                                            menuItems = new String[]{"next over", "statistics", "Quit"};
                                        } else if (userBatsFirst == 2) {
                                            menuItems = new String[]{"next over", "Change Bowler", "statistics", "Quit"};
                                        }
                                    } else if (currentTitle == "select opp") {
                                        currentTitle = "select team";
                                    } else if (currentTitle != "odi" && currentTitle != "select team") {
                                        if (currentTitle == "field_setting_menu") {
                                            currentTitle = "options";
                                            freeImages();
                                        } else if (currentTitle.equals("select overs")) {
                                            menuSelection = 0;
                                            currentTitle = "select opp";
                                        } else if (currentTitle == "main menu") {
                                            currentTitle = "exit";
                                        } else if (currentTitle.equals("toss")) {
                                            menuSelection = 0;
                                            currentTitle = "select overs";
                                            menuItems = new String[]{"5 OVERS", "10 OVERS", "20 OVERS", "50 OVERS"};
                                        }
                                    } else {
                                        // Back from team selection returns to the main menu and
                                        // drops the flags image.
                                        menuSelection = 0;
                                        currentTitle = "main menu";
                                        flagsImage = null;
                                        menuItems = new String[]{"Quick Game", "Settings", "Instructions", "About", "Exit"};
                                    }
                                } else {
                                    // Back from the continue prompt, settings or exit returns to
                                    // the main menu.
                                    menuSelection = 0;
                                    currentTitle = "main menu";
                                    freeMenuImages();
                                    resumePending = false;
                                }
                            } else if (cricket.currentScreen == "stats") {
                                // Back from stats goes to the statistics menu when the page was
                                // opened from there. After an innings it only clears matchOver.
                                // Otherwise it goes to the options list, unless the change-bowler
                                // list or the match end is showing. The three page flags are
                                // cleared in every case.
                                if (statsFromMenu) {
                                    cricket.currentScreen = "menu";
                                    menuOpen = false;
                                    currentTitle = "statistics";
                                    menuItems = new String[]{"Batting Stats", "ScoreBoard", "Bowling Stats"};
                                    menuSelection = 0;
                                } else if (inningsOver) {
                                    matchOver = false;
                                } else if (!matchOver && !statsOpen) {
                                    cricket.currentScreen = "menu";
                                    menuOpen = true;
                                    currentTitle = "options";
                                    menuSelection = 0;
                                    freeImages();
                                    if (userBatsFirst == 1) {
                                        menuItems = new String[]{"View Field", "ScoreBoard", "Batting Stats",
                                                "Bowling Stats"};
                                    } else {
                                        menuItems = new String[]{"Field Setting", "Scoreboard", "Batting Stats",
                                                "Bowling Stats", "Bowl Other Side"};
                                    }
                                }
                                showScoreboard = false;
                                showBatStats = false;
                                showBowlStats = false;
                            } else if (cricket.currentScreen == "STATS" || cricket.currentScreen == "scores") {
                                cricket.currentScreen = "menu";
                                currentTitle = "main menu";
                                freeMenuImages();
                                menuItems = new String[]{"Quick Game", "Settings", "Instructions", "About", "Exit"};
                            }
                        } else {
                            // Back from instructions or about empties infoLines, so the next visit
                            // rebuilds it from menuTotal 0.
                            cricket.currentScreen = "menu";
                            menuSelection = 0;
                            menuTotal = 0;
                            infoLines = null;
                            System.gc();
                        }
                    }
                }
            } else {
                handleSelect();
            }
        }
        repaint();
    }

    /**
     * Prepares the next delivery: frees large sprites, clears banner state, and sets the bowler's
     * run-up start from batting.stance, bowlerKind and bowlingEnd. For stance 0, a bowlerKind 2
     * bowler starts at x 44 from end 1 or x 88 from end 2, at y 64; the other stance uses y 62 and
     * its own x values. The striker is then put back at x 58.
     */
    private void startBall() {
        batsmanSprite = null;
        stadiumImage = null;
        bowlerSprite = null;
        freeImages();
        canvasActive = true;
        resetAnim();
        if (batting.stance == 0) {
            if (bowlerKind == 2) {
                if (bowlingEnd == 1) {
                    batting.setStart(44, 64);
                } else {
                    batting.setStart(88, 64);
                }
            } else if (bowlingEnd == 1) {
                batting.setStart(90, 64);
            } else {
                batting.setStart(26, 64);
            }
        } else if (bowlerKind == 2) {
            if (bowlingEnd == 1) {
                batting.setStart(45, 62);
            } else {
                batting.setStart(104, 62);
            }
        } else if (bowlingEnd == 1) {
            batting.setStart(95, 62);
        } else {
            batting.setStart(42, 62);
        }
        batsman.reset(58);
        fielders.reset();
    }

    /**
     * Draws the umpire symmetrically: the body is the left 7-pixel strip of umpire.png at x 62
     * plus its mirror at x 69, and the arms are a second cell drawn once as stored and once
     * mirrored. Which arm cells are used depends on whether a delivery is live and on
     * batting.umpireSignal. The x and y arguments are not applied.
     */
    private void drawUmpire(Graphics graphics, int x, int y) {
        if (umpireImage == null) {
            umpireImage = loadImage("/umpire.png");
        }
        graphics.setClip(62, 89, 7, 56);
        graphics.drawImage(umpireImage, 62, 89, 20);
        drawMirrored(graphics, umpireImage, 69, 89, 7, 56, 0, 0, 1);
        // States other than 0, 9, 6, 15 and 16 show the resting arms; those five states also set
        // pressFive.
        if (batting.state != 0 && batting.state != 9 && batting.state != 6 && batting.state != 15 && batting.state != 16) {
            graphics.setClip(58, 99, 13, 18);
            graphics.drawImage(umpireImage, 50, 92, 20);
            drawMirrored(graphics, umpireImage, 67, 99, 13, 18, 8, 7, 1);
        } else {
            pressFive = true;
            if (batting.umpireSignal == 1) {
                graphics.setClip(53, 84, 10, 20);
                graphics.drawImage(umpireImage, 45, 59, 20);
                drawMirrored(graphics, umpireImage, 66, 99, 13, 18, 8, 7, 1);
                return;
            }
            // Signals 0, 4 and 5 use the same arms as a live delivery; signals 1, 2 and 3 each
            // have their own pose.
            if (batting.umpireSignal == 0 || batting.umpireSignal == 5 || batting.umpireSignal == 4) {
                graphics.setClip(58, 99, 13, 18);
                graphics.drawImage(umpireImage, 50, 92, 20);
                drawMirrored(graphics, umpireImage, 67, 99, 13, 18, 8, 7, 1);
                return;
            }
            if (batting.umpireSignal == 2) {
                drawMirrored(graphics, umpireImage, 72, 98, 19, 7, 11, 0, 1);
                graphics.setClip(44, 98, 19, 7);
                graphics.drawImage(umpireImage, 36, 98, 20);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                return;
            }
            if (batting.umpireSignal == 3) {
                drawMirrored(graphics, umpireImage, 66, 99, 13, 18, 8, 7, 1);
                graphics.setClip(44, 98, 19, 7);
                graphics.drawImage(umpireImage, 36, 98, 20);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                return;
            }
        }
    }

    /**
     * While batsmanSprite is loaded, the bowler is drawn from runner.png as one 20x55 cell.
     * Otherwise bowler.png cells come from the Innings frame tables, and a negative bowlerFrame
     * means the standing frame 0. bowlerKind 1 mirrors x about pitchWidth and passes transform
     * 8192, which drawClipped draws mirrored.
     */
    private void drawBowler(Graphics graphics, int x, int y) {
        if (batsmanSprite != null) {
            if (bowlerSprite == null) {
                bowlerSprite = loadImage("/runner.png");
            }
            // bowlerSprite also holds bowler.png in the branch below; a width over 100 triggers a
            // reload of runner.png into the shared field.
            if (bowlerSprite.getWidth() > 100) {
                bowlerSprite = loadImage("/runner.png");
            }
            if (bowlerKind == 2) {
                graphics.setClip(Innings.bowlerX + 2, Innings.bowlerY - 35, 20, 55);
                graphics.drawImage(bowlerSprite, Innings.bowlerX - 20 + 2, Innings.bowlerY - 35, 20);
                return;
            }
            drawMirrored(graphics, bowlerSprite, pitchWidth - Innings.bowlerX - 20 - 2, Innings.bowlerY - 35, 20, 55, 20, 0, 1);
            return;
        }
        if (bowlerSprite == null) {
            bowlerSprite = loadImage("/bowler.png");
        }
        if (bowlerKind == 2) {
            if (Innings.bowlerFrame >= 0) {
                int drawX = x + Innings.bowlerX + Innings.frameDx[Innings.bowlerFrame];
                int drawY = y + Innings.bowlerY + Innings.frameDy[Innings.bowlerFrame];
                drawClipped(graphics, drawX, drawY, Innings.spriteW[Innings.frameSprite[Innings.bowlerFrame]],
                        Innings.spriteH[Innings.frameSprite[Innings.bowlerFrame]],
                        Innings.spriteX[Innings.frameSprite[Innings.bowlerFrame]],
                        Innings.spriteY[Innings.frameSprite[Innings.bowlerFrame]], bowlerSprite, 0);
                return;
            }
            int drawX = x + Innings.bowlerX;
            int drawY = y + Innings.bowlerY;
            drawClipped(graphics, drawX, drawY, Innings.spriteW[Innings.frameSprite[0]], Innings.spriteH[Innings.frameSprite[0]],
                    Innings.spriteX[Innings.frameSprite[0]], Innings.spriteY[Innings.frameSprite[0]], bowlerSprite, 0);
            return;
        }
        if (Innings.bowlerFrame < 0) {
            // Mirrored x puts the sprite's right edge at x + pitchWidth - bowlerX.
            int drawX = x + pitchWidth - Innings.bowlerX - Innings.spriteW[Innings.frameSprite[0]];
            int drawY = y + Innings.bowlerY;
            drawClipped(graphics, drawX, drawY, Innings.spriteW[Innings.frameSprite[0]], Innings.spriteH[Innings.frameSprite[0]],
                    Innings.spriteX[Innings.frameSprite[0]], Innings.spriteY[Innings.frameSprite[0]], bowlerSprite, 8192);
            return;
        }
        int drawX = x + pitchWidth - (Innings.bowlerX + Innings.frameDx[Innings.bowlerFrame])
                - Innings.spriteW[Innings.frameSprite[Innings.bowlerFrame]];
        int drawY = y + Innings.bowlerY + Innings.frameDy[Innings.bowlerFrame];
        drawClipped(graphics, drawX, drawY, Innings.spriteW[Innings.frameSprite[Innings.bowlerFrame]],
                Innings.spriteH[Innings.frameSprite[Innings.bowlerFrame]],
                Innings.spriteX[Innings.frameSprite[Innings.bowlerFrame]],
                Innings.spriteY[Innings.frameSprite[Innings.bowlerFrame]], bowlerSprite, 8192);
    }

    /**
     * Returns the image, or null if createImage throws; a collection is requested after each
     * successful load.
     */
    public static Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
            System.gc();
        } catch (Exception e) {}
        return image;
    }

    private void clearPitch(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(7120387);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    private void loadSplash() {
        if (splashImage == null) {
            splashImage = loadImage("/splash.png");
        }
    }

    /**
     * Draws the screen named by cricket.currentScreen: the play view (pitch or stadium overview
     * plus overlays), menu pages chosen by currentTitle, the logo sequence, the sound prompt, the
     * splash, and the stats and instruction pages. Some branches also change state: they advance
     * logoTimer and the duck walk, release images, and reset the ball through drawOverMenu.
     */
    public final void paint(Graphics graphics) {
        System.out.println("curent title  " + currentTitle + "  " + cricket.currentScreen);
        // Cancels any translation left by an earlier draw, so coordinates start at the screen
        // origin.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        if (cricket.currentScreen == "canvas") {
            graphics.translate(0, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            inMenuMode = false;
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.translate(0, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            // Once a shot has been played with fieldView on, the stadium overview replaces the
            // pitch, except in state 9.
            if (batting.fieldView && batsman.shotDone && batting.state != 9) {
                drawStadium(graphics);
            } else {
                // The pitch view is drawn unless the running states 10 to 13 follow a played shot.
                // pitch.png holds the left half of the pitch and is mirrored for the right.
                if (batting.state != 10 && batting.state != 11 && batting.state != 12 && batting.state != 13
                        || !batsman.shotDone) {
                    clearClip(graphics);
                    if (pitchImage == null) {
                        stadiumImage = null;
                        pitchImage = loadImage("/pitch.png");
                    }
                    graphics.drawImage(pitchImage, screenWidth / 2 - pitchImage.getWidth(), 0, 20);
                    drawMirrored(graphics, pitchImage, screenWidth / 2, 0, pitchImage.getWidth(), pitchImage.getHeight(), 0, 0, 1);
                    drawFrame(graphics);
                    // The keeper is drawn only while Fielders reports him active; the stumps,
                    // striker and non-striker follow.
                    if (fielders.keeperActive) {
                        drawKeeper(graphics, 0, 0);
                    }
                    drawStumps(graphics, 0, 0);
                    if (batsman.active) {
                        drawBatsman(graphics, 0, 0);
                    }
                    drawRunner(graphics, 0, 0);
                    if (batting.ballVisible) {
                        if (ballsImage == null) {
                            ballsImage = loadImage("/balls.png");
                        }
                        // Pitch marker in state 1: markerTimer is clamped to 8. Above 5 the marker
                        // box shows, filled on even values. From 1 to 5 a ring of width 30 - 4t
                        // closes in, 26 pixels at t = 1 and 10 at t = 5, the marker box's width.
                        if (batting.state == 1) {
                            if (batting.markerTimer > 8) {
                                batting.markerTimer = 8;
                            }
                            if (batting.markerTimer > 5) {
                                if (batting.markerTimer % 2 == 0) {
                                    graphics.setColor(14290955);
                                    graphics.fillRoundRect(Innings.markerX - 4, Innings.markerY - 2, 10, 6, 10, 6);
                                }
                                graphics.setColor(colorWhite);
                                graphics.drawRoundRect(Innings.markerX - 4, Innings.markerY - 2, 10, 6, 10, 6);
                            } else if (batting.markerTimer > 0) {
                                graphics.setColor(colorWhite);
                                graphics.drawRoundRect(Innings.markerX - 14 + (batting.markerTimer << 1),
                                        Innings.markerY - 7 + batting.markerTimer, 30 - (batting.markerTimer << 2),
                                        18 - (batting.markerTimer << 1), 30 - (batting.markerTimer << 2),
                                        18 - (batting.markerTimer << 1));
                            }
                        }
                        // While the ball is in flight (states 2 to 5) the filled marker stays
                        // drawn.
                        if (batting.state >= 2 && batting.state <= 5) {
                            graphics.setColor(14290955);
                            graphics.fillRoundRect(Innings.markerX - 4, Innings.markerY - 2, 10, 6, 10, 6);
                            graphics.setColor(colorWhite);
                            graphics.drawRoundRect(Innings.markerX - 4, Innings.markerY - 2, 10, 6, 10, 6);
                        }
                        if (batting.state != 3) {
                            // States 4, 5 and 7 draw the ball shadow and the ball, from the 4x4
                            // cell at x 2 of balls.png. State 10 shows only the bowler, and state
                            // 3 also shows only the bowler.
                            if (batting.state == 4 || batting.state == 5 || batting.state == 7 || batting.state == 10) {
                                if (batting.state != 10) {
                                    graphics.setColor(6246698);
                                    graphics.fillRect(Innings.shadowX, Innings.shadowY, 4, 2);
                                    drawClipped(graphics, batting.ballX, batting.ballY, 4, 4, 2, 0, ballsImage, 0);
                                }
                                drawBowler(graphics, 0, 0);
                            } else if (batting.state == 9 || batting.state == 15 || batting.state == 6 || batting.state == 16) {
                                pressFive = true;
                                if (batting.state == 9 && batsman.state != 12 && !batting.ballCaught) {
                                    graphics.setColor(6246698);
                                    graphics.fillRect(Innings.shadowX, Innings.shadowY, 4, 2);
                                    drawClipped(graphics, batting.ballX, batting.ballY, 4, 4, 2, 0, ballsImage, 0);
                                }
                                drawBowler(graphics, 0, 0);
                            }
                        } else {
                            drawBowler(graphics, 0, 0);
                        }
                    }
                    drawUmpire(graphics, 0, 0);
                    // In states 9 and 6 the result banner plays: four, six, out (with the duck
                    // walk when out for nought) or the end-of-over banner.
                    if (batting.state == 9 || batting.state == 6) {
                        if (batting.four) {
                            drawBanner(graphics, "FOUR RUNS !!!");
                        }
                        if (batting.six) {
                            drawBanner(graphics, "SIX RUNS !!!");
                        }
                        if (batting.out) {
                            drawBanner(graphics, "THAT'S OUT !!!");
                            if (batting.duck) {
                                // The translation is saved in bytes and removed so the duck is
                                // placed in screen coordinates, then restored.
                                byte translateX = (byte) graphics.getTranslateX();
                                byte translateY = (byte) graphics.getTranslateY();
                                graphics.translate(-translateX, -translateY);
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                byte[] frameX = {0, 17, 35};
                                byte[] frameW = {17, 18, 18};
                                if (duckImage == null) {
                                    batsmanSprite = null;
                                    meterImage = null;
                                    duckImage = loadImage("/duck.png");
                                }
                                // Duck cell: frame duckFrame % 3 at source x 0, 17 or 35 and width
                                // 17 or 18, with its bottom 17 pixels above the screen bottom.
                                // Moving 2 pixels per paint from x 128, it passes -30 after 80
                                // paints; it then resets and ends the duck state.
                                graphics.setClip(duckX, screenHeight - 17 - duckImage.getHeight(), frameW[duckFrame % 3],
                                        duckImage.getHeight());
                                graphics.drawImage(duckImage, duckX - frameX[duckFrame % 3],
                                        screenHeight - 17 - duckImage.getHeight(), 20);
                                graphics.setClip(0, 0, getWidth(), getHeight());
                                duckFrame++;
                                duckX -= 2;
                                if (duckX < -30) {
                                    duckFrame = 0;
                                    duckX = screenWidth;
                                    batting.duck = false;
                                }
                                graphics.translate(translateX, translateY);
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                // A repaint is requested from inside paint so the walk continues
                                // while the run loop skips updates.
                                repaint();
                            }
                        }
                        if (batting.overEnded) {
                            drawBanner(graphics, "");
                        }
                    }
                    drawFrame(graphics);
                } else if (!batting.fieldView && (batting.state == 10 || batting.state == 11 || batting.state == 12
                        || batting.state == 13)) {
                    // During running with the overview off, the ball alternates between the cells
                    // at x 2 and x 6 of balls.png and is drawn relative to batting's scroll
                    // offsets; states 11 and 13 omit it.
                    if (batting.state != 11 && batting.state != 13) {
                        graphics.setColor(95, 81, 42);
                        graphics.fillRect(Innings.shadowX - batting.scrollX, Innings.shadowY - batting.scrollY, 4, 2);
                        if (batting.ballAltFrame) {
                            drawClipped(graphics, batting.ballX - batting.scrollX, batting.ballY - batting.scrollY, 4, 4, 2, 0,
                                    ballsImage, 0);
                        } else {
                            drawClipped(graphics, batting.ballX - batting.scrollX, batting.ballY - batting.scrollY, 4, 4, 6, 0,
                                    ballsImage, 0);
                        }
                    }
                    // The bowler is drawn only when tile column 3, row 3 is one of the visible
                    // tiles. 128 is added when that tile is the right or lower neighbour of
                    // batting.tileX and tileY.
                    if (batting.tileX == 3 && batting.tileY == 3) {
                        drawBowler(graphics, -batting.viewX, -batting.viewY);
                    } else if (batting.tileX + 1 == 3 && batting.tileY == 3) {
                        drawBowler(graphics, -batting.viewX + 128, -batting.viewY);
                    } else if (batting.tileX == 3 && batting.tileY + 1 == 3) {
                        drawBowler(graphics, -batting.viewX, -batting.viewY + 128);
                    } else if (batting.tileX + 1 == 3 && batting.tileY + 1 == 3) {
                        drawBowler(graphics, -batting.viewX + 128, -batting.viewY + 128);
                    }
                    drawFrame(graphics);
                }
                // Predicted-runs box for automatic batting while the ball is live (states 2 to 5),
                // drawn only when the user bats.
                if (batting.state != 10 && batting.state != 11 && batting.state != 12 && batting.state != 13
                        && userBatsFirst == 1) {
                    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                    graphics.translate(0, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    if (battingAuto) {
                        if (batting.state >= 2 && batting.state <= 5) {
                            byte markX = Innings.markerX;
                            int markY = Innings.markerY + 5;
                            byte runs;
                            if ((runs = batting.predictedRuns) == 0) {
                                runs = lastBallRuns;
                            }
                            int offset = -5;
                            // The box is offset by runs mod 3: 1, 4 and 7 go 15 pixels left, 0, 3
                            // and 6 go 5 right, and 2 and 5 sit 5 left of the marker. Example: a
                            // prediction of 4 puts the box at markerX - 15.
                            if ((runs + 2) % 3 == 0) {
                                offset = -15;
                            } else if (runs % 3 == 0) {
                                offset = 5;
                            }
                            graphics.setColor(colorShadow);
                            graphics.fillRect(markX + offset, markY, 10, 11);
                            graphics.setColor(6710886);
                            graphics.fillRect(markX + offset + 1, markY + 1, 8, 9);
                            graphics.setColor(colorLight);
                            graphics.fillRect(markX + offset + 2, markY + 2, 6, 7);
                            drawText(graphics, 0, "" + runs, markX + 3 + offset, markY + 2, 20);
                            lastBallRuns = runs;
                        }
                        graphics.translate(0, 0);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                    }
                }
                drawFrame(graphics);
                graphics.translate(0, 0);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // PRESS 5 or FREE HIT box at the top left. top is 18 - 19 = -1, and 10 lower when
                // the target box shows. Subtracting the translation keeps the box at screen x 0 if
                // a translation remains.
                if (pressFive || batting.freeHit) {
                    int top = 18;
                    top -= 19;
                    if (showTarget) {
                        top += 10;
                    }
                    graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(),
                            screenWidth + graphics.getTranslateX(), screenHeight + graphics.getTranslateY());
                    graphics.setColor(colorShadow);
                    graphics.fillRoundRect(68 - graphics.getTranslateX() - 68, 1 - graphics.getTranslateY() + top, 48,
                            11, 0, 0);
                    graphics.setColor(6710886);
                    graphics.fillRoundRect(69 - graphics.getTranslateX() - 68, 2 - graphics.getTranslateY() + top, 46,
                            9, 0, 0);
                    graphics.setColor(colorLight);
                    graphics.fillRoundRect(70 - graphics.getTranslateX() - 68, 3 - graphics.getTranslateY() + top, 44,
                            7, 0, 0);
                    if (pressFive) {
                        drawText(graphics, 0, "PRESS 5", 73 - graphics.getTranslateX() - 68 + 2,
                                5 - graphics.getTranslateY() + top - 2, 20);
                    } else {
                        drawText(graphics, 0, "FREE HIT", 73 - graphics.getTranslateX() - 68,
                                5 - graphics.getTranslateY() + top - 2, 20);
                    }
                    // Cleared after one frame; drawUmpire and the waiting states set it again
                    // until the next ball starts.
                    pressFive = false;
                }
                if (showTarget) {
                    graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(),
                            screenWidth + graphics.getTranslateX(), screenHeight + graphics.getTranslateY());
                    graphics.setColor(colorShadow);
                    graphics.fillRoundRect(68 - graphics.getTranslateX() - 68, 1 - graphics.getTranslateY() - 1, 48,
                            11, 0, 0);
                    graphics.setColor(6710886);
                    graphics.fillRoundRect(69 - graphics.getTranslateX() - 68, 2 - graphics.getTranslateY() - 1, 46,
                            9, 0, 0);
                    graphics.setColor(colorLight);
                    graphics.fillRoundRect(70 - graphics.getTranslateX() - 68, 3 - graphics.getTranslateY() - 1, 44,
                            7, 0, 0);
                    // The target shown is one more than targetScore.
                    drawText(graphics, 0, "TAR - " + (targetScore + 1),
                            73 - graphics.getTranslateX() - 68 - 1, 5 - graphics.getTranslateY() - 1 - 2, 20);
                }
            }
            graphics.translate(0, 0);
        } else if (cricket.currentScreen == "menu") {
            inMenuMode = true;
            // Every menu page except the in-game menu re-enables the soft keys.
            if (!currentTitle.equals("ingame menu")) {
                menuVisible = true;
            }
            if (!currentTitle.equals("main menu") && !currentTitle.equals("exit") && !currentTitle.equals("continue")) {
                // Mid-innings, options, the in-game menu and quit are drawn over the pitch by
                // drawOverMenu. Other pages, and those three once the innings is over, use
                // drawMenuScreen, or drawFieldSettings for field_setting_menu. Settings, the lost
                // toss and team selection have their own layouts.
                if (currentTitle.equals("settings")) {
                    drawSettings(graphics);
                } else if (!currentTitle.equals("select team") && !currentTitle.equals("odi")
                        && !currentTitle.equals("select opp")) {
                    // After a lost toss, the page states the opponent's decision, which
                    // handleSelect already stored in userBatsFirst (2 means the opponent bats).
                    if (currentTitle.equals("loss toss")) {
                        clearBackground(graphics);
                        drawHeader(graphics, "toss");
                        drawText(graphics, 0, teamNames[oppTeamIndex], screenWidth / 2, screenHeight / 2 - 11, 17);
                        drawText(graphics, 0, "WON THE TOSS", screenWidth / 2, screenHeight / 2 - 3, 17);
                        if (userBatsFirst == 2) {
                            drawText(graphics, 0, "AND ELECTS TO BAT", screenWidth / 2, screenHeight / 2 + 5, 17);
                        } else {
                            drawText(graphics, 0, "AND ELECTS TO BOWL", screenWidth / 2, screenHeight / 2 + 5, 17);
                        }
                        drawSoftKeys(graphics, "Next", "");
                    } else if (!currentTitle.equals("options") && !currentTitle.equals("ingame menu")
                            && !currentTitle.equals("quit") || inningsOver) {
                        if (currentTitle != "select team" && currentTitle != "odi" && currentTitle != "quick_bat_menu"
                                && currentTitle != "LOSS TOSS" && currentTitle != "field_setting_menu") {
                            drawMenuScreen(graphics);
                        } else if (currentTitle.equals("field_setting_menu")) {
                            drawFieldSettings(graphics);
                        }
                    } else {
                        drawOverMenu(graphics);
                        if (currentTitle.equals("quit")) {
                            graphics.setColor(0);
                            graphics.fillRect(0, screenHeight - itemHeight - 1, screenWidth, 9);
                            drawDoYouWant(graphics);
                        }
                    }
                } else {
                    // Team-selection page: the team's flag cell (index * 12 in flags.png) sits
                    // between two small arrow triangles 23 to 25 pixels either side of centre,
                    // with the name below.
                    clearBackground(graphics);
                    short top = (short) topMargin;
                    if (flagsImage == null) {
                        flagsImage = loadImage("/flags.png");
                    }
                    if (!currentTitle.equals("odi") && !currentTitle.equals("select team")) {
                        drawHeader(graphics, "select opponent");
                        drawText(graphics, 0, "OPPONENT TEAM", screenWidth / 2, top + 40, 17);
                        int flagX = screenWidth / 2 - flagWidth / 2;
                        drawClipped(graphics, flagX, top + 65, flagWidth, flagHeight, oppTeamIndex * flagWidth, 0, flagsImage, 0);
                    } else {
                        drawHeader(graphics, "select team");
                        drawText(graphics, 0, "YOUR TEAM", screenWidth / 2, top + 40, 17);
                        int flagX = screenWidth / 2 - flagWidth / 2;
                        drawClipped(graphics, flagX, top + 65, flagWidth, flagHeight, myTeamIndex * flagWidth, 0, flagsImage, 0);
                    }
                    graphics.setColor(0);
                    graphics.fillRect(screenWidth / 2 - 25, top + 69, 1, 1);
                    graphics.fillRect(screenWidth / 2 - 24, top + 68, 1, 3);
                    graphics.fillRect(screenWidth / 2 - 23, top + 67, 1, 5);
                    graphics.fillRect(screenWidth / 2 + 25, top + 69, 1, 1);
                    graphics.fillRect(screenWidth / 2 + 24, top + 68, 1, 3);
                    graphics.fillRect(screenWidth / 2 + 23, top + 67, 1, 5);
                    if (!currentTitle.equals("odi") && !currentTitle.equals("select team")) {
                        drawText(graphics, 0, "" + teamNames[oppTeamIndex], screenWidth / 2, top + 80, 17);
                    } else {
                        drawText(graphics, 0, "" + teamNames[myTeamIndex], screenWidth / 2, top + 80, 17);
                    }
                    drawSoftKeys(graphics, "SELECT", "BACK");
                }
            } else {
                // Main-menu layout: the logo at the top, a MENU tab, light bands, and the item
                // rows from drawMenu. The exit and continue dialogs are drawn over it.
                clearPitch(graphics);
                short top = (short) (9 + topMargin - 25);
                clearPitch(graphics);
                // Every paint of the main menu releases all play sprites.
                freeMenuImages();
                if (menuLogo == null) {
                    menuLogo = loadImage("/logo.png");
                }
                graphics.drawImage(menuLogo, 0, 10, 20);
                graphics.setColor(colorLight);
                graphics.setColor(colorShadow);
                graphics.fillRoundRect(0, top + 46, screenWidth, itemHeight - 1, 0, 0);
                graphics.setColor(colorLight);
                graphics.fillRoundRect(0, top + 53, screenWidth, itemHeight + 1, 0, 0);
                graphics.setColor(colorShadow);
                graphics.fillRoundRect(0, top + 45, 49, itemHeight + 2, 0, 0);
                graphics.setColor(colorLight);
                graphics.fillRoundRect(0, top + 45, 48, itemHeight + 1, 0, 0);
                graphics.setColor(colorLight);
                graphics.fillRoundRect(0, top + 108, screenWidth, itemHeight, 0, 0);
                drawText(graphics, 0, "MENU", 2, top + 46, 20);
                graphics.setColor(0);
                if (menuOpen) {
                    graphics.fillRect(screenWidth >> 1, top + 57, 1, 1);
                    graphics.fillRect((screenWidth >> 1) - 1, top + 58, 3, 1);
                    graphics.fillRect((screenWidth >> 1) - 2, top + 59, 5, 1);
                    graphics.fillRect(screenWidth >> 1, top + 113, 1, 1);
                    graphics.fillRect((screenWidth >> 1) - 1, top + 112, 3, 1);
                    graphics.fillRect((screenWidth >> 1) - 2, top + 111, 5, 1);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawMenu(graphics);
                if (currentTitle.equals("exit")) {
                    drawDoYouWant(graphics);
                } else if (resumePending && currentTitle == "continue") {
                    // The continue prompt box is 32 pixels high, ends 9 pixels above the bottom,
                    // and is as wide as its longest line plus 10.
                    short boxY = (short) (screenHeight - 32 - 9);
                    String line1 = "CURRENT GAME WILL";
                    String line2 = "BE LOST. DO YOU";
                    String line3 = "WISH TO CONTINUE?";
                    short boxW = (short) (textWidth(line3) + 10);
                    graphics.setColor(0);
                    graphics.fillRect(0, screenHeight - itemHeight - 1, screenWidth, 9);
                    graphics.setColor(colorShadow);
                    graphics.fillRoundRect(screenWidth / 2 - boxW / 2, boxY, boxW, 32, 8, 8);
                    graphics.setColor(colorDark);
                    graphics.fillRoundRect(screenWidth / 2 - boxW / 2 + 1, boxY + 1, boxW - 2, 30, 8, 8);
                    graphics.setColor(colorLight);
                    graphics.fillRoundRect(screenWidth / 2 - boxW / 2 + 2, boxY + 2, boxW - 4, 28, 8, 8);
                    drawText(graphics, 0, line1, screenWidth / 2, boxY + 5, 17);
                    drawText(graphics, 0, line2, screenWidth / 2, boxY + 12, 17);
                    drawText(graphics, 0, line3, screenWidth / 2, boxY + 19, 17);
                    drawSoftKeys(graphics, "YES", "NO");
                } else {
                    drawSoftKeys(graphics, "Select", "Exit");
                }
            }
        } else if (cricket.currentScreen == "logo") {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // Anchor 3 centres the image on the screen in both directions.
            if (logoTimer > 225) {
                if (logoImage == null) {
                    logoImage = loadImage("/logo.png");
                }
                graphics.drawImage(logoImage, screenWidth / 2, screenHeight / 2, 3);
            } else {
                if (jumpImage == null) {
                    jumpImage = loadImage("/jump.png");
                }
                graphics.drawImage(jumpImage, screenWidth / 2, screenHeight / 2, 3);
            }
            // Logo timing counts paints, not milliseconds. At 475 both images are dropped, the
            // sound prompt takes over and ticking is enabled.
            if (logoTimer < 475) {
                logoTimer++;
            } else {
                logoImage = null;
                jumpImage = null;
                cricket.currentScreen = "sound";
                canvasActive = true;
            }
        } else if (cricket.currentScreen == "sound") {
            graphics.setColor(0);
            graphics.fillRoundRect(0, 0, screenWidth, screenHeight, 0, 0);
            drawText(graphics, 1, "ACTIVATE SOUND?", screenWidth / 2, screenHeight / 2, 17);
            // Anchor 36 puts Yes at the bottom left and 40 puts No at the bottom right, over the
            // two soft keys.
            drawText(graphics, 1, "Yes", 2, screenHeight - 4, 36);
            drawText(graphics, 1, "No", screenWidth - 2, screenHeight - 4, 40);
        } else if (cricket.currentScreen == "splash") {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(colorWhite);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(splashImage, 0, 0, 20);
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(255, 255, 0);
            splashFrame++;
        } else if (cricket.currentScreen != "about" && cricket.currentScreen != "form") {
            if (cricket.currentScreen == "stats") {
                drawStats(graphics);
            }
        } else {
            drawInstructions(graphics);
        }
        System.gc();
    }

    /**
     * Black strip across the bottom 9 pixels with centred text in font 1; anchor 33 puts the
     * text's bottom at screenHeight - 1.
     */
    private void drawBottomBar(Graphics graphics, String text) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, screenHeight - 9, screenWidth, 9);
        drawText(graphics, 1, text, screenWidth / 2, screenHeight - 1, 33);
    }

    /**
     * Draws the left and right labels on black boxes sized textWidth + 2. On the play screen it
     * overrides the requested labels: the right key reads options only while PRESS 5 is pending
     * between deliveries, and Skip replaces both during a banner. Both are blanked while play runs
     * with the menu hidden. A banner frame past 17 is reset here as a side effect.
     */
    private void drawSoftKeys(Graphics graphics, String left, String right) {
        String leftLabel = left.trim();
        String rightLabel = right.trim();
        if (animFrame > 17) {
            resetAnim();
        }
        if (cricket.currentScreen.equals("canvas")) {
            if (pressFive) {
                rightLabel = "";
                if ((batting.state == 0 || batting.state == 6 || batting.state == 9) && !inningsOver) {
                    rightLabel = "options";
                }
            } else {
                rightLabel = "";
            }
            if (!animDone && animFrame > 0) {
                leftLabel = "Skip";
                rightLabel = "";
            }
        } else if (currentTitle.equals("win toss")) {
            rightLabel = "";
            leftLabel = "next";
        }
        if (!batting.overEnded && !menuVisible) {
            rightLabel = "";
            leftLabel = "";
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        // An empty label gets no box.
        if (leftLabel != "") {
            graphics.fillRect(0, screenHeight - itemHeight - 1, textWidth(leftLabel) + 2, 9);
        }
        if (rightLabel != "") {
            graphics.fillRect(screenWidth - (textWidth(rightLabel) + 2), screenHeight - itemHeight - 1,
                    textWidth(rightLabel) + 2, 9);
        }
        drawText(graphics, 1, leftLabel, 2, screenHeight - 1, 36);
        drawText(graphics, 1, rightLabel, screenWidth, screenHeight - 1, 40);
    }

    /**
     * Menu backdrop: fills the screen, draws the shadowed panel at boxLeft and boxTop, and three
     * light bands (an 11-pixel title row at y 24, a 70-pixel body from y 36 and an 11-pixel footer
     * from y 107) with a short label in the footer.
     */
    private void clearBackground(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        clearPitch(graphics);
        graphics.setColor(colorShadow);
        graphics.fillRoundRect(0, 4, screenWidth, itemHeight - 1, 0, 0);
        graphics.fillRoundRect(boxLeft - 1, boxTop - 1 - 10, boxWidth + 2, boxHeight + 2, 10, 10);
        graphics.setColor(colorLight);
        graphics.fillRoundRect(boxLeft, boxTop - 10, boxWidth, 11, 0, 0);
        graphics.fillRoundRect(boxLeft, boxTop + 12 - 10, boxWidth, 70, 0, 0);
        graphics.fillRoundRect(boxLeft, boxTop + 12 + 71 - 10, boxWidth, 11, 0, 0);
        drawText(graphics, 0, "ICC", boxLeft + 5, boxTop - 10 + boxHeight - 9, 20);
    }

    /**
     * Lists at most five items. count is forced to 5 on the main-menu titles, so with the
     * six-entry Resume menu the Exit row appears, with the list shifted by one, only once it is
     * selected: selection 5 gives first = 1 and rows for items 1 to 5.
     */
    private void drawMenu(Graphics graphics) {
        short top = (short) (9 + topMargin - 25);
        short[] mainRows = {(short) (top + 63), (short) (top + 63), (short) (top + 72), (short) (top + 81),
                (short) (top + 90), (short) (top + 99)};
        short[] subRows = {(short) (44 + topMargin), (short) (44 + topMargin), (short) (52 + topMargin),
                (short) (60 + topMargin), (short) (68 + topMargin), (short) (68 + topMargin)};
        byte first = 0;
        byte count = 0;
        if (menuItems != null) {
            count = (byte) menuItems.length;
        }
        if (currentTitle.equals("main menu") || currentTitle.equals("exit") || currentTitle.equals("continue")) {
            count = 5;
        }
        // first only ever becomes 0 or 1, so the list shifts by one row at most.
        if (menuSelection > count - 1) {
            first = menuSelection;
        }
        if (first > 0) {
            first = 1;
        }
        byte row = 0;
        for (byte item = first; item < count + first; item++) {
            if (!currentTitle.equals("main menu") && !currentTitle.equals("exit") && !currentTitle.equals("continue")) {
                short rowY = subRows[row + 1];
                graphics.setColor(255, 0, 0);
                graphics.fillRoundRect(boxLeft, rowY, boxWidth, itemHeight, 0, 0);
                graphics.setColor(colorDark);
                graphics.fillRoundRect(boxLeft, rowY - 1, boxWidth, 1, 0, 0);
                if (menuSelection == item) {
                    graphics.setColor(colorHighlight);
                    graphics.fillRoundRect(0, rowY, 89, itemHeight, 0, 0);
                    drawText(graphics, 1, menuItems[item], screenWidth / 2, rowY + 1, 17);
                } else {
                    drawText(graphics, 0, menuItems[item], screenWidth / 2, rowY + 1, 17);
                }
                graphics.setColor(colorDark);
                graphics.fillRoundRect(boxLeft, rowY + itemHeight, boxWidth, 1, 0, 0);
            } else {
                short rowY = mainRows[row + 1];
                graphics.setColor(colorLight);
                graphics.fillRoundRect(0, rowY, screenWidth, itemHeight, 0, 0);
                graphics.setColor(colorDark);
                graphics.fillRoundRect(0, rowY - 1, screenWidth, 1, 0, 0);
                if (menuSelection == item) {
                    graphics.setColor(colorHighlight);
                    graphics.fillRoundRect(0, rowY, screenWidth, itemHeight, 0, 0);
                    drawText(graphics, 1, menuItems[item], 20, rowY + 1, 20);
                } else {
                    drawText(graphics, 0, menuItems[item], 20, rowY + 1, 20);
                }
                graphics.setColor(colorDark);
                graphics.fillRoundRect(0, rowY + itemHeight, screenWidth, 1, 0, 0);
            }
            if (row++ > 3) {
                break;
            }
        }
    }

    /**
     * Two-row settings page at boxTop + 40 = 74. The highlight bar sits on the row at
     * settingsCursor; the font indices (cursor + 1) % 2 and cursor % 2 give the highlighted row
     * font 1 and the other font 0.
     */
    private void drawSettings(Graphics graphics) {
        clearBackground(graphics);
        drawHeader(graphics, "Settings");
        graphics.setColor(colorHighlight);
        int top = boxTop + 40;
        graphics.fillRoundRect(boxLeft, top + settingsCursor * itemHeight, boxWidth, itemHeight, 0, 0);
        graphics.setColor(colorDark);
        for (int i = 0; i < 3; i++) {
            graphics.fillRoundRect(boxLeft, top - 1 + i * itemHeight, boxWidth, 1, 0, 0);
        }
        if (soundOn) {
            drawText(graphics, (settingsCursor + 1) % 2, "SOUND ON", screenWidth / 2, top, 17);
        } else {
            drawText(graphics, (settingsCursor + 1) % 2, "SOUND OFF", screenWidth / 2, top, 17);
        }
        if (battingAuto) {
            drawText(graphics, settingsCursor % 2, "BATTING AUTO", screenWidth / 2, top + itemHeight, 17);
        } else {
            drawText(graphics, settingsCursor % 2, "BATTING MANUAL", screenWidth / 2, top + itemHeight, 17);
        }
        drawSoftKeys(graphics, "SELECT", "BACK");
    }

    /**
     * Generic list page: rows 8 pixels apart from y 66 (50 + topMargin), with the highlight on
     * menuSelection. The Back label is dropped on the in-game menu once the innings is over, and
     * the quit page adds its confirmation box.
     */
    private void drawMenuScreen(Graphics graphics) {
        clearBackground(graphics);
        drawHeader(graphics, currentTitle);
        byte rowY = (byte) (50 + topMargin);
        for (byte item = 0; item < menuItems.length; item++) {
            graphics.setColor(colorDark);
            graphics.fillRect(boxLeft, rowY - 1, boxWidth, 1);
            if (item == menuSelection) {
                graphics.setColor(colorHighlight);
                graphics.fillRect(boxLeft, rowY, boxWidth, itemHeight - 1);
                drawText(graphics, 1, menuItems[item], screenWidth / 2, rowY, 17);
            } else {
                drawText(graphics, 0, menuItems[item], screenWidth / 2, rowY, 17);
            }
            graphics.setColor(colorDark);
            graphics.fillRect(boxLeft, rowY + itemHeight - 1, boxWidth, 1);
            rowY += 8;
        }
        if (currentTitle.equals("ingame menu") && inningsOver) {
            drawSoftKeys(graphics, "Select", "");
        } else {
            drawSoftKeys(graphics, "Select", "Back");
        }
        if (currentTitle.equals("quit")) {
            graphics.setColor(0);
            graphics.fillRect(0, screenHeight - itemHeight - 1, screenWidth, 9);
            drawDoYouWant(graphics);
        }
    }

    /**
     * Shows the bowling side's field: the team's flag and name, an oval ground, the pitch strip,
     * and nine fielder dots at the Fielders positions divided by 15 from origin (33, top + 32),
     * where top = topMargin - 10 = 6. The side arrows appear only while the preset can be changed.
     */
    private void drawFieldSettings(Graphics graphics) {
        clearBackground(graphics);
        drawHeader(graphics, "FIELD SETTINGS");
        int top = topMargin - 10;
        String[] names = {"AGGRESSIVE 1", "AGGRESSIVE 2", "DEFENSIVE 1", "DEFENSIVE 2"};
        if (flagsImage == null) {
            flagsImage = loadImage("/flags.png");
        }
        if (userBatsFirst == 2) {
            drawText(graphics, 0, "" + teamNames[myTeamIndex], 30, 21 + topMargin - 10, 20);
            loadSquad(teamNames[myTeamIndex]);
            graphics.setClip(10, 19 + topMargin - 10, flagWidth, flagHeight);
            graphics.drawImage(flagsImage, 10 - myTeamIndex * flagWidth, 19 + topMargin - 10, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        if (userBatsFirst == 1) {
            drawText(graphics, 0, "" + teamNames[oppTeamIndex], 30, 21 + topMargin - 10, 20);
            loadSquad(teamNames[oppTeamIndex]);
            graphics.setClip(10, 19 + topMargin - 10, flagWidth, flagHeight);
            graphics.drawImage(flagsImage, 10 - oppTeamIndex * flagWidth, 19 + topMargin - 10, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        graphics.setColor(11141120);
        graphics.fillRoundRect(25, top + 31, 80, 68, 79, 70);
        graphics.setColor(12033632);
        graphics.fillRoundRect(26, top + 32, 78, 66, 77, 68);
        graphics.setColor(16776960);
        graphics.fillRoundRect(63, top + 62, 4, 10, 0, 0);
        drawText(graphics, 0, names[fieldSettingIndex], screenWidth / 2 + 7, top + 103, 17);
        if (userBatsFirst == 2 && !batting.fieldLocked) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(screenWidth / 2 - 35 + 7, top + 106, 1, 1);
            graphics.fillRect(screenWidth / 2 - 34 + 7, top + 105, 1, 3);
            graphics.fillRect(screenWidth / 2 - 33 + 7, top + 104, 1, 5);
            graphics.fillRect(screenWidth / 2 + 35 + 7, top + 106, 1, 1);
            graphics.fillRect(screenWidth / 2 + 34 + 7, top + 105, 1, 3);
            graphics.fillRect(screenWidth / 2 + 33 + 7, top + 104, 1, 5);
        }
        graphics.setColor(0);
        graphics.fillRect(60, top + 75, 2, 2);
        graphics.fillRect(65, top + 59, 2, 2);
        short fieldTop = (short) (top + 32);
        for (short i = 0; i < 9; i++) {
            graphics.fillRect(33 + Fielders.fieldX[i] / 15, fieldTop + Fielders.fieldY[i] / 15, 2, 2);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawSoftKeys(graphics, "", "Back");
    }

    /**
     * Between-overs and options overlay: repaints a clean pitch with the players at rest, the
     * meter, and menuItems in 10-pixel rows anchored to the bottom. Painting it resets the ball
     * state to 0, the batsman, the fielders, the stumps and the umpire signal, so play resumes
     * from a fresh delivery.
     */
    private void drawOverMenu(Graphics graphics) {
        menuVisible = true;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.translate(0, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        batsman.reset(58);
        fielders.reset();
        batting.state = 0;
        batting.fieldView = false;
        Innings.stumpsBroken = false;
        batting.umpireSignal = 0;
        clearClip(graphics);
        if (pitchImage == null) {
            stadiumImage = null;
            pitchImage = loadImage("/pitch.png");
        }
        graphics.drawImage(pitchImage, screenWidth / 2 - pitchImage.getWidth(), 0, 20);
        drawMirrored(graphics, pitchImage, screenWidth / 2, 0, pitchImage.getWidth(), pitchImage.getHeight(), 0, 0, 1);
        graphics.translate(0, 0);
        graphics.translate(0, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawKeeper(graphics, 0, 0);
        drawStumps(graphics, 0, 0);
        drawBatsman(graphics, 0, 0);
        drawRunner(graphics, 0, 0);
        drawUmpire(graphics, 0, 0);
        graphics.translate(0, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawMeter(graphics, screenWidth - 38, 1);
        // The list's height follows the item count; for three items top = 128 - 5 * 9 - 10 = 73.
        int top = screenHeight - (menuItems.length + 2) * 9 - 10;
        graphics.setColor(colorLight);
        graphics.fillRect(0, top - 2, screenWidth, (menuItems.length + 2) * 9 + 2);
        for (int i = 0; i < menuItems.length; i++) {
            if (i == menuSelection) {
                graphics.setColor(colorHighlight);
                graphics.fillRect(0, top + (i + 1) * 10 - 1, screenWidth, 9);
                drawText(graphics, 1, menuItems[i], 10, top + (i + 1) * 10, 20);
            } else {
                drawText(graphics, 0, menuItems[i], 10, top + (i + 1) * 10, 20);
            }
            graphics.setColor(colorDark);
            graphics.fillRect(0, top + (i + 2) * 10 - 2, screenWidth, 1);
            graphics.fillRect(0, top + (i + 1) * 10 - 2, screenWidth, 1);
        }
        graphics.setColor(colorShadow);
        graphics.fillRect(0, top - 8, screenWidth, 8);
        graphics.setColor(colorShadow);
        graphics.fillRect(0, top - 10, 71, 11);
        graphics.setColor(colorLight);
        graphics.fillRect(0, top - 10, 69, 10);
        // The tab reads END OF OVER, INNINGS OVER, or options on the options page, whose Back soft
        // key returns to play.
        String title = "END OF OVER";
        if (inningsOver) {
            title = "INNINGS OVER";
        }
        if (currentTitle.equals("options")) {
            title = "options";
            drawSoftKeys(graphics, "Select", "Back");
        } else {
            drawSoftKeys(graphics, "Select", "");
        }
        drawText(graphics, 0, title, 5, top - 8, 20);
    }

    /**
     * Confirmation box 20 pixels high, ending 9 pixels above the bottom. It asks DO YOU WANT TO
     * plus the current title (drawText upper-cases it) and relabels the soft keys Yes and No.
     */
    private void drawDoYouWant(Graphics graphics) {
        short boxY = (short) (screenHeight - 20 - 9);
        String question = "DO YOU WANT TO " + currentTitle + "?";
        short boxW = (short) (textWidth(question) + 25);
        graphics.setColor(0);
        graphics.fillRect(0, screenHeight - itemHeight - 1, screenWidth, 9);
        graphics.setColor(colorShadow);
        graphics.fillRoundRect(screenWidth / 2 - boxW / 2, boxY, boxW, 20, 8, 8);
        graphics.setColor(colorDark);
        graphics.fillRoundRect(screenWidth / 2 - boxW / 2 + 1, boxY + 1, boxW - 2, 18, 8, 8);
        graphics.setColor(colorLight);
        graphics.fillRoundRect(screenWidth / 2 - boxW / 2 + 2, boxY + 2, boxW - 4, 16, 8, 8);
        drawText(graphics, 0, question, screenWidth / 2, boxY + 6, 17);
        drawSoftKeys(graphics, "Yes", "No");
    }

    /**
     * Title tab at the top left, sized to the text plus 10. The win-toss page shows TOSS, and the
     * in-game and quit pages read INNINGS OVER once the innings has ended.
     */
    private void drawHeader(Graphics graphics, String title) {
        if (currentTitle.equals("win toss")) {
            title = "TOSS";
        }
        title.trim();
        if (inningsOver && (currentTitle.equals("ingame menu") || currentTitle.equals("quit"))
                && cricket.currentScreen.equals("menu")) {
            title = "INNINGS OVER";
        }
        String label = title + " ";
        short boxW = (short) (textWidth(label.toUpperCase()) + 10);
        graphics.setColor(colorShadow);
        graphics.fillRoundRect(0, 2, boxW + 1, itemHeight + 3, 0, 0);
        graphics.setColor(colorLight);
        graphics.fillRoundRect(0, 2, boxW, itemHeight + 2, 0, 0);
        drawText(graphics, 0, label, boxW / 2 + 2, 4, 17);
    }

    /**
     * Shows up to seven infoLines from scrollPos, in 8-pixel rows from y 48. Lines equal to one of
     * the section headings are centred and the rest are left-aligned; arrows show when more text
     * lies above or below.
     */
    private void drawInstructions(Graphics graphics) {
        clearBackground(graphics);
        short upArrowY = (short) (boxTop + 6 - 10);
        short downArrowY = (short) (boxTop + boxHeight - 8 - 10);
        if (cricket.currentScreen == "form") {
            drawHeader(graphics, "INSTRUCTIONS");
        } else {
            drawHeader(graphics, "ABOUT");
        }
        String[] headings = {"GAME MODES", "Champions Trophy", "GAME RULES", "BATTING CONTROLS", "BOWLING CONTROLS",
                "FIELD SETTING RULES"};
        int line = scrollPos;
        int row = 0;
        while (line < infoLines.length && line <= scrollPos + scrollStep + 1) {
            boolean isHeading = false;
            String text = infoLines[line];
            for (int i = 0; i < headings.length; i++) {
                text = text.trim();
                if (headings[i].equals(text)) {
                    drawText(graphics, 0, text, screenWidth / 2, 32 + (row << 3) + topMargin, 17);
                    isHeading = true;
                    break;
                }
            }
            if (!isHeading) {
                drawText(graphics, 0, text, boxLeft + 3, 32 + (row << 3) + topMargin, 20);
            }
            line++;
            row++;
        }
        graphics.setColor(0);
        if (scrollPos > 0) {
            graphics.setClip(0, upArrowY - 2, screenWidth, 3);
            graphics.drawRect(screenWidth / 2 - 3, upArrowY, 5, 1);
            graphics.drawRect(screenWidth / 2 - 2, upArrowY - 1, 3, 1);
            graphics.drawRect(screenWidth / 2 - 1, upArrowY - 2, 1, 1);
        }
        if (scrollPos + scrollStep + 1 < infoLines.length) {
            graphics.setClip(0, downArrowY + 1, screenWidth, 3);
            graphics.drawRect(screenWidth / 2 - 3, downArrowY, 5, 1);
            graphics.drawRect(screenWidth / 2 - 2, downArrowY + 1, 3, 1);
            graphics.drawRect(screenWidth / 2 - 1, downArrowY + 2, 1, 1);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawSoftKeys(graphics, "", "BACK");
    }

    /**
     * Draws one stats page, chosen by flag priority: scoreboard, batting stats, bowling stats,
     * then match result, or the change-bowler list when statsOpen is true. Each page first loads
     * the squad whose names it shows: the batting side for batting pages, the bowling side for
     * bowling pages.
     */
    private void drawStats(Graphics graphics) {
        if (flagsImage == null) {
            flagsImage = loadImage("/flags.png");
        }
        if (!statsOpen) {
            if (showScoreboard) {
                int top = 45 + topMargin - 15;
                clearBackground(graphics);
                drawHeader(graphics, "SCOREBOARD");
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (userBatsFirst == 1) {
                    drawText(graphics, 0, "" + teamNames[myTeamIndex], 30, 21 + topMargin - 10, 20);
                    loadSquad(teamNames[myTeamIndex]);
                    graphics.setClip(10, 19 + topMargin - 10, flagWidth, flagHeight);
                    graphics.drawImage(flagsImage, 10 - myTeamIndex * flagWidth, 19 + topMargin - 10, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                if (userBatsFirst == 2) {
                    drawText(graphics, 0, "" + teamNames[oppTeamIndex], 30, 21 + topMargin - 10, 20);
                    loadSquad(teamNames[oppTeamIndex]);
                    graphics.setClip(10, 19 + topMargin - 10, flagWidth, flagHeight);
                    graphics.drawImage(flagsImage, 10 - oppTeamIndex * flagWidth, 19 + topMargin - 10, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                // Six row separators from top = 45 + 16 - 15 = 46.
                for (int i = 0; i < maxRows; i++) {
                    graphics.setColor(colorDark);
                    graphics.fillRect(boxLeft, top - 1 + i * 8, boxWidth, 1);
                    graphics.fillRect(boxLeft, top - 1 + 8 * (i + 1), boxWidth, 1);
                }
                graphics.setColor(0);
                short player = statsScroll;
                short row = 0;
                // Lists up to six batting positions from statsScroll, redrawing the scroll arrows
                // on each row. At statsScroll 6, positions 6 to 10 fill five rows and leave room
                // for the totals.
                for (; player < 11; player++) {
                    if (statsScroll < maxRows) {
                        graphics.setClip(0, 101 + topMargin - 15, screenWidth, 10);
                        graphics.drawRect(65, 100 + topMargin - 15, 5, 1);
                        graphics.drawRect(66, 101 + topMargin - 15, 3, 1);
                        graphics.drawRect(67, 102 + topMargin - 15, 1, 1);
                    }
                    if (statsScroll > 0) {
                        graphics.setClip(0, 0 + topMargin - 15, screenWidth, 40);
                        graphics.drawRect(65, 39 + topMargin - 15, 5, 1);
                        graphics.drawRect(66, 38 + topMargin - 15, 3, 1);
                        graphics.drawRect(67, 37 + topMargin - 15, 1, 1);
                    }
                    short nameLength;
                    if (playerNames[player].length() < 14) {
                        nameLength = (short) playerNames[player].length();
                    } else {
                        nameLength = 14;
                    }
                    // Batsmen at the crease (active and not out) are highlighted. The striker gets
                    // an asterisk placed at the width of the first 14 characters of his name.
                    if (activeFlags[player]) {
                        if (!playerOut[player]) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.setColor(colorHighlight);
                            graphics.fillRect(boxLeft, top + row * 8, boxWidth, 7);
                            if (player == currentBatIndex) {
                                drawText(graphics, 1, "*", boxLeft + 4 + textWidth(playerNames[player].substring(0, nameLength)),
                                        top + row * 8 - 1, 20);
                            }
                            drawText(graphics, 1, "" + playerNames[player], boxLeft + 4, top + row * 8, 20);
                        } else {
                            drawText(graphics, 0, "" + playerNames[player], boxLeft + 4, top + row * 8, 20);
                        }
                    } else {
                        drawText(graphics, 0, "" + playerNames[player], boxLeft + 4, top + row * 8, 20);
                    }
                    graphics.setColor(0);
                    if (activeFlags[player]) {
                        if (!playerOut[player]) {
                            drawText(graphics, 1, "" + playerRuns[player], pitchWidth - 30, top + row * 8, 24);
                            drawText(graphics, 1, "(" + playerBalls[player] + ")", pitchWidth - 30, top + row * 8, 20);
                        } else {
                            drawText(graphics, 0, "" + playerRuns[player], pitchWidth - 30, top + row * 8, 24);
                            drawText(graphics, 0, "(" + playerBalls[player] + ")", pitchWidth - 30, top + row * 8, 20);
                        }
                    }
                    // Letters for dismissal codes 1 to 4; code 0 draws nothing.
                    if (playerOut[player] && dismissalType[player] > 0) {
                        if (dismissalType[player] == 1) {
                            drawText(graphics, 0, "B", 75, top + 8 * row, 20);
                        }
                        if (dismissalType[player] == 2) {
                            drawText(graphics, 0, "L", 75, top + 8 * row, 20);
                        }
                        if (dismissalType[player] == 3) {
                            drawText(graphics, 0, "R", 75, top + 8 * row, 20);
                        }
                        if (dismissalType[player] == 4) {
                            drawText(graphics, 0, "C", 75, top + 8 * row, 20);
                        }
                    }
                    if (++row > maxRows - 1) {
                        break;
                    }
                }
                // The totals appear only on the last scroll position, statsScroll 6.
                if (statsScroll > maxRows - 1) {
                    drawText(graphics, 0, "TOTAL: " + totalRuns + "/" + totalWickets, boxLeft + 4, top + 48, 20);
                    // A completed innings shows its overs as N.0 rather than N.balls.
                    if (Innings.overs == totalOvers) {
                        drawText(graphics, 0, "OVERS: " + Innings.overs + ".0", boxLeft + 4, top + 40, 20);
                    } else {
                        drawText(graphics, 0, "OVERS: " + Innings.overs + "." + Innings.balls, boxLeft + 4, top + 40, 20);
                    }
                    drawText(graphics, 0, "EXTRAS: " + extras, screenWidth - 8, top + 40, 24);
                    if (matchOver) {
                        drawText(graphics, 0, "MATCH OVER", screenWidth / 2, top + 56 + 7, 17);
                    } else if (inningsOver) {
                        drawText(graphics, 0, "INNINGS OVER", screenWidth / 2, top + 56 + 2 + 5, 17);
                    }
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (inMenuMode && !skipFive) {
                    drawSoftKeys(graphics, "", "Back");
                    return;
                }
                drawBottomBar(graphics, "PRESS 5");
                return;
            }
            if (showBatStats) {
                int top = 45 + topMargin - 17;
                clearBackground(graphics);
                drawHeader(graphics, "BATTING STATS");
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (userBatsFirst == 1) {
                    drawText(graphics, 0, "" + teamNames[myTeamIndex], 30, 21 + topMargin - 10, 20);
                    loadSquad(teamNames[myTeamIndex]);
                    graphics.setClip(10, 19 + topMargin - 10, flagWidth, flagHeight);
                    graphics.drawImage(flagsImage, 10 - myTeamIndex * flagWidth, 19 + topMargin - 10, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                if (userBatsFirst == 2) {
                    drawText(graphics, 0, "" + teamNames[oppTeamIndex], 30, 21 + topMargin - 10, 20);
                    loadSquad(teamNames[oppTeamIndex]);
                    graphics.setClip(10, 19 + topMargin - 10, flagWidth, flagHeight);
                    graphics.drawImage(flagsImage, 10 - oppTeamIndex * flagWidth, 19 + topMargin - 10, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                drawText(graphics, 0, "NAME", 12, top, 20);
                drawText(graphics, 0, "R'S", 60, top, 20);
                drawText(graphics, 0, "B'S", 78, top, 20);
                drawText(graphics, 0, "4", 96, top, 20);
                drawText(graphics, 0, "6", 110, top, 20);
                short player = batStatsScroll;
                short shown = 0;
                short row = 0;
                // Batting page: up to six rows from batStatsScroll, names cut to 9 characters, and
                // columns for runs, balls, fours and sixes.
                for (; player < 11 && shown < 6; player++, shown++) {
                    graphics.setColor(colorDark);
                    graphics.fillRect(boxLeft, top - 1 + 8 * (row + 1), boxWidth, 1);
                    graphics.fillRect(boxLeft, top - 1 + 8 * (row + 2), boxWidth, 1);
                    graphics.setColor(0);
                    if (batStatsScroll < maxRows) {
                        graphics.setClip(0, 101 + topMargin - 15, screenWidth, 10);
                        graphics.drawRect(65, 100 + topMargin - 15, 5, 1);
                        graphics.drawRect(66, 101 + topMargin - 15, 3, 1);
                        graphics.drawRect(67, 102 + topMargin - 15, 1, 1);
                    }
                    if (batStatsScroll > 0) {
                        graphics.setClip(0, 0 + topMargin - 15, screenWidth, 40);
                        graphics.drawRect(65, 39 + topMargin - 15, 5, 1);
                        graphics.drawRect(66, 38 + topMargin - 15, 3, 1);
                        graphics.drawRect(67, 37 + topMargin - 15, 1, 1);
                    }
                    short nameLength;
                    if (playerNames[player].length() < 9) {
                        nameLength = (short) playerNames[player].length();
                    } else {
                        nameLength = 9;
                    }
                    if (activeFlags[player]) {
                        if (!playerOut[player]) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.setColor(colorHighlight);
                            graphics.fillRect(boxLeft, top + 8 * (row + 1), boxWidth, 7);
                            if (player == currentBatIndex) {
                                drawText(graphics, 1, "*", boxLeft + 4 + textWidth(playerNames[player].substring(0, nameLength)),
                                        top + 8 * (row + 1) - 1, 20);
                            }
                            drawText(graphics, 1, "" + playerNames[player].substring(0, nameLength), boxLeft + 4,
                                    top + 8 * (row + 1), 20);
                        } else {
                            drawText(graphics, 0, "" + playerNames[player].substring(0, nameLength), boxLeft + 4,
                                    top + 8 * (row + 1), 20);
                        }
                    } else {
                        drawText(graphics, 0, "" + playerNames[player].substring(0, nameLength), boxLeft + 4,
                                top + 8 * (row + 1), 20);
                    }
                    if (activeFlags[player]) {
                        if (!playerOut[player]) {
                            drawText(graphics, 1, "" + playerRuns[player], 60, top + 8 * (row + 1), 20);
                            drawText(graphics, 1, "" + playerBalls[player], 78, top + 8 * (row + 1), 20);
                            drawText(graphics, 1, "" + playerFours[player], 96, top + 8 * (row + 1), 20);
                            drawText(graphics, 1, "" + playerSixes[player], 110, top + 8 * (row + 1), 20);
                        } else {
                            drawText(graphics, 0, "" + playerRuns[player], 60, top + 8 * (row + 1), 20);
                            drawText(graphics, 0, "" + playerBalls[player], 78, top + 8 * (row + 1), 20);
                            drawText(graphics, 0, "" + playerFours[player], 96, top + 8 * (row + 1), 20);
                            drawText(graphics, 0, "" + playerSixes[player], 110, top + 8 * (row + 1), 20);
                        }
                    }
                    row++;
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawSoftKeys(graphics, "", "Back");
                return;
            }
            if (showBowlStats) {
                int top = 37 + topMargin;
                clearBackground(graphics);
                drawHeader(graphics, "BOWLING STATS");
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (userBatsFirst == 2) {
                    drawText(graphics, 0, "" + teamNames[myTeamIndex], 30, 21 + topMargin - 10, 20);
                    loadSquad(teamNames[myTeamIndex]);
                    graphics.setClip(10, 19 + topMargin - 10, flagWidth, flagHeight);
                    graphics.drawImage(flagsImage, 10 - myTeamIndex * flagWidth, 19 + topMargin - 10, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                if (userBatsFirst == 1) {
                    drawText(graphics, 0, "" + teamNames[oppTeamIndex], 30, 21 + topMargin - 10, 20);
                    loadSquad(teamNames[oppTeamIndex]);
                    graphics.setClip(10, 19 + topMargin - 10, flagWidth, flagHeight);
                    graphics.drawImage(flagsImage, 10 - oppTeamIndex * flagWidth, 19 + topMargin - 10, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                drawText(graphics, 0, "NAME", 12, top, 20);
                drawText(graphics, 0, "O", 70, top, 20);
                drawText(graphics, 0, "R", 90, top, 20);
                drawText(graphics, 0, "W", 110, top, 20);
                short row = 0;
                // Lists, in squad order, each player who is flagged as current or has bowled an
                // over; names are cut to 11 characters.
                for (short player = 0; player < 11; player++) {
                    if (playedFlags[player] || bowlerOvers[player] > 0) {
                        graphics.setColor(colorDark);
                        graphics.fillRect(boxLeft, top - 1 + 8 * (row + 1), boxWidth, 1);
                        graphics.fillRect(boxLeft, top - 1 + 8 * (row + 2), boxWidth, 1);
                        short nameLength;
                        if (playerNames[player].length() < 11) {
                            nameLength = (short) playerNames[player].length();
                        } else {
                            nameLength = 11;
                        }
                        drawText(graphics, 0, "" + playerNames[player].substring(0, nameLength), 12, top + 8 * (row + 1), 20);
                        if (bowlerIndex == player) {
                            // The current bowler shows overs.balls while an over is in progress
                            // and he is within quota.
                            if (Innings.balls > 0 && bowlerOvers[player] <= totalOvers / 5) {
                                drawText(graphics, 0, "" + bowlerOvers[player] + "." + Innings.balls, 70,
                                        top + 8 * (row + 1), 20);
                            } else {
                                drawText(graphics, 0, "" + bowlerOvers[player], 70, top + 8 * (row + 1), 20);
                            }
                        } else {
                            drawText(graphics, 0, "" + bowlerOvers[player], 70, top + 8 * (row + 1), 20);
                        }
                        drawText(graphics, 0, "" + bowlerRuns[player], 90, top + 8 * (row + 1), 20);
                        drawText(graphics, 0, "" + bowlerWickets[player], 110, top + 8 * (row + 1), 20);
                        row++;
                    }
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawSoftKeys(graphics, "", "Back");
                return;
            }
            if (matchResult) {
                clearBackground(graphics);
                drawHeader(graphics, "MATCH RESULT");
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // More runs than targetScore means the side now batting won, fewer means the side
                // that batted first won, and equal is a tie.
                if (totalRuns > targetScore) {
                    if (userBatsFirst == 1) {
                        drawText(graphics, 0, teamNames[myTeamIndex], screenWidth / 2, screenHeight / 2 - 8, 17);
                    } else {
                        drawText(graphics, 0, teamNames[oppTeamIndex], screenWidth / 2, screenHeight / 2 - 8, 17);
                    }
                    drawText(graphics, 0, "WON THE MATCH", screenWidth / 2, screenHeight / 2 + 3, 17);
                } else if (totalRuns < targetScore) {
                    if (userBatsFirst == 1) {
                        drawText(graphics, 0, teamNames[oppTeamIndex], screenWidth / 2, screenHeight / 2 - 8, 17);
                    } else {
                        drawText(graphics, 0, teamNames[myTeamIndex], screenWidth / 2, screenHeight / 2 - 8, 17);
                    }
                    drawText(graphics, 0, "WON THE MATCH", screenWidth / 2, screenHeight / 2 + 3, 17);
                } else {
                    drawText(graphics, 0, "MATCH TIED", screenWidth / 2, screenHeight / 2 - 2, 17);
                }
                drawBottomBar(graphics, "PRESS 5");
            }
            return;
        }
        clearBackground(graphics);
        drawHeader(graphics, "CHANGE BOWLER");
        int top = 45 + topMargin;
        if (userBatsFirst == 2) {
            drawText(graphics, 0, "" + teamNames[myTeamIndex], 30, 21 + topMargin - 10, 20);
            loadSquad(teamNames[myTeamIndex]);
            graphics.setClip(10, 19 + topMargin - 10, flagWidth, flagHeight);
            graphics.drawImage(flagsImage, 10 - myTeamIndex * flagWidth, 19 + topMargin - 10, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        if (userBatsFirst == 1) {
            drawText(graphics, 0, "" + teamNames[oppTeamIndex], 30, 21 + topMargin - 10, 20);
            loadSquad(teamNames[oppTeamIndex]);
            graphics.setClip(10, 19 + topMargin - 10, flagWidth, flagHeight);
            graphics.drawImage(flagsImage, 10 - oppTeamIndex * flagWidth, 19 + topMargin - 10, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        byte count;
        // Change-bowler list: up to seven bowlerOrder entries, skipping the current bowler. shown
        // counts the rows drawn and is compared with statsCursor for the highlight.
        if ((count = (byte) bowlerOrder.size()) > 7) {
            count = 7;
        }
        byte shown = 0;
        for (byte i = 0; i < count; i++) {
            graphics.setColor(colorDark);
            graphics.fillRect(boxLeft, top - 1 + i * 8, boxWidth, 1);
            graphics.fillRect(boxLeft, top - 1 + 8 * (i + 1), boxWidth, 1);
            byte bowler;
            if ((bowler = ((Integer) bowlerOrder.elementAt(i)).byteValue()) != bowlerIndex) {
                if (statsCursor == shown) {
                    graphics.setColor(colorHighlight);
                    graphics.fillRect(boxLeft, top + 8 * statsCursor, boxWidth, 7);
                    drawText(graphics, 1, "" + playerNames[bowler], screenWidth / 2, top + shown * 8, 17);
                } else {
                    drawText(graphics, 0, "" + playerNames[bowler], screenWidth / 2, top + shown * 8, 17);
                }
                shown++;
            }
        }
        drawSoftKeys(graphics, "Select", "");
    }

    /**
     * Clears the banner and celebration state (six, four, out, over end and duck), stops sound,
     * and drops the flags image that the out banner loads.
     */
    public final void resetAnim() {
        animFrame = 0;
        animDone = false;
        batting.six = false;
        batting.four = false;
        batting.overEnded = false;
        batting.out = false;
        batting.duck = false;
        flagsImage = null;
        scene.stop();
    }

    /**
     * Animated result banner, one step per call. Frames 0 to 3 grow the bars by 42 pixels a step,
     * 4 to 14 hold full width, and 15 to 17 shrink them; frames 6 to 14 show the text with a 90 ms
     * pause each. After frame 18 animDone is set and the celebration flags clear. While the duck
     * walk runs, animFrame does not advance.
     */
    private synchronized void drawBanner(Graphics graphics, String message) {
        if (animDone) {
            return;
        }
        byte translateX = (byte) graphics.getTranslateX();
        byte translateY = (byte) graphics.getTranslateY();
        graphics.translate(-translateX, -translateY);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(colorShadow);
        int width = screenWidth;
        // Example: animFrame 2 gives width 84, and animFrame 16 gives 42.
        if (animFrame <= 3) {
            width = animFrame * (screenWidth / 3);
        } else if (animFrame > 14) {
            width = (17 - animFrame) * (screenWidth / 3);
        }
        graphics.fillRoundRect(0, screenHeight / 2 - 20, width, 4, 0, 0);
        graphics.fillRoundRect(0, screenHeight / 2 + 16, width, 4, 0, 0);
        graphics.setColor(colorLight);
        graphics.fillRoundRect(screenWidth - width, screenHeight / 2 - 13, width, 26, 0, 0);
        if (animFrame > 5 && animFrame < 15) {
            // An over end shows its caption and the score. An out shows the dismissed batsman's
            // card with the batting side's flag; anything else shows the message text.
            if (batting.overEnded) {
                if (matchOver) {
                    drawText(graphics, 0, "MATCH OVER", screenWidth / 2, screenHeight / 2 - 8, 17);
                } else if (inningsOver) {
                    drawText(graphics, 0, "INNINGS OVER", screenWidth / 2, screenHeight / 2 - 8, 17);
                } else {
                    drawText(graphics, 0, "END OF OVER", screenWidth / 2, screenHeight / 2 - 8, 17);
                }
                drawText(graphics, 0, "SCORE : " + totalRuns + " / " + totalWickets, screenWidth / 2,
                        screenHeight / 2 + 2, 17);
            } else if (batting.out) {
                // A batsman out for 0 starts the duck walk at frame 10. The frame is stepped past
                // 10 so the walk starts only once.
                if (playerRuns[outBatIndex] == 0 && animFrame == 10) {
                    animFrame++;
                    batting.duck = true;
                }
                int top = screenHeight / 2 - 15;
                flagOffsetX = 4;
                graphics.setClip(screenWidth - 40 + flagOffsetX, top + 4, flagWidth, flagHeight);
                if (flagsImage == null) {
                    batsmanSprite = null;
                    meterImage = null;
                    flagsImage = loadImage("/flags.png");
                }
                if (userBatsFirst == 1) {
                    graphics.drawImage(flagsImage, screenWidth - 40 - myTeamIndex * flagWidth + flagOffsetX, top + 4, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    loadSquad(teamNames[myTeamIndex]);
                } else {
                    graphics.drawImage(flagsImage, screenWidth - 40 - oppTeamIndex * flagWidth + flagOffsetX, top + 4, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    loadSquad(teamNames[oppTeamIndex]);
                }
                drawText(graphics, 0, "" + playerNames[outBatIndex], 10 + flagOffsetX, top + 4, 20);
                drawText(graphics, 0, "" + battingPrefix + " " + playerRuns[outBatIndex] + " (" + playerBalls[outBatIndex]
                        + ")", 10 + flagOffsetX, top + 4 + 8, 20);
                drawText(graphics, 0, "4's : " + playerFours[outBatIndex], 10 + flagOffsetX, top + 4 + 16, 20);
                drawText(graphics, 0, "6's : " + playerSixes[outBatIndex], screenWidth / 2 + 10 + flagOffsetX,
                        top + 4 + 16, 20);
            } else {
                drawText(graphics, 0, message, screenWidth / 2, screenHeight / 2 - 3, 17);
            }
            if (!batting.duck) {
                pause(90);
            }
        }
        // The post-increment lets frame 18 be drawn; the call that finds 18 ends the banner and
        // returns the frame to 0.
        if (!batting.duck && animFrame++ > 17) {
            System.out.println("anim done");
            animDone = true;
            animFrame = 0;
            batting.four = false;
            batting.six = false;
            batting.out = false;
        }
        drawSoftKeys(graphics, "Skip", "");
        graphics.translate(translateX, translateY);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws the meter from smallmeter.png at screen x: a 37x28 base, a power bar revealed from the
     * cell 38 pixels to the right, and the direction-pointer cell for Innings.direction + 2.
     * Example, direction 0: an 8x13 clip at x + 19, y 3 shows source (0, 28).
     */
    private void drawMeter(Graphics graphics, int x, int y) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        if (meterImage == null) {
            meterImage = loadImage("/smallmeter.png");
        }
        graphics.setClip(x, 1, 37, 28);
        graphics.drawImage(meterImage, x, 1, 20);
        if (Innings.power > 0) {
            // For power 5, the clip starts at y 15 and is 14 pixels high, so the bar ends at y 28.
            graphics.setClip(x + 4, 29 - Innings.power * 3 + 1, 13, Innings.power * 3 - 1);
            graphics.drawImage(meterImage, x + 4 - 37 - 1, 2, 20);
        }
        graphics.setClip(x + meterX[Innings.direction + 2], 1 + meterY[Innings.direction + 2],
                meterW[Innings.direction + 2], meterH[Innings.direction + 2]);
        graphics.drawImage(meterImage, x + meterX[Innings.direction + 2] - meterDX[Innings.direction + 2],
                1 + meterY[Innings.direction + 2] - meterOffset, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Picks the keeper image by keeperState: keeper0 for 0 or 1, keeper0 or keeper1 by the sign of
     * keeperDir for 8, and keeper2 for 9. Each load happens only while keeperImage is null, so
     * whichever image was loaded first stays in use until freeMenuImages clears it.
     */
    private void drawKeeper(Graphics graphics, int x, int y) {
        graphics.translate(0, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (fielders.keeperState != 1 && fielders.keeperState != 0) {
            if (fielders.keeperState == 8) {
                if (fielders.keeperDir < 0) {
                    if (keeperImage == null) {
                        keeperImage = loadImage("/keeper0.png");
                    }
                } else if (keeperImage == null) {
                    keeperImage = loadImage("/keeper1.png");
                }
            } else if (fielders.keeperState == 9 && keeperImage == null) {
                keeperImage = loadImage("/keeper2.png");
            }
        } else if (keeperImage == null) {
            keeperImage = loadImage("/keeper0.png");
        }
        short keeperX = Fielders.keeperX;
        short keeperY = Fielders.keeperY;
        drawClipped(graphics, keeperX, keeperY, keeperImage.getWidth(), keeperImage.getHeight(), 0, 0, keeperImage, 0);
        graphics.translate(0, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Non-striker drawn from a 19-pixel-wide cell of runner.png at batsman.runnerX and runnerY. It
     * is drawn as stored for bowlerKind 2 at end 1 or bowlerKind 1 at end 2, and mirrored about
     * pitchWidth otherwise.
     */
    private void drawRunner(Graphics graphics, int x, int y) {
        if (runnerImage == null) {
            runnerImage = loadImage("/runner.png");
        }
        if (bowlerKind == 2 && bowlingEnd == 1 || bowlerKind == 1 && bowlingEnd == 2) {
            graphics.setClip(batsman.runnerX, batsman.runnerY, 19, runnerImage.getHeight());
            graphics.drawImage(runnerImage, batsman.runnerX, batsman.runnerY, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            return;
        }
        drawMirrored(graphics, runnerImage, pitchWidth - batsman.runnerX - 19, batsman.runnerY, 19, runnerImage.getHeight(),
                0, 0, 1);
    }

    /**
     * Uses the shot sheet batsman<shotType>.png while swinging and batsman.png at rest (states 0,
     * 10, 12 and 13), releasing the other image to save memory. batsmanKind 2 draws as stored;
     * kind 1 mirrors x about pitchWidth and passes a non-zero transform. Frame geometry comes from
     * Batsman's tables, and a negative frame uses cell idleCycleStart.
     */
    private void drawBatsman(Graphics graphics, int x, int y) {
        graphics.translate(0, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (batsmanKind == 2) {
            // In any other state without a swing nothing is drawn.
            if (batsman.state != 0 && batsman.state != 10 && batsman.state != 13 && batsman.state != 12) {
                if (batsman.swinging) {
                    if (batsmanPlain != null) {
                        batsmanPlain = null;
                    }
                    if (batsmanSprite == null) {
                        batsmanSprite = loadImage("/batsman" + batsman.shotType + ".png");
                    }
                    if (batsman.frame >= 0) {
                        int drawX = batsman.x + Batsman.frameDx[batsman.frame];
                        int drawY = batsman.y + Batsman.frameDy[batsman.frame];
                        drawClipped(graphics, drawX, drawY, Batsman.spriteW[Batsman.frames[batsman.frame]],
                                Batsman.spriteH[Batsman.frames[batsman.frame]], Batsman.spriteX[Batsman.frames[batsman.frame]],
                                Batsman.spriteY[Batsman.frames[batsman.frame]], batsmanSprite, 0);
                    } else {
                        byte drawX = batsman.x;
                        byte drawY = batsman.y;
                        drawClipped(graphics, drawX, drawY, Batsman.spriteW[idleCycleStart], Batsman.spriteH[idleCycleStart],
                                Batsman.spriteX[idleCycleStart], Batsman.spriteY[idleCycleStart], batsmanSprite, 0);
                    }
                }
            } else {
                if (batsmanSprite != null) {
                    batsmanSprite = null;
                }
                if (batsmanPlain == null) {
                    batsmanPlain = loadImage("/batsman.png");
                }
                // Idle stance: idleFlag 0 draws the cell at source x 0, 21 wide and nudged one
                // pixel left; idleFlag 1 draws the cell at source x 21, 20 wide.
                int drawX = batsman.x + stepDx[idleFlag];
                byte drawY = batsman.y;
                drawClipped(graphics, drawX, drawY, stepW[idleFlag], stepH[idleFlag], stepDy[idleFlag], 0, batsmanPlain, 0);
            }
        } else if (batsman.state != 0 && batsman.state != 10 && batsman.state != 13 && batsman.state != 12) {
            if (batsman.swinging) {
                if (batsmanPlain != null) {
                    batsmanPlain = null;
                }
                if (batsmanSprite == null) {
                    batsmanSprite = loadImage("/batsman" + batsman.shotType + ".png");
                }
                if (batsman.frame >= 0) {
                    int drawX = pitchWidth - (batsman.x + Batsman.frameDx[batsman.frame])
                            - Batsman.spriteW[Batsman.frames[batsman.frame]];
                    int drawY = batsman.y + Batsman.frameDy[batsman.frame];
                    drawClipped(graphics, drawX, drawY, Batsman.spriteW[Batsman.frames[batsman.frame]],
                            Batsman.spriteH[Batsman.frames[batsman.frame]], Batsman.spriteX[Batsman.frames[batsman.frame]],
                            Batsman.spriteY[Batsman.frames[batsman.frame]], batsmanSprite, 8192);
                } else {
                    int drawX = pitchWidth - batsman.x - Batsman.spriteW[idleCycleStart];
                    byte drawY = batsman.y;
                    drawClipped(graphics, drawX, drawY, Batsman.spriteW[idleCycleStart], Batsman.spriteH[idleCycleStart],
                            Batsman.spriteX[idleCycleStart], Batsman.spriteY[idleCycleStart], batsmanSprite, 8192);
                }
            }
        } else {
            if (batsmanSprite != null) {
                batsmanSprite = null;
            }
            if (batsmanPlain == null) {
                batsmanPlain = loadImage("/batsman.png");
            }
            // Mirrored stance: x = pitchWidth - x - w - dx, so the -1 nudge moves the sprite right
            // instead.
            int drawX = pitchWidth - batsman.x - stepW[idleFlag] - stepDx[idleFlag];
            byte drawY = batsman.y;
            drawClipped(graphics, drawX, drawY, stepW[idleFlag], stepH[idleFlag], stepDy[idleFlag], 0, batsmanPlain, 8192);
        }
        graphics.translate(0, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Fixed pixel art of the stumps at x 61 to 70, y 17 to 40: three stumps with a bail when
     * standing, and a scattered set while Innings.stumpsBroken is true.
     */
    private void drawStumps(Graphics graphics, int x, int y) {
        graphics.translate(0, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (Innings.stumpsBroken) {
            graphics.setColor(16777113);
            graphics.fillRect(70, 18, 1, 23);
            graphics.fillRect(45, 32, 2, 1);
            graphics.fillRect(47, 33, 3, 1);
            graphics.fillRect(50, 34, 2, 1);
            graphics.fillRect(56, 35, 2, 1);
            graphics.fillRect(59, 30, 1, 1);
            graphics.fillRect(60, 32, 1, 1);
            graphics.fillRect(62, 31, 1, 1);
            graphics.setColor(colorWhite);
            graphics.fillRect(69, 18, 1, 23);
            graphics.fillRect(47, 31, 1, 1);
            graphics.fillRect(45, 33, 2, 1);
            graphics.fillRect(47, 34, 2, 1);
            graphics.fillRect(53, 35, 3, 1);
            graphics.fillRect(56, 36, 2, 1);
            graphics.fillRect(58, 30, 1, 1);
            graphics.fillRect(59, 31, 1, 1);
            graphics.fillRect(60, 33, 1, 1);
            graphics.fillRect(61, 34, 1, 1);
            graphics.fillRect(62, 35, 1, 1);
            graphics.setColor(153);
            graphics.fillRect(70, 27, 1, 5);
            graphics.fillRect(52, 34, 1, 1);
            graphics.fillRect(61, 33, 1, 1);
            graphics.fillRect(62, 34, 1, 1);
        } else {
            graphics.setColor(16777113);
            graphics.fillRect(62, 18, 1, 23);
            graphics.fillRect(66, 18, 1, 23);
            graphics.fillRect(70, 18, 1, 23);
            graphics.setColor(colorWhite);
            graphics.fillRect(61, 18, 1, 23);
            graphics.fillRect(65, 18, 1, 23);
            graphics.fillRect(69, 18, 1, 23);
            graphics.fillRect(62, 17, 8, 1);
            graphics.setColor(153);
            graphics.fillRect(62, 27, 1, 5);
            graphics.fillRect(66, 27, 1, 5);
            graphics.fillRect(70, 27, 1, 5);
        }
        graphics.translate(0, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Bottom score strip, 17 pixels above the bottom: the batting team's code, runs/wickets and
     * overs, then the meter (unless the overview is up) and the soft keys. The caller's
     * translation is removed first and restored at the end.
     */
    private void drawFrame(Graphics graphics) {
        byte translateX = (byte) graphics.getTranslateX();
        byte translateY = (byte) graphics.getTranslateY();
        graphics.translate(-translateX, -translateY);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int top = screenHeight - 17;
        graphics.setColor(colorShadow);
        graphics.fillRect(0, top, screenWidth, 9);
        graphics.setColor(9737364);
        graphics.fillRect(0, top + 1, screenWidth, 7);
        graphics.setColor(colorWhite);
        graphics.fillRect(0, top + 1, 20, 7);
        if (userBatsFirst == 1) {
            drawText(graphics, 0, teamCodes[myTeamIndex], 3, top + 1, 20);
        } else {
            drawText(graphics, 0, teamCodes[oppTeamIndex], 3, top + 1, 20);
        }
        drawText(graphics, 0, "" + totalRuns + "/" + totalWickets, 23, top + 1, 20);
        graphics.fillRect(screenWidth - 51, top + 1, 29, 7);
        drawText(graphics, 0, "OVERS", screenWidth - 48, top + 1, 20);
        // With 6 balls bowled, the strip shows overs + 1 as N.0 until overEnded is set and overs.0
        // after; for example, overs 3 shows 4.0.
        if (Innings.balls == 6) {
            if (batting.overEnded) {
                drawText(graphics, 0, "" + Innings.overs + ".0", screenWidth - 19, top + 1, 20);
            } else {
                drawText(graphics, 0, "" + (Innings.overs + 1) + ".0", screenWidth - 19, top + 1, 20);
            }
        } else {
            drawText(graphics, 0, "" + Innings.overs + "." + Innings.balls, screenWidth - 19, top + 1, 20);
        }
        if (!batting.fieldView || !batsman.shotDone) {
            drawMeter(graphics, screenWidth - 38, 1);
        }
        if (animDone && animFrame > 0) {
            drawSoftKeys(graphics, "Skip", "");
        } else {
            drawSoftKeys(graphics, "Menu", "options");
        }
        graphics.setColor(colorShadow);
        graphics.fillRect(0, top + 8, screenWidth, 1);
        graphics.translate(translateX, translateY);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Fills the screen with the grass colour before the pitch halves are drawn.
     */
    private void clearClip(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(colorGrass);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Overview of the ground. The view is shifted up 35 pixels and the clip doubled in height;
     * stadium.png is drawn as two mirrored halves, then the runners, two fixed dots, the fielders,
     * and the ball shadow and ball are plotted at world coordinates divided by scaleX (7) and
     * scaleY (10), offset by centerY (52). Loading the image first releases the pitch and player
     * sprites.
     */
    private void drawStadium(Graphics graphics) {
        byte translateX = (byte) graphics.getTranslateX();
        byte translateY = (byte) graphics.getTranslateY();
        graphics.translate(-translateX, -translateY - 35);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setClip(0, 0, screenWidth, screenHeight << 1);
        if (stadiumImage == null) {
            pitchImage = null;
            batsmanSprite = null;
            bowlerSprite = null;
            System.gc();
            stadiumImage = loadImage("/stadium.png");
        }
        System.out.println("y_fact " + scaleY);
        graphics.drawImage(stadiumImage, screenWidth / 2 - stadiumImage.getWidth(), scaleY, 20);
        drawMirrored(graphics, stadiumImage, screenWidth / 2, scaleY, stadiumImage.getWidth(), stadiumImage.getHeight(), 0, 0, 1);
        graphics.setColor(0);
        // Runner dots at y 86 + pos / 2: position 2 plots at 87 and position 29 at 100.
        graphics.fillRect(61, 34 + centerY + runnerPos / 2, 2, 2);
        graphics.fillRect(65, 34 + centerY + partnerPos / 2, 2, 2);
        graphics.setColor(colorMeterA);
        graphics.fillRect(dotX, dotY, 2, 2);
        graphics.setColor(colorMeterB);
        graphics.fillRect(dotX2, dotY2, 2, 2);
        graphics.setColor(colorRed);
        graphics.setClip(0, 0, screenWidth, screenHeight << 1);
        // A fielder at world (700, 300) plots at (100, 82).
        for (short i = 0; i < 9; i++) {
            graphics.fillRect(0 + Fielders.fieldX[i] / scaleX, centerY + Fielders.fieldY[i] / scaleY, 2, 2);
        }
        graphics.setColor(colorGreyBlue);
        graphics.fillRect(Innings.shadowX / scaleX, Innings.shadowY / scaleY + centerY, 2, 2);
        graphics.setColor(colorWhite);
        graphics.fillRect(batting.ballX / scaleX, batting.ballY / scaleY + centerY, 2, 2);
        drawFrame(graphics);
        graphics.translate(translateX, translateY + 10);
        graphics.setClip(0, 0, getWidth(), getHeight());
    }
}
