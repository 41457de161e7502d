/*
 * Plays single balls as the batting side and checks fielding: a blocked ball returned while a run
 * is taken, a catch by a fielder moved under the shot, and the field-setting menu. Game.face fixes
 * where and how hard the computer bowls and Game.shot times the stroke, so each ball follows the
 * same path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class FieldingTest {

    /**
     * Read when JUnit builds each test instance, after the class setup has started the game, so it
     * is not null.
     */
    private GameCanvas canvas = Game.canvas;

    @BeforeClass
    public static void setUp() throws Exception {
        Game.start();
    }

    @Test
    public void blockedBallIsReturnedAndTheRunRunIsScored() throws Exception {
        Game.newMatch(1);
        int striker = canvas.currentBatIndex;
        canvas.fielders.setField(3);
        Game.face(64, 57, 3);
        Game.shot(5);
        Game.waitFor(() -> canvas.batting.state == 10, 10000);
        Game.press(5);
        Game.waitFor(() -> canvas.batting.state == 12, 20000);
        Game.waitBallDead();
        assertEquals(9, canvas.fielders.keeperState);
        assertEquals(1, GameCanvas.playerRuns[striker]);
        assertEquals(1, canvas.totalRuns);
        // The single run leaves the other batsman on strike.
        assertTrue(canvas.currentBatIndex != striker);
    }

    @Test
    public void fielderReachingTheBallInTheAirCatchesIt() throws Exception {
        Game.newMatch(1);
        int striker = canvas.currentBatIndex;
        Game.face(64, 57, 3);
        // Moves fielder 0 into the path of the shot played with key 8.
        Fielders.fieldX[0] = 450;
        Fielders.fieldY[0] = 470;
        Game.shot(8);
        Game.waitBallDead();
        assertTrue(canvas.batting.ballCaught);
        assertEquals(4, GameCanvas.dismissalType[striker]);
        assertEquals(1, canvas.totalWickets);
        assertEquals(0, canvas.totalRuns);
    }

    @Test
    public void fieldSettingMovesTheFieldWithinThePowerplay() throws Exception {
        Game.newMatch(2);
        Game.press(Game.RIGHT_SOFT);
        Game.press(5);
        assertEquals("field_setting_menu", canvas.currentTitle);
        // Copied so that a change of field can be detected after the press.
        short[] before = Fielders.fieldX.clone();
        Game.press(6);
        assertEquals(1, canvas.fieldSettingIndex);
        assertFalse(java.util.Arrays.equals(before, Fielders.fieldX));
        // Only the two aggressive fields are allowed in the first fifth of the overs.
        Game.press(6);
        assertEquals(0, canvas.fieldSettingIndex);
        Game.press(Game.RIGHT_SOFT);
        Game.press(Game.RIGHT_SOFT);
        assertEquals("canvas", Game.midlet.currentScreen);
    }
}
