/*
 * Runs in name order. The first test works the login TextInputScreen before the game is entered,
 * and the second enters the game and changes settings. The login test opens the native text Form
 * with FIRE and reaches the private okCommand and backCommand by reflection, so it can act as the
 * phone's command keys. The settings test changes two options, overwrites them, and checks that
 * SettingsStore.load brings the saved values back and that no status line starts with Жизнь.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import module.SettingsStore;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest extends GameHarness {
    /**
     * The field is looked up on TextInputScreen itself, whatever the class of o, and access checks
     * are lifted so private fields can be read.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = TextInputScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void aTextInputConfirmsTrimmedTextAndGoesBackWithoutIt() throws Exception {
        TextInputScreen login = controller().getLoginField();
        assertSame(login, window().getFocused());
        press(FIRE);
        waitFor("the text form", new Condition() {
            public boolean ok() { return screen.getDisplay().getCurrent() instanceof javax.microedition.lcdui.Form; }
        });
        ((TextField) field(login, "inputField")).setString("  demo ");
        // Calls the listener directly with the current displayable, as the device does when OK is
        // chosen; the text must come back trimmed.
        login.commandAction((Command) field(login, "okCommand"), screen.getDisplay().getCurrent());
        assertEquals("demo", login.getText());
        waitFor("the game screen", new Condition() {
            public boolean ok() { return screen.getDisplay().getCurrent() == screen; }
        });
        press(FIRE);
        waitFor("the text form again", new Condition() {
            public boolean ok() { return screen.getDisplay().getCurrent() instanceof javax.microedition.lcdui.Form; }
        });
        ((TextField) field(login, "inputField")).setString("other");
        // Back must keep the text confirmed earlier, so "other" is dropped.
        login.commandAction((Command) field(login, "backCommand"), screen.getDisplay().getCurrent());
        assertEquals("demo", login.getText());
    }

    @Test
    public void bSavedSettingsAreInForceAfterLoading() {
        enterGame(0);
        Settings settings = Settings.getInstance();
        assertEquals(2, settings.minimapMode);
        menu(new String[]{"Настройки", "Функции"});
        assertEquals("Система", window().title);
        press(DOWN);
        press(RIGHT);
        // The first RIGHT moved minimapMode from 2 to 3; fourteen DOWNs then reach the row whose
        // RIGHT turns player health off, so this count depends on the order of rows in that
        // window.
        for (int i = 0; i < 14; i++) {
            press(DOWN);
        }
        press(RIGHT);
        press(SOFT_LEFT);
        assertTrue(screen.getNavigator().find(SettingWindow.class) == null);
        assertEquals(3, settings.minimapMode);
        assertFalse(settings.showPlayerHealth);
        // Both fields are set to other values so that the asserts after load can only pass if the
        // stored values are read back.
        settings.minimapMode = 0;
        settings.showPlayerHealth = true;
        SettingsStore.load(settings);
        assertEquals(3, settings.minimapMode);
        assertFalse(settings.showPlayerHealth);
        for (int i = 0; i < screen.statusLines().size(); i++) {
            assertFalse(((String) screen.statusLines().elementAt(i)).startsWith("Жизнь"));
        }
    }
}
