package unnamed;

import java.util.Timer;

import javax.microedition.midlet.MIDlet;

/**
 * Каждые 10 секунд вызывает сброс таймера, при котором подсветка не отключается.
 */
public abstract class LightMidlet extends MIDlet
{
    public LightMidlet() {
        new Timer().scheduleAtFixedRate(new LightTimer(), 10000, 10000);
    }
}
