package module;

import unnamed.App;

/** Saves the settings after App's view mode or zoom changed (the quick-action bar). */
public final class Settings {
    private Settings() {}

    public static void save(boolean force) {
        App app = App.getInstance();
        unnamed.Settings s = unnamed.Settings.getInstance();
        s.networkTraffic = app.viewMode;
        s.pageMode = app.zoom;
        SettingsStore.save(force);
    }
}
