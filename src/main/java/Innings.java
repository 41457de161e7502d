/**
 * The delivery, over, innings and match engine. On the pitch view the ball, its shadow, the marker
 * and the bowler are screen pixels, the stumps standing at x 61 to 70 with their base on the
 * crease, y 41. Out in the field they are world pixels of the 7 x 7 tile field: world = screen +
 * 384, and the rope is 400 pixels from the centre, 448, 448.
 */
final class Innings {

    GameCanvas canvas;
    int state;
    int markerTimer;
    int aimDirection;
    int umpireSignal;
    int ballX;
    int ballY;
    int viewX;
    int viewY;
    int tileX;
    int tileY;
    int scrollX;
    int scrollY;
    int shiftStep;
    int stance;
    byte predictedRuns;
    boolean aiming;
    boolean overEnded;
    boolean duck;
    boolean six;
    boolean out;
    boolean four;
    boolean wicketFell;
    boolean fieldView;
    boolean fieldLocked;
    boolean freeHit;
    boolean shiftBatsman;
    boolean overStepped;
    boolean ballVisible;
    boolean ballCaught;
    boolean ballAltFrame;
    static int bowlerFrame = -1;
    static int overs;
    static int balls;
    static int direction;
    static int bowlerX;
    static int bowlerY;
    static int power;
    static int shadowX;
    static int shadowY;
    static int markerY;
    static byte markerX;
    static boolean stumpsBroken;
    // The bowler sheet holds six 24 x 40 frames side by side.
    static int[] spriteX = {0, 24, 48, 72, 96, 120};
    static int[] spriteY = {0, 0, 0, 0, 0, 0};
    static int[] spriteW = {24, 24, 24, 24, 24, 24};
    static int[] spriteH = {40, 40, 40, 40, 40, 40};
    static int[] frameSprite;
    static int[] frameDx;
    static int[] frameDy;
    // Run-up frames, pace then spin: sheet frame and offset from the start point.
    private static final int[][] RUN_SPRITE = {{0, 1, 2, 3, 4, 5}, {0, 2, 4, 5}};
    private static final int[][] RUN_DX = {{0, 1, 2, 3, 4, 5}, {0, 1, 2, 3}};
    private static final int[][] RUN_DY = {{0, -3, -6, -9, -11, -12}, {0, -2, -4, -5}};
    private static final int CREASE = 41;
    private static final int STUMPS = 66;
    private static final int KEEPER = 16;
    private static final int CENTRE = 448;
    private static final int ROPE = 400;
    // Read by Fielders: the ball's speed in the field, its height, and whether it has pitched.
    int speed;
    int height;
    boolean bounced;
    private int climb;
    private int vx;
    private int vy;
    private int pace;
    private int drift;
    private int startX;
    private int startY;
    private int flight;
    private int tick;
    private int bounceHeight;
    private int powerStep;
    private int aiPower;
    private int aiKey;
    private int aiLead;
    private int holdTicks;
    private boolean judged;
    private boolean crossed;
    private boolean wide;
    private boolean overPending;

    Innings(GameCanvas canvas) {
        this.canvas = canvas;
        setBowlerType(0);
    }

    void setStart(int x, int y) {
        bowlerX = x;
        bowlerY = y;
        bowlerFrame = -1;
    }

    /**
     * 0 is pace, 1 spin: the run-up frames, and spin turns the ball twice as much off the pitch.
     * The new bowler stands at his mark, as the old one's last frame may be past the new tables.
     */
    void setBowlerType(int type) {
        stance = type;
        bowlerFrame = -1;
        frameSprite = RUN_SPRITE[type];
        frameDx = RUN_DX[type];
        frameDy = RUN_DY[type];
    }

    /**
     * A new ball: the user aims it when bowling; when batting, the computer picks its landing spot,
     * line and power.
     */
    void startDelivery() {
        state = 1;
        markerTimer = 0;
        ballVisible = true;
        stumpsBroken = false;
        wicketFell = false;
        ballCaught = false;
        fieldView = false;
        overStepped = false;
        umpireSignal = 0;
        judged = false;
        crossed = false;
        wide = false;
        aiKey = 0;
        power = 0;
        powerStep = 1;
        direction = 0;
        canvas.runLegs = 0;
        canvas.runningOn = false;
        canvas.turningBack = false;
        canvas.atCrease = true;
        GameCanvas.runnerPos = GameCanvas.runMin;
        GameCanvas.partnerPos = GameCanvas.runMax;
        markerX = 64;
        markerY = 56;
        if (canvas.userBatsFirst == 1) {
            // The marker lands at x 52 to 76 and y 46 to 69, with a swing of -2 to 2. One ball in
            // 12 the computer bowls at power 8, a no-ball.
            markerX = (byte) (52 + canvas.randomInt(25));
            markerY = 46 + canvas.randomInt(24);
            direction = canvas.randomInt(5) - 2;
            aiPower = canvas.randomInt(12) == 0 ? 8 : 3 + canvas.randomInt(5);
        }
        predictedRuns = value();
    }

