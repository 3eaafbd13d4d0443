package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.TimerTask;

/**
 * Сбрасывает таймер, при котором подсветка не отключается.
 */
public class LightTimer extends TimerTask
{
    public void run() {
        // Any failure is swallowed so the shared Timer thread keeps running.
        try {
            DeviceControl.setLights(0, 100);
        } catch (Throwable e) { }
    }
}
