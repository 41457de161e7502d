/*
 * Plays whole deliveries through the running game with the Game helper, then checks how Innings
 * scores them: a well-timed lofted shot reaching the rope, bowled, LBW, a wide, and the over
 * ending after six balls. Each test starts a fresh match in setUp and reads the result from canvas
 * and static fields once the ball is dead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class BattingTest {

    private GameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        Game.start();
        Game.newMatch(1);
        canvas = Game.canvas;
    }

    private short balls(int player) throws Exception {
        return ((short[]) Game.get(GameCanvas.class, "playerBalls"))[player];
    }

    @Test
    public void wellTimedLoftGoesForFourOrSix() throws Exception {
        int striker = canvas.currentBatIndex;
        // Short ball, worth six: the bounce at 69 is seven ticks of 4 pixels from the crease.
        Game.face(64, 69, 3);
        // Key 7 gives kx -1 and ky 1, so judge() sets a climb and leaves bounced false; whether it
        // lands before the rope decides four or six.
        Game.shot(7);
        Game.waitBallDead();
        assertTrue(canvas.batting.umpireSignal == 4 || canvas.batting.umpireSignal == 5);
        short runs = GameCanvas.playerRuns[striker];
        assertEquals(canvas.batting.umpireSignal == 4 ? 4 : 6, runs);
        assertEquals(runs, canvas.totalRuns);
        assertEquals(1, balls(striker));
        // Four and six are even, so endBall keeps the strike.
        assertEquals(striker, canvas.currentBatIndex);
        assertEquals(1, Innings.balls);
    }

    @Test
    public void swingAndMissAtStraightBallIsBowled() throws Exception {
        int striker = canvas.currentBatIndex;
        Game.face(66, 50, 3);
        Game.waitFor(() -> canvas.batting.state == 4, 10000);
        // The swing starts while the ball is still dropping, so judge() rejects it for not being
        // in state 5, and a swinging batsman is bowled rather than given LBW.
        Game.press(8);
        Game.waitBallDead();
        assertTrue(Innings.stumpsBroken);
        assertTrue(GameCanvas.playerOut[striker]);
        assertEquals(1, GameCanvas.dismissalType[striker]);
        assertEquals(1, canvas.totalWickets);
        assertEquals(1, balls(striker));
        assertTrue(canvas.currentBatIndex != striker);
    }

    @Test
    public void unplayedStraightBallHitsThePad() throws Exception {
        int striker = canvas.currentBatIndex;
        Game.face(66, 50, 3);
        Game.waitBallDead();
        assertFalse(Innings.stumpsBroken);
        assertEquals(2, GameCanvas.dismissalType[striker]);
        assertEquals("L", canvas.battingPrefix);
    }

    @Test
    public void wideIsAnExtraAndNoBallFaced() throws Exception {
        int striker = canvas.currentBatIndex;
        // The marker is 34 pixels off the stumps at 66, past the 22 that fly() allows, so the ball
        // is a wide.
        Game.face(100, 60, 3);
        Game.waitBallDead();
        assertEquals(2, canvas.batting.umpireSignal);
        assertEquals(1, canvas.totalRuns);
        assertEquals((short) 1, Game.get(canvas, "extras"));
        assertEquals(0, balls(striker));
        assertEquals(0, Innings.balls);
    }

    @Test
    public void spinnerAfterPaceBowlerTakesTheNextOver() throws Exception {
        // Pakistan's bowler 10 bowls pace and the next one, 9, spin. MicroEmulator paints the
        // canvas here as the phone does, and the END OF OVER banner that closes the over runs in paint.
        Innings.balls = 5;
        Game.face(80, 60, 3);
        Game.waitAfterOver();
        assertEquals("ingame menu", canvas.currentTitle);
        assertEquals(1, canvas.batting.stance);
        Game.press(5);
        Game.face(80, 60, 3);
        Game.waitBallDead();
        // overEnd set balls back to 0 when it opened the menu, so this ball is the first of the
        // new over.
        assertEquals(1, Innings.balls);
    }
}
