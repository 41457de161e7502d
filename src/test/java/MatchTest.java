/*
 * Walks a match through its milestones: an over's end, the last over and change of innings, a
 * chase won, the quick-game setup, and pausing and resuming. Tests skip ahead by writing
 * Innings.overs and balls or the target fields directly, play one ball with Game, then check the
 * screens and scores that follow. Each test starts with newMatch, so the previous test only has to
 * leave a screen newMatch can get out of.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MatchTest {

    private GameCanvas canvas = Game.canvas;

    @BeforeClass
    public static void setUp() throws Exception {
        Game.start();
    }

    @Test
    public void sixBallsEndTheOverAndNextOverStartsAtNought() throws Exception {
        Game.newMatch(2);
        int bowler = canvas.bowlerIndex;
        for (int i = 0; i < 6; i++) {
            Game.bowl(3);
            Game.waitBallDead();
        }
        Game.waitAfterOver();
        assertEquals("ingame menu", canvas.currentTitle);
        assertEquals(1, Innings.overs);
        // The index was taken before the over, so this is the bowler who just finished it.
        assertEquals(1, GameCanvas.bowlerOvers[bowler]);
        assertTrue(canvas.bowlerIndex != bowler);
        Game.press(5);
        assertEquals("canvas", Game.midlet.currentScreen);
        assertEquals(0, Innings.balls);
    }

    @Test
    public void lastOverEndsTheInningsAndNextInningSetsTheTarget() throws Exception {
        Game.newMatch(2);
        // With five overs, four done and five balls bowled, the next ball is the innings' last.
        Innings.overs = 4;
        Innings.balls = 5;
        Game.bowl(3);
        Game.waitAfterOver();
        assertEquals("stats", Game.midlet.currentScreen);
        assertTrue(GameCanvas.showScoreboard);
        // Taken before the next innings resets totalRuns to 0.
        short first = canvas.totalRuns;
        Game.press(5);
        assertEquals("next inning", canvas.menuItems[0]);
        Game.press(5);
        assertEquals("canvas", Game.midlet.currentScreen);
        // newMatch(2) waited for the value 2; after the change of innings it holds 1.
        assertEquals(1, canvas.userBatsFirst);
        assertEquals(first, canvas.targetScore);
        assertTrue(canvas.showTarget);
        assertEquals(0, canvas.totalRuns);
        assertEquals(0, Innings.overs);
    }

    @Test
    public void passingTheTargetWinsTheMatchForTheChasers() throws Exception {
        chaseWon();
        assertTrue(canvas.totalRuns > canvas.targetScore);
        Game.press(5);
        assertTrue(GameCanvas.showScoreboard);
        Game.press(5);
        assertEquals("main menu", canvas.currentTitle);
        assertEquals("Quick Game", canvas.menuItems[0]);
    }

    @Test
    public void anyOtherKeyOnTheResultShowsTheScoreboardAndFiveLeavesIt() throws Exception {
        chaseWon();
        Game.press(1);
        assertTrue(GameCanvas.showScoreboard);
        Game.press(5);
        assertEquals("main menu", canvas.currentTitle);
        assertFalse(canvas.skipFive);
    }

    /** A chase of nought passed by a wide: the result page is up. */
    private void chaseWon() throws Exception {
        Game.newMatch(1);
        // With the target shown and set to nought, any run passes it.
        canvas.showTarget = true;
        canvas.targetScore = 0;
        Game.face(100, 60, 3);
        Game.waitAfterOver();
        assertEquals("stats", Game.midlet.currentScreen);
        assertTrue(canvas.matchResult);
    }

    @Test
    public void quickGameReachesThePitchWithTheTossSides() throws Exception {
        Game.newMatch(1);
        assertEquals(5, canvas.totalOvers);
        // The first name in the list changes with the side the user bats on, so it confirms each
        // toss.
        assertEquals("V. SHEWAK", GameCanvas.playerNames[0]);
        Game.newMatch(2);
        assertEquals("S. BATT", GameCanvas.playerNames[0]);
    }

    @Test
    public void pausedMatchResumesAndNewGameAsksFirst() throws Exception {
        Game.newMatch(1);
        Game.press(Game.LEFT_SOFT);
        assertEquals("Resume", canvas.menuItems[0]);
        Game.press(5);
        assertEquals("canvas", Game.midlet.currentScreen);
        // Calls hideNotify on the event thread, as the phone would when the canvas is hidden, so
        // it does not race the key handler.
        Game.serially(canvas::hideNotify);
        assertEquals("menu", Game.midlet.currentScreen);
        assertTrue(canvas.replayPending);
        Game.press(8);
        Game.press(5);
        assertEquals("continue", canvas.currentTitle);
        assertTrue(canvas.resumePending);
        // The soft key and then 5 answer the prompt and return to the paused match.
        Game.press(Game.RIGHT_SOFT);
        Game.press(5);
        assertEquals("canvas", Game.midlet.currentScreen);
        assertFalse(canvas.replayPending);
    }
}
