import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator, headless and in-process, once per test JVM, and plays it
 * through the canvas's own key handler.
 */
final class Game {

    static cricket midlet;
    static GameCanvas canvas;

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /** Starts the phone and answers the sound prompt with No, reaching the main menu. */
    static void start() throws Exception {
        // The MIDlet is started only once per JVM. Every later test class shares its state,
        // including the screen it was left on.
        if (midlet != null) {
            return;
        }
        Headless.main(new String[]{"--usesystemclassloader", "cricket"});
        midlet = (cricket) MIDletBridge.getCurrentMIDlet();
        Field field = cricket.class.getDeclaredField("canvas");
        field.setAccessible(true);
        canvas = (GameCanvas) field.get(midlet);
        // Screens are compared with ==, which holds only for the same interned literal, as
        // compile-time string constants are.
        waitFor(() -> midlet.currentScreen == "sound", 20000);
        press(RIGHT_SOFT);
        press(5);
        waitFor(() -> midlet.currentScreen == "menu", 2000);
    }

    /**
     * A digit 0-9 or a raw key code, pressed and released through the phone's event queue, as its
     * window does, and waited for.
     */
    static void press(int key) throws InterruptedException {
        // Digits become their character codes, so 5 is sent as 53. Other values, such as the
        // negative soft keys, pass through unchanged.
        int code = key >= 0 && key <= 9 ? 48 + key : key;
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
        // The empty action runs only after the queued press and release, so their effects are
        // visible on return.
        serially(() -> {});
    }

    /** Runs on the phone's event thread, after the events queued before it. */
    static void serially(Runnable action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            action.run();
            done.countDown();
        });
        // Fails the test if the event thread has not run the action within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the deadline, so one that already holds passes even
            // with 0 milliseconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
    }

    /** From the main menu: Quick Game, first two teams, 5 overs, and the toss until it gives the wanted side. */
    static void newMatch(int userBats) throws Exception {
        // The toss is random, so the whole path from the main menu is repeated until userBatsFirst
        // matches.
        for (;;) {
            // The first press may only skip a banner.
            while (midlet.currentScreen == "canvas") {
                press(LEFT_SOFT);
                Thread.sleep(20);
            }
            if (canvas.menuOpen) {
                press(8);
            }
            // After the menu item is chosen, four presses of 5 pick the first two teams, 5 overs
            // and the toss screen.
            press(5);
            if (canvas.currentTitle == "continue") {
                press(LEFT_SOFT);
            }
            press(5);
            press(5);
            press(5);
            press(5);
            if (canvas.currentTitle == "win toss") {
                // When the user wins the toss, 2 moves down to the second choice before selecting.
                if (userBats == 2) {
                    press(8);
                }
                press(5);
            } else {
                press(LEFT_SOFT);
            }
            waitFor(() -> midlet.currentScreen == "canvas", 2000);
            if (canvas.userBatsFirst == userBats) {
                return;
            }
        }
    }

    /** Waits until the ball is dead again and its banner is over, or the over's menu is up. */
    static void waitBallDead() throws InterruptedException {
        Innings ball = canvas.batting;
        // && binds tighter than ||, so leaving the canvas ends the wait whatever the ball's state
        // is.
        waitFor(() -> (ball.state == 9 || ball.state == 0) && canvas.animFrame == 0 && !ball.four && !ball.six
                && !ball.out && !ball.duck || midlet.currentScreen != "canvas", 60000);
    }

    /** Bats one ball: the computer bowler's landing spot and power are fixed, the line is straight. */
    static void face(int x, int y, int power) throws Exception {
        press(5);
        assertTrue("no ball: state " + canvas.batting.state + ", menuVisible " + canvas.menuVisible,
                canvas.batting.state == 1);
        // The cast keeps only the low 8 bits, so x must lie in -128..127.
        Innings.markerX = (byte) x;
        Innings.markerY = y;
        Innings.direction = 0;
        set(canvas.batting, "aiPower", power);
    }

    /** Presses a shot key as the ball comes within two ticks of the crease, y 41. */
    static void shot(int key) throws InterruptedException {
        // The ball moves 3 + power/2 per tick. At power 3 that is 4, so the key goes in once
        // shadowY is at most 49.
        waitFor(() -> canvas.batting.state == 5 && Innings.shadowY - 41 <= 2 * (3 + Innings.power / 2), 15000);
        press(key);
    }

    /** Reads a field, static when owner is a class, private or not. */
    static Object get(Object owner, String name) throws Exception {
        // Only fields declared on that exact class are found, never inherited ones.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        // Looks up fields on the owner's runtime class, so it cannot reach a static field through
        // a Class owner. Primitive fields take the boxed value unwrapped.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Waits for the menu or stats page that follows an over or an innings. */
    static void waitAfterOver() throws InterruptedException {
        waitFor(() -> midlet.currentScreen != "canvas", 60000);
    }

    /** Bowls one ball as the user: marker left where it is, released at the given power or above. */
    static void bowl(int power) throws InterruptedException {
        press(5);
        // The first 5 brings up the marker (state 1), the second starts the power meter (state 2),
        // and the third releases the ball.
        waitFor(() -> canvas.batting.state == 1, 2000);
        press(5);
        // Power is polled, so the release can come at a higher power than asked for.
        waitFor(() -> canvas.batting.state == 2 && Innings.power >= power, 10000);
        press(5);
    }
}