    /**
     * Runs a good length ball (landing at y 58) is worth when hit well: a full or short one is
     * worth more.
     */
    private byte value() {
        int off = Math.abs(markerY - 58);
        // Example: landing at y 69 is 11 off and worth 6; at y 60 it is only 2 off and worth 1.
        return (byte) (off < 4 ? 1 : off < 8 ? 2 : off < 11 ? 4 : 6);
    }

    /**
     * Fixes pace and turn for the run-up that follows. The striker, when the engine moves him,
     * walks to where the ball will cross the crease; the computer batsman also decides now how
     * well he will time it.
     */
    void release() {
        state = 3;
        bowlerFrame = 0;
        // Power 0 to 9 gives a pace of 3 to 7 pixels a tick.
        pace = 3 + power / 2;
        // Spin, stance 1, doubles the turn per tick.
        drift = direction * (stance + 1);
        predictedRuns = value();
        // Where the ball crosses: the ticks from pitch to crease times drift, truncated. Landing
        // at y 69 with pace 4 takes 7 ticks, so a drift of 2 moves it 14.
        int creaseX = markerX + drift * ((markerY - CREASE) / pace);
        if (canvas.battingAuto || canvas.userBatsFirst == 2) {
            // This inverts batLine: kind 2 puts the bat at x + 10, the other kind at 118 - x.
            int target = canvas.batsmanKind == 2 ? creaseX - 10 : 118 - creaseX;
            target = Math.max(41, Math.min(82, target)) - canvas.batsman.x;
            shiftStep = target > 0 ? -2 : 2;
            // Moves go 2 pixels at a time, and an odd remainder is dropped.
            canvas.batsman.shiftCount = Math.abs(target) / 2;
            shiftBatsman = canvas.batsman.shiftCount > 0;
        }
        if (canvas.userBatsFirst == 2) {
            // He meets most balls: full and short ones are easier to hit; pace, swing and spin beat
            // the bat more often.
            int chance = 95 + 5 * predictedRuns - 2 * power - 4 * Math.abs(direction) - 6 * stance;
            aiKey = 1 + canvas.randomInt(9);
            // A good lead swings as the ball comes within one tick of the crease. A miss swings
            // two ticks late or four early.
            aiLead = canvas.randomInt(100) < chance ? pace : pace * (canvas.randomInt(2) == 0 ? -2 : 4);
        }
    }

    void update() {
        if (state == 1) {
            if (canvas.userBatsFirst == 2 && aiming) {
                // The marker moves 3 pixels a tick within x 30 to 98 and y 44 to 76. Keeping y
                // above the crease means fly never divides by zero.
                markerX = (byte) Math.max(30, Math.min(98, markerX + (aimDirection == 1 ? -3 : aimDirection == 3 ? 3 : 0)));
                markerY = Math.max(44, Math.min(76, markerY + (aimDirection == 2 ? -3 : aimDirection == 4 ? 3 : 0)));
            }
            // The aim phase lasts 9 ticks before the power meter starts.
            if (++markerTimer > 8) {
                state = 2;
            }
        } else if (state == 2) {
            // The user's meter swings between 0 and 9 until 5 is pressed; the computer stops at
            // its chosen power, and 8 or more oversteps the crease.
            if (canvas.userBatsFirst == 2) {
                power += powerStep;
                // The step reverses at either end, so power bounces 0, 1, ... 9, 8, ... until the
                // key stops it.
                if (power >= 9 || power <= 0) {
                    powerStep = -powerStep;
                }
            } else if (power < aiPower) {
                power++;
            } else {
                if (power >= 8) {
                    overStepped = true;
                    umpireSignal = 3;
                }
                release();
            }
        } else if (state == 3) {
            runUp();
        } else if (state == 4 || state == 5) {
            fly();
        } else if (state == 7) {
            // The ball leaves the bat on the pitch view until the swing ends, then the field takes
            // over.
            shadowX += vx * speed / 64;
            shadowY += vy * speed / 64;
            place();
            if (canvas.batsman.shotDone) {
                // world = screen + 384, so the ball keeps its place when the view switches.
                shadowX += 384;
                shadowY += 384;
                place();
                canvas.batsman.state = 12;
                fieldView = true;
                state = 10;
            }
        } else if (state == 6) {
            overEnd();
        } else if (state == 15) {
            // Run out: GameCanvas has scored the runs completed. After an even number the
            // non-striker was out and the striker keeps the strike.
            if (canvas.runLegs % 2 == 0) {
                swapStrike();
                canvas.addBallFaced();
            }
            out = true;
            umpireSignal = 1;
            endBall(0);
        }
    }

