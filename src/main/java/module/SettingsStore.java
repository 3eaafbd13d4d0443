package module;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import unnamed.App;
import unnamed.Clock;
import unnamed.Settings;

/** Keeps unnamed.Settings (and other small records) in RMS: one record store per name, one record. */
public final class SettingsStore {
    private static final String SETTINGS = "settings";
    private static byte[] saved;

    private SettingsStore() {}

    /** Writes the settings (unless unchanged and not forced) and applies view mode and zoom to App. */
    public static void save(boolean force) {
        Settings s = Settings.getInstance();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            s.writeTo(new DataOutputStream(bytes));
            byte[] data = bytes.toByteArray();
            if (force || !equal(data, saved)) {
                write(SETTINGS, data);
                saved = data;
            }
        } catch (Exception e) {
            Clock.logError(e, "SettingsStore.save");
        }
        App app = App.getInstance();
        app.viewMode = s.networkTraffic;
        app.zoom = s.pageMode;
    }

    /** Reads the saved settings into s; keeps the defaults when none are saved. */
    public static void load(Settings s) {
        byte[] data = read(SETTINGS);
        if (data == null) return;
        try {
            s.readFrom(new DataInputStream(new ByteArrayInputStream(data)));
            saved = data;
        } catch (Exception e) {
            Clock.logError(e, "SettingsStore.load");
        }
    }

    /** The record of the store, or null. */
    public static byte[] read(String store) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            try {
                return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            Clock.logError(e, "SettingsStore.read " + store);
            return null;
        }
    }

    public static void write(String store, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            if (rs.getNumRecords() > 0) rs.setRecord(1, data, 0, data.length);
            else rs.addRecord(data, 0, data.length);
        } finally {
            rs.closeRecordStore();
        }
    }

    private static boolean equal(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != b.length) return false;
        for (int i = 0; i < a.length; i++) if (a[i] != b[i]) return false;
        return true;
    }
}
