/*
 * Checks the menu's wiring: each button opens its screen in layout order, and the exit button
 * starts the home screen and finishes the menu. It also checks that settings saved through the
 * menu become the active device's number and password.
 */
package ir.rentazo.vilsotech520;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends AppTest {

    @Test
    public void eachMenuButtonOpensItsScreenAndExitGoesHome() throws Exception {
        // Index 11 is null because that button leaves the app instead of opening a screen.
        Class<?>[] screens = {AlarmTimeActivity.class, Speaker.class, InStatusActivity.class,
                RemoteNamesActivity.class, SettingsActivity.class, PhonesActivity.class,
                EnSmsTextActivity.class, OutNamesActivity.class, LanguageActivity.class,
                SecretReportActivity.class, AboutUsActivity.class, null, HelpActivity.class,
                ChargeActivity.class, SignalActivity.class, Rremote.class};
        ViewGroup buttons = menuButtons();
        // Equal counts mean that no button is left unchecked.
        assertEquals(screens.length, buttons.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) continue;
            buttons.getChildAt(i).performClick();
            Activity screen = openStarted();
            assertEquals(screens[i], screen.getClass());
            // Every opened screen must carry a nonempty title.
            assertTrue(screen.getTitle().length() > 0);
        }
        buttons.getChildAt(11).performClick();
        Intent home = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void settingsStoreTheActiveDevicesNumberAndPassword() throws Exception {
        enterDevice("09121234567", "1234");
        assertEquals("09121234567", mshDevice.getActiveDeviceNumber());
        assertEquals("1234", mshDevice.getActiveDevicePassword());
        // One saved number makes device 1 the only counted device.
        assertEquals(1, mshDevice.getDeviceCount());
        menu.onbtnSettingClick(null);
        Activity settings = openStarted();
        // Reopened settings show the saved number, which is read back when the screen starts.
        assertEquals("09121234567", ((android.widget.EditText) settings.findViewById(R.id.txtNumber)).getText().toString());
    }
}
