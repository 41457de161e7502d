/*
 * Checks the menus reached from the main menu: the state Game.start leaves after answering the
 * sound prompt with No, the settings toggles, and the two scrolling text pages. Each test ends
 * back at the main menu, because the others start from it in whatever order they run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    private GameCanvas canvas = Game.canvas;

    @BeforeClass
    public static void setUp() throws Exception {
        Game.start();
    }

    @Test
    public void soundPromptAndSplashLeadToTheMainMenu() {
        assertFalse(canvas.soundOn);
        assertEquals("menu", Game.midlet.currentScreen);
        assertEquals("main menu", canvas.currentTitle);
    }

    @Test
    public void settingsToggleSoundAndBatting() throws Exception {
        Game.press(8);
        Game.press(5);
        assertEquals("settings", canvas.currentTitle);
        boolean sound = canvas.soundOn;
        Game.press(5);
        assertEquals(!sound, canvas.soundOn);
        Game.press(8);
        Game.press(5);
        assertFalse(canvas.battingAuto);
        Game.press(5);
        Game.press(8);
        Game.press(5);
        // Sound ends where it began, which the first test's soundOn check needs if it runs
        // afterwards.
        assertEquals(sound, canvas.soundOn);
        Game.press(Game.RIGHT_SOFT);
        assertEquals("main menu", canvas.currentTitle);
    }

    @Test
    public void instructionsAndAboutScrollAndGoBack() throws Exception {
        for (int page = 2; page <= 3; page++) {
            // Page 2 takes two presses of 8 and page 3 takes three, reaching the instructions page
            // and then the about page.
            for (int i = 0; i < page; i++) {
                Game.press(8);
            }
            Game.press(5);
            assertEquals(page == 2 ? "form" : "about", Game.midlet.currentScreen);
            // More than seven lines, so the page has room to scroll.
            assertTrue(canvas.infoLines.length > 7);
            Game.press(8);
            assertEquals(5, canvas.scrollPos);
            Game.press(2);
            assertEquals(0, canvas.scrollPos);
            Game.press(Game.RIGHT_SOFT);
            assertEquals("menu", Game.midlet.currentScreen);
        }
    }
}
