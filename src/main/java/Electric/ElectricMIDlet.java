/*
 * Runs the platform MIDlet lifecycle around one ElectricLogic screen. startApp shows it and starts
 * it, pausing or destroying the MIDlet stops it, and StartGame and QuitGame are the package-level
 * entry points.
 */
package Electric;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ElectricMIDlet extends MIDlet {
    private ElectricLogic   pLogic = new ElectricLogic(this);
    
    void QuitGame() {
        // Stops the logic before telling the platform the MIDlet has finished.
        destroyApp(false);
        notifyDestroyed();
    }

    void StartGame() {
        if ( pLogic != null )
            pLogic.NewGame();
    }

    protected void destroyApp(boolean unconditional) {
        if ( pLogic != null )  pLogic.stop();
    }

    protected void pauseApp() {
        if ( pLogic != null )  pLogic.stop();
    }
    
    protected void startApp() throws MIDletStateChangeException {
        if ( pLogic != null ) {
            Display.getDisplay(this).setCurrent(pLogic);
            pLogic.start();
        }
    }
}
