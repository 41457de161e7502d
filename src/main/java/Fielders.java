/**
 * The nine fielders and the keeper. Fielders stand in world pixels of the 7 x 7 tile field, whose
 * centre is 448, 448 and whose rope is 400 pixels from it; the keeper stands in pitch-view pixels.
 */
final class Fielders {

    GameCanvas canvas;
    int keeperState;
    int keeperDir;
    boolean keeperActive;
    static short[] fieldX = new short[9];
    static short[] fieldY = new short[9];
    static short keeperX;
    static short keeperY;
    // AGGRESSIVE 1, AGGRESSIVE 2, DEFENSIVE 1, DEFENSIVE 2; small y is behind the batsman.
    private short[][] presetX = {{480, 500, 560, 620, 600, 520, 380, 300, 330},
            {480, 400, 510, 600, 520, 380, 280, 600, 300},
            {620, 770, 740, 540, 350, 150, 130, 270, 600},
            {650, 790, 700, 560, 340, 180, 110, 250, 320}};
    private short[][] presetY = {{360, 370, 390, 430, 520, 600, 600, 480, 180},
            {360, 420, 430, 520, 620, 620, 420, 150, 170},
            {120, 420, 640, 820, 820, 640, 420, 110, 540},
            {130, 450, 700, 830, 830, 700, 430, 120, 540}};
    private int preset;
    private int chaser = -1;

    Fielders(GameCanvas canvas) {
        this.canvas = canvas;
    }

    void setField(int field) {
        // Fields are numbered 1 to 4, one for each row of the presets.
        preset = field - 1;
        reset();
    }

    void reset() {
        for (int i = 0; i < 9; i++) {
            fieldX[i] = presetX[preset][i];
            fieldY[i] = presetY[preset][i];
        }
        keeperX = 56;
        keeperY = -4;
        keeperState = 0;
        keeperDir = 0;
        keeperActive = true;
        chaser = -1;
    }

    /**
     * The keeper takes a missed ball as it passes him, diving when it is wide of him. In the field
     * the nearest fielder runs at the ball: he catches it while it is still in the air and within
     * reach, or stops it on the ground, and the engine then throws it in.
     */
    void update() {
        Innings ball = canvas.batting;
        // Once the keeper has a take state, 8 or more, he keeps it for the rest of the ball.
        if (ball.state == 5 && ball.ballY < 16 && keeperState < 8) {
            keeperDir = ball.ballX - (keeperX + 10);
            // A ball more than 8 pixels either side of his centre, keeperX + 10, means a dive.
            // With keeperX 56, a ball at x 80 is 14 off.
            keeperState = keeperDir < -8 || keeperDir > 8 ? 8 : 9;
        }
        if (ball.state != 10) {
            return;
        }
        // The chaser is picked once per ball and kept until reset.
        if (chaser < 0) {
            int best = Integer.MAX_VALUE;
            for (int i = 0; i < 9; i++) {
                int dx = fieldX[i] - Innings.shadowX;
                int dy = fieldY[i] - Innings.shadowY;
                // These are squared distances; on a tie the lower-numbered fielder keeps the
                // chase.
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    chaser = i;
                }
            }
        }
        int dx = Innings.shadowX - fieldX[chaser];
        int dy = Innings.shadowY - fieldY[chaser];
        // A faster ball is taken from further off: speed 38 gives a reach of 31.
        int reach = 12 + ball.speed / 2;
        if (dx * dx + dy * dy <= reach * reach && ball.height <= 20) {
            // A catch needs the ball still in the air and not yet pitched; anything else is a
            // stop.
            ball.ballCaught = ball.height > 0 && !ball.bounced;
            ball.state = 11;
            return;
        }
        fieldX[chaser] += step(dx, dy);
        fieldY[chaser] += step(dy, dx);
    }

    /**
     * A fielder covers 8 pixels a tick, split between the axes by their share of the distance.
     */
    private static int step(int along, int across) {
        int total = Math.abs(along) + Math.abs(across);
        // Example: 30 across and -10 down gives steps of 6 and -2. Division truncates, so a step
        // can fall short of 8, and inside 8 pixels he lands on the ball.
        return total == 0 ? 0 : along * Math.min(8, total) / total;
    }
}