    private void runUp() {
        // The run-up shows one frame per tick; the ball leaves the hand only after the last.
        if (bowlerFrame < frameSprite.length - 1) {
            bowlerFrame++;
            return;
        }
        int left = bowlerX + frameDx[bowlerFrame];
        int width = spriteW[frameSprite[bowlerFrame]];
        // Bowler kind 2 releases from the sprite's centre; the other kind is mirrored about x 64.
        startX = canvas.bowlerKind == 2 ? left + width / 2 : 128 - left - width / 2;
        // The release point is 4 pixels above the foot of the sprite.
        startY = bowlerY + frameDy[bowlerFrame] + spriteH[frameSprite[bowlerFrame]] - 4;
        shadowX = startX;
        shadowY = startY;
        height = 30;
        tick = 0;
        // Flight is at least one tick, so fly never divides by zero even when the marker is near
        // the hand.
        flight = Math.max(1, (startY - markerY) / pace);
        state = 4;
        place();
    }

    /**
     * States 4 and 5: the ball drops from the hand to the marker, then rises off the pitch and
     * turns by the drift towards the stumps and the keeper.
     */
    private void fly() {
        tick++;
        if (state == 4) {
            shadowX = startX + (markerX - startX) * tick / flight;
            shadowY = startY + (markerY - startY) * tick / flight;
            height = 30 * (flight - tick) / flight;
            if (tick >= flight) {
                state = 5;
                // Bounce height grows with length: landing at y 69 gives 16. Only balls landing at
                // y 64 or less stay under 14 and can hit the stumps.
                bounceHeight = (markerY - CREASE) / 2 + 2;
            }
        } else {
            shadowX += drift;
            shadowY -= pace;
            // Height rises from 0 at the marker to bounceHeight at the crease, and is capped at
            // twice that past it.
            height = Math.min(bounceHeight * 2, bounceHeight * (markerY - shadowY) / (markerY - CREASE));
        }
        place();
        Batsman batsman = canvas.batsman;
        // aiKey is only set when the computer bats.
        if (aiKey != 0 && !batsman.swinging && state == 5 && shadowY - CREASE <= aiLead) {
            batsman.playShot(aiKey);
        }
        // The shot is judged once per ball, at the first swing frame at or after contact.
        if (batsman.swinging && !judged && batsman.frame >= Batsman.CONTACT) {
            judged = true;
            if (judge()) {
                return;
            }
        }
        if (state == 5 && !crossed && shadowY <= CREASE) {
            crossed = true;
            int off = Math.abs(shadowX - STUMPS);
            // More than 22 pixels from the middle of the stumps is a wide. This is judged only
            // once, as the ball crosses.
            wide = off > 22;
            // A no-ball or a free hit can't be bowled or leg before, and a ball bouncing 14 or
            // more goes over the stumps.
            if (off <= 5 && bounceHeight < 14 && !overStepped && !freeHit) {
                // On the stumps: a pad in line takes it first, unless a shot went past it.
                if (!batsman.swinging && Math.abs(batLine() - shadowX) <= 6) {
                    wicket(2, "L");
                } else {
                    stumpsBroken = true;
                    wicket(1, "B");
                }
                endBall(0);
                return;
            }
        }
        // A ball unplayed to y 16 is dead: a wide gives the extra, anything else is a dot ball.
        if (shadowY <= KEEPER) {
            if (wide) {
                umpireSignal = 2;
                endBall(0);
            } else {
                score(0);
            }
        }
    }

