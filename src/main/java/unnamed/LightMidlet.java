package unnamed;

import java.util.Timer;

import javax.microedition.midlet.MIDlet;

/**
 * Каждые 10 секунд вызывает сброс таймера, при котором подсветка не отключается.
 */
public abstract class LightMidlet extends MIDlet
{
    /** Cancelled when the MIDlet is destroyed. */
    protected final Timer lightTimer = new Timer();

    public LightMidlet() {
        // The first run is after 10 seconds, then it repeats every 10 seconds.
        lightTimer.scheduleAtFixedRate(new LightTimer(), 10000, 10000);
    }
}
