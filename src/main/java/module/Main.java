package module;

import javax.microedition.lcdui.Display;

import unnamed.LightMidlet;

/** The MIDlet: creates the game canvas and the controller, then connects and shows the login. */
public class Main extends LightMidlet {
    /** The game canvas (Display2), under the names the windows use. */
    public static GameScreen display;
    public static GameScreen gameScreen;
    private GameController controller;

    protected void startApp() {
        // startApp runs again when the MIDlet resumes after a pause. This guard keeps the first
        // canvas and controller, so resuming only shows the canvas again.
        if (controller == null) {
            // All three names refer to one canvas object.
            display = gameScreen = GameScreen.current = new GameScreen(this);
            controller = new GameController(this, gameScreen, getAppProperty("server"));
        }
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        lightTimer.cancel();
        controller.shutdown();
    }

    /** Ends the MIDlet. */
    void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
