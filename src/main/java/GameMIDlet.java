/*
 * Starts the game. On the first start it builds the canvas and controller, links them, shows the
 * canvas, then runs the controller's grid setup once on a background timer thread. On later starts
 * it re-shows the screen that is already current. Destroying the app asks the controller to exit
 * the game.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {
    GameController engine = null;

    private GameCanvas canvas = null;

    Timer timer = null;

    protected void startApp() throws MIDletStateChangeException {
        Displayable d = Display.getDisplay(this).getCurrent();
        // The display has no current screen only before anything was shown, so a resume after a
        // pause skips this setup and keeps the existing screen.
        if( d == null ) {
            try {
                canvas = new GameCanvas();
                engine = new GameController(this, canvas);
            } catch(Exception ex ) 
            {ex.printStackTrace();}

            canvas.controller = engine;
            Display.getDisplay(this).setCurrent( canvas );

            scheduleUpdates();
        } else {
            Display.getDisplay(this).setCurrent( d );
        }
    }

    public void pauseApp() {
        if (engine != null) 
        {        
        }
    }

    public void destroyApp(boolean unconditional) {
        if (engine != null)
        {
            engine.exitGame();
        }
    }

    // Runs the initial setup once on a timer thread, then disposes of the timer.
    private void scheduleUpdates() {
        TimerTask updateTask = new TimerTask() {
            public void run() {
                try {
                    // Any exception from initGrid is swallowed, so the timer below is cancelled
                    // whether or not setup succeeds.
                    engine.initGrid();
                } catch (Exception ex) {
                }
                timer.cancel();
                timer = null;
            }
        };
        timer = new Timer();
        timer.schedule(updateTask, 0L);
    }
}
