/**
 * The striker at the top of the pitch view and the non-striker at the bowler's end. Each shot key
 * has its own sheet, /batsman1.png to /batsman9.png, of four 30 x 44 frames.
 */
final class Batsman {

    GameCanvas canvas;
    int frame = -1;
    int state;
    int runnerX = 24;
    int runnerY = 56;
    int shotType;
    int shiftCount;
    int runTick;
    int runStep = -1;
    byte x;
    byte y = 2;
    boolean swinging;
    boolean shotDone;
    boolean moveLeft;
    boolean moveRight;
    boolean active;
    boolean running;
    boolean runDone;
    static byte[] frames;
    /**
     * Sheet frame for each of the five swing steps, the last frame held for two. frameDx and
     * frameDy give one offset per step, so all three stay five long.
     */
    private static final byte[] SWING = {0, 1, 2, 3, 3};
    static int[] spriteX = {0, 30, 60, 90};
    static int[] spriteY = {0, 0, 0, 0};
    static int[] spriteW = {30, 30, 30, 30};
    static int[] spriteH = {44, 44, 44, 44};
    static int[] frameDx = {0, -2, -4, -4, -2};
    static int[] frameDy = {0, 0, 1, 1, 0};
    // The bat meets the ball on this frame of the swing.
    static final int CONTACT = 1;

    Batsman(GameCanvas canvas) {
        this.canvas = canvas;
        // Starts at x 58, inside the 41 to 82 range the engine moves the striker within.
        reset(58);
    }

    void reset(int x) {
        this.x = (byte) x;
        // -1 means no swing frame is shown.
        frame = -1;
        state = 0;
        swinging = false;
        shotDone = false;
        moveLeft = false;
        moveRight = false;
        active = true;
        running = false;
        runDone = false;
        runStep = -1;
        runTick = 0;
        shiftCount = 0;
    }

    /**
     * Starts the swing for a key of the keypad; the engine judges at the contact frame whether the
     * bat meets the ball.
     */
    void playShot(int key) {
        shotType = key;
        frames = SWING;
        // The engine judges the shot once frame reaches CONTACT, one step after this.
        frame = 0;
        state = 1;
        swinging = true;
        shotDone = false;
    }
}