    /**
     * The timing rule: at the contact frame the ball must be within one tick's travel of the
     * crease and within 14 pixels of the bat's line. The closer it is, the harder it goes, up to
     * what the ball was worth; 7, 8 and 9 timed well go in the air.
     */
    private boolean judge() {
        int gap = Math.abs(shadowY - CREASE);
        // A swing outside this window misses, and the ball plays on to the stumps, the pad or the
        // keeper.
        if (state != 5 || gap > pace + 2 || Math.abs(shadowX - batLine()) > 14) {
            return false;
        }
        int key = canvas.batsman.shotType;
        // Keypad layout: the column gives kx -1 to 1 from left to right. The row gives ky -1 for
        // keys 1 to 3 and 1 for keys 7 to 9. Key 5 is a straight block with ky 1.
        int kx = (key - 1) % 3 - 1;
        int ky = key == 5 ? 1 : (key - 1) / 3 - 1;
        // A ball worth 6 tops out at 38.
        int top = 14 + 4 * predictedRuns;
        // Example at pace 4: a gap up to 2 gives full speed, up to 4 three quarters, and up to 6
        // half.
        speed = gap <= pace / 2 ? top : gap <= pace ? top * 3 / 4 : top / 2;
        if (key == 5) {
            speed /= 3;
        }
        // 11 on both axes is about as long as 16 on one, so diagonal shots go as far.
        int unit = kx != 0 && ky != 0 ? 11 : 16;
        // This adds up to 3 pixels of random error on each axis.
        vx = kx * unit + canvas.randomInt(7) - 3;
        vy = ky * unit + canvas.randomInt(7) - 3;
        height = 0;
        climb = 0;
        bounced = true;
        // Only a well-timed 7, 8 or 9 goes in the air; anything else runs along the ground,
        // already pitched.
        if (ky == 1 && key != 5 && gap <= pace) {
            // Height climbs by climb, which drops 2 a tick: a climb of 12 peaks at 42 after 6
            // ticks.
            climb = speed / 3;
            bounced = false;
        }
        wide = false;
        state = 7;
        return true;
    }

    /**
     * States 10 to 12: the ball runs out into the field, is held and thrown back to the keeper.
     */
    void updateRun() {
        ballAltFrame = !ballAltFrame;
        if (state == 10) {
            holdTicks = 0;
            shadowX += vx * speed / 16;
            shadowY += vy * speed / 16;
            if (climb != 0 || height > 0) {
                height += climb;
                climb -= 2;
                if (height <= 0) {
                    height = 0;
                    climb = 0;
                    bounced = true;
                }
            } else {
                // On the ground the ball loses a sixteenth of its speed each tick.
                speed = speed * 15 / 16;
            }
            place();
            int dx = shadowX - CENTRE;
            int dy = shadowY - CENTRE;
            // Passing the rope ends the ball: a ball still in the air is a six, one that has
            // pitched is a four.
            if (dx * dx + dy * dy >= ROPE * ROPE) {
                six = !bounced;
                four = bounced;
                umpireSignal = six ? 5 : 4;
                canvas.scene.play(1);
                score(six ? 6 : 4);
            } else if (canvas.userBatsFirst == 2 && !canvas.runningOn && !canvas.turningBack && safeRun()) {
                canvas.runningOn = true;
            }
        } else if (state == 11) {
            // A catch off a no-ball or a free hit doesn't count. The ball is then held for 3 ticks
            // before the throw.
            if (ballCaught && !overStepped && !freeHit) {
                wicket(4, "C");
                endBall(0);
            } else if (++holdTicks > 2) {
                ballCaught = false;
                height = 0;
                state = 12;
            }
        } else {
            // The keeper point is keeperX + 10 and keeperY + 20, moved into world pixels.
            int dx = Fielders.keeperX + 10 + 384 - shadowX;
            int dy = Fielders.keeperY + 20 + 384 - shadowY;
            int distance = Math.abs(dx) + Math.abs(dy);
            // The throw covers 40 pixels a tick, measured as the x plus the y distance.
            if (distance > 40) {
                shadowX += dx * 40 / distance;
                shadowY += dy * 40 / distance;
                place();
                return;
            }
            canvas.fielders.keeperState = 9;
            Batsman batsman = canvas.batsman;
            if (canvas.runningOn || canvas.turningBack) {
                // A runner is out of his ground: GameCanvas counts down and gives the run out
                // unless he makes it first.
                if (!batsman.running) {
                    batsman.running = true;
                    batsman.runStep = -1;
                    batsman.runTick = 0;
                }
            } else {
                batsman.running = false;
                // Both runners are home, so the legs run are scored.
                score(canvas.runLegs);
            }
        }
    }

