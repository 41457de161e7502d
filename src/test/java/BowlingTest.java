/*
 * Checks bowling from the user's side in a fresh five-over match that each test opens with
 * newMatch(2): the no-ball and free hit, the bowler's stats page, a change of bowler at an over's
 * end, the per-bowler over limit, and the computer batsman's answer to fixed rolls. Game presses
 * keys on the phone's event queue and waits on game fields, and the checks then read GameCanvas
 * and Innings state, partly through reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class BowlingTest {

    private GameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        // Returns at once after the first test, since the MIDlet is started only once per JVM, so
        // the new match below is what resets each test.
        Game.start();
        Game.newMatch(2);
        canvas = Game.canvas;
    }

    @Test
    public void noBallIsAnExtraAndTheNextBallAFreeHit() throws Exception {
        // Released at power 8 or more, which these checks expect to be a no-ball.
        Game.bowl(8);
        assertTrue(canvas.batting.overStepped);
        assertEquals(3, canvas.batting.umpireSignal);
        Game.waitBallDead();
        assertEquals(0, Innings.balls);
        // The field comes back as a boxed Short, so the expected value must be a short for equals
        // to match.
        assertEquals((short) 1, Game.get(canvas, "extras"));
        assertTrue(canvas.batting.freeHit);
        assertTrue(canvas.batting.fieldLocked);
        Game.bowl(3);
        Game.waitBallDead();
        assertFalse(canvas.batting.freeHit);
        assertEquals(1, Innings.balls);
        // On the free hit only a run out dismisses.
        for (int i = 0; i < 11; i++) {
            assertTrue(GameCanvas.dismissalType[i] == 0 || GameCanvas.dismissalType[i] == 3);
        }
    }

    @Test
    public void releasedBallIsRecordedForTheBowler() throws Exception {
        int bowler = canvas.bowlerIndex;
        Game.bowl(3);
        Game.waitBallDead();
        assertEquals(1, Innings.balls);
        // With one ball bowled in the innings, the bowler's runs conceded equal the whole total.
        assertEquals(canvas.totalRuns, ((short[]) Game.get(GameCanvas.class, "bowlerRuns"))[bowler]);
        // The soft key opens the options menu, three presses of 8 move down to the fourth item and
        // 5 opens it.
        Game.press(Game.RIGHT_SOFT);
        Game.press(8);
        Game.press(8);
        Game.press(8);
        Game.press(5);
        assertEquals("stats", Game.midlet.currentScreen);
        assertTrue(GameCanvas.showBowlStats);
        assertTrue(GameCanvas.playedFlags[bowler]);
        Game.press(Game.RIGHT_SOFT);
        assertEquals("options", canvas.currentTitle);
        Game.press(Game.RIGHT_SOFT);
        assertEquals("canvas", Game.midlet.currentScreen);
    }

    @Test
    public void bowlerChosenAtTheOversEndBowlsTheNext() throws Exception {
        // Innings.balls is static, so setting it to 5 makes the next ball end the over.
        Innings.balls = 5;
        Game.bowl(3);
        Game.waitAfterOver();
        assertEquals("Change Bowler", canvas.menuItems[1]);
        Game.press(8);
        Game.press(5);
        assertTrue(canvas.statsOpen);
        // Read while the list is open, before the 8 and 5 that move to this second entry and pick
        // it.
        int chosen = ((Integer) GameCanvas.bowlerOrder.elementAt(1)).intValue();
        Game.press(8);
        Game.press(5);
        assertEquals("canvas", Game.midlet.currentScreen);
        Game.bowl(3);
        Game.waitBallDead();
        assertEquals(chosen, canvas.bowlerIndex);
        assertEquals(1, Innings.balls);
    }

    @Test
    public void bowlerAtHisLimitMakesWayForTheNextOfTheUsersSide() throws Exception {
        Innings.balls = 5;
        Game.bowl(3);
        Game.waitAfterOver();
        assertEquals("next over", canvas.menuItems[0]);
        Game.press(5);
        Innings.balls = 5;
        Game.bowl(3);
        Game.waitAfterOver();
        // With 5 overs bowler 10 has had his one over: India's next, 8, bowls spin.
        assertEquals(8, canvas.bowlerIndex);
        assertEquals(1, canvas.batting.stance);
        Game.press(5);
    }

    @Test
    public void aiBatsmanMeetsAPlainStraightBallOnMostRolls() throws Exception {
        try {
            // Three rolls in four lie below 75: on those he plays the plain good-length ball, and meets it.
            fixRolls(75);
            Game.bowl(4);
            assertEquals(1, canvas.batting.predictedRuns);
            // Waiting for any of three states lets the assert below report which one came, rather
            // than timing out.
            Game.waitFor(() -> canvas.batting.state == 7 || canvas.batting.state == 9 || canvas.batting.state == 6, 15000);
            assertEquals(7, canvas.batting.state);
            Game.waitBallDead();
            // On the top rolls the same ball beats the bat and hits the stumps.
            fixRolls(99);
            int wickets = canvas.totalWickets;
            Game.bowl(4);
            Game.waitBallDead();
            assertTrue(Innings.stumpsBroken);
            assertEquals(wickets + 1, canvas.totalWickets);
        } finally {
            // Restores a fresh generator even when an assert fails, so later tests see real rolls.
            Game.set(canvas, "random", new Random());
        }
    }

    /**
     * Replaces the canvas's private generator; only the no-argument nextInt is fixed, and other
     * Random methods still draw real values.
     */
    private void fixRolls(int roll) throws Exception {
        Game.set(canvas, "random", new Random() {
            public int nextInt() {
                return roll;
            }
        });
    }
}
