import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksAndEndsTheMidlet() throws Exception {
        Game.start();
        // Four downs reach the fifth item of the main menu.
        for (int i = 0; i < 4; i++) {
            Game.press(8);
        }
        Game.press(5);
        assertEquals("exit", Game.canvas.currentTitle);
        // Ending the MIDlet stops its event queue too, so the key is not waited for.
        MIDletBridge.getMIDletAccess(Game.midlet).getDisplayAccess().keyPressed(Game.LEFT_SOFT);
        // The canvas loop clears running once the MIDlet has ended.
        Game.waitFor(() -> !Game.canvas.running, 5000);
    }
}