    /**
     * The computer batsman runs while the ball needs longer to come back than a run takes, about
     * 14 ticks.
     */
    private boolean safeRun() {
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < 9; i++) {
            nearest = Math.min(nearest, Math.abs(Fielders.fieldX[i] - shadowX) + Math.abs(Fielders.fieldY[i] - shadowY));
        }
        // This is the same keeper point as the throw uses. He runs when the fielder's ticks at 8
        // pixels plus the throw's ticks at 40 pixels exceed 10. A fielder 48 away and a throw of
        // 200 give 6 + 5.
        int back = Math.abs(Fielders.keeperX + 394 - shadowX) + Math.abs(Fielders.keeperY + 404 - shadowY);
        return nearest / 8 + back / 40 + 6 > 16;
    }

    /**
     * State 6 follows the last ball of an over or an innings: once its own banner is gone the over
     * is counted and its banner runs, then the end-of-over menu, the scoreboard or the result.
     */
    private void overEnd() {
        if (overPending) {
            // The four, six, out or duck banner must clear first.
            if (four || six || out || duck) {
                return;
            }
            overPending = false;
            // Only a full over counts. An innings ended by wickets or the target mid-over adds
            // none.
            if (balls == 6) {
                overs++;
                GameCanvas.bowlerOvers[canvas.bowlerIndex]++;
            }
            overEnded = true;
            canvas.animFrame = 1;
            canvas.animDone = false;
            // In the second innings, passing the target ends the innings and the match.
            if (canvas.totalWickets >= 10 || overs >= canvas.totalOvers
                    || canvas.showTarget && canvas.totalRuns > canvas.targetScore) {
                canvas.inningsOver = true;
                canvas.matchOver = canvas.showTarget;
            } else {
                swapStrike();
                canvas.nextBowler();
            }
            return;
        }
        if (overEnded) {
            return;
        }
        state = 0;
        canvas.menuVisible = true;
        canvas.canvasActive = false;
        canvas.menuSelection = 0;
        if (canvas.inningsOver) {
            canvas.statsFromMenu = false;
            canvas.statsScroll = 0;
            if (canvas.matchOver) {
                canvas.inningsOver = false;
                canvas.matchResult = true;
                canvas.skipFive = true;
            } else {
                GameCanvas.showScoreboard = true;
            }
            canvas.cricket.currentScreen = "stats";
            return;
        }
        // balls resets only on the way to the end-of-over menu, not when the innings ends.
        balls = 0;
        canvas.currentTitle = "ingame menu";
        // Only the user, when bowling, may change bowler.
        canvas.menuItems = canvas.userBatsFirst == 2 ? new String[]{"next over", "Change Bowler", "statistics", "Quit"}
                : new String[]{"next over", "statistics", "Quit"};
        canvas.cricket.currentScreen = "menu";
    }

    private void wicket(int type, String prefix) {
        GameCanvas.dismissalType[canvas.currentBatIndex] = (short) type;
        canvas.battingPrefix = prefix;
        canvas.addBallFaced();
        canvas.addWicket();
        canvas.dismissBatsman();
        wicketFell = true;
        out = true;
        umpireSignal = 1;
    }

    private void score(int runs) {
        canvas.addBallFaced();
        canvas.addBatRuns(runs);
        canvas.addRunsConceded(runs);
        endBall(runs);
    }

    /**
     * Ends a delivery. A wide or a no-ball is an extra run and is bowled again, and the ball after
     * a no-ball is a free hit, for which the field may not change. Odd runs change the strike; the
     * last ball of an over or of the innings goes on to state 6, any other to 9.
     */
    private void endBall(int runs) {
        // A wide or a no-ball counts one extra and does not use up a ball of the over.
        if (wide || overStepped) {
            canvas.addExtra(1);
            canvas.addRunsConceded(1);
        } else {
            balls++;
        }
        if (runs % 2 != 0) {
            swapStrike();
        }
        // Only the ball straight after a no-ball is free; the one after that is not.
        freeHit = overStepped;
        fieldLocked = freeHit;
        fieldView = false;
        if (balls == 6 || canvas.totalWickets >= 10 || canvas.showTarget && canvas.totalRuns > canvas.targetScore) {
            overPending = true;
            canvas.menuVisible = false;
            state = 6;
        } else {
            state = 9;
        }
    }

    private void swapStrike() {
        // Strike passes between the two batsmen at the crease, firstBatIndex and lastBatIndex.
        canvas.currentBatIndex = canvas.currentBatIndex == canvas.firstBatIndex ? canvas.lastBatIndex : canvas.firstBatIndex;
    }

    /**
     * The x where the striker's bat meets the ball; the other batsman kind is drawn mirrored.
     */
    private int batLine() {
        return canvas.batsmanKind == 2 ? canvas.batsman.x + 10 : 118 - canvas.batsman.x;
    }

    private void place() {
        ballX = shadowX;
        // The ball is drawn above its shadow by its height.
        ballY = shadowY - height;
    }
}
