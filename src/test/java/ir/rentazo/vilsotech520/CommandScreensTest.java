/*
 * Drives the command screens as a user does and checks the SMS each one sends. Most tests enter
 * number 09121234567 with password 1234, open a screen through the menu button at its layout
 * index, call the screen's handler and confirm the dialog; confirm returns the sent message as
 * "number:text". The app refuses a second send within 25 seconds, so waitSpacing runs between
 * sends within one test. Other tests check stored values, shown images and texts, timers stopped
 * on destroy, and the cases where nothing is sent.
 */
package ir.rentazo.vilsotech520;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandScreensTest extends AppTest {
    /**
     * Prefix of every expected message: answer joins the destination and the text with a colon,
     * and the destination is the number enterDevice stored.
     */
    static final String DEVICE = "09121234567:";

    /**
     * Indexes follow the layout order that MenuActivityTest checks: 0 alarm time, 2 input status,
     * 6 SMS texts, 7 output names, 8 language, 13 charge.
     */
    Activity open(int button) throws Exception {
        enterDevice("09121234567", "1234");
        menuButtons().getChildAt(button).performClick();
        return openStarted();
    }

    @Test
    public void alarmTimeSendsTheChosenTsCommand() throws Exception {
        Activity screen = open(0);
        // Spinner position 3 gives the suffix 40 after the password 1234, while position 10 gives
        // B, so the suffix is not simply the position.
        select(screen, R.id.spnNum, 3);
        ((AlarmTimeActivity) screen).onbtnOKClick(null);
        assertEquals(DEVICE + "*TS123440", confirm());
        // Without this reset the second OK would fall inside the 25 second spacing, and confirm
        // would return null.
        waitSpacing();
        select(screen, R.id.spnNum, 10);
        ((AlarmTimeActivity) screen).onbtnOKClick(null);
        assertEquals(DEVICE + "*TS1234B", confirm());
    }

    @Test
    public void chargePicksAnOperatorAndSendsItsCommands() throws Exception {
        enterDevice("09121234567", "1234");
        // These values are stored before the screen opens, so the header built from them can be
        // checked.
        mshDevice.putValue("ChargeTXT", "balance 5000");
        mshDevice.putValue("ChargeDate", "2026-12-01 10:00:00.0");
        menuButtons().getChildAt(13).performClick();
        ChargeActivity screen = (ChargeActivity) openStarted();
        // The header is a fixed label, then the stored date, a newline and the stored text.
        assertEquals("آخرین بروزرسانی: 2026-12-01 10:00:00.0\nbalance 5000", text(screen, R.id.txtCharge));

        // Tapping an operator shows only its panel and swaps both logos to their selected and
        // unselected drawables. It also stores the choice in Charge: 1 here, and 2 for the other
        // operator.
        click(screen, R.id.imgbtnIrancell);
        assertTrue(shown(screen, R.id.llIrancell));
        assertFalse(shown(screen, R.id.llMci));
        assertEquals(R.drawable.mtn2, image(screen, R.id.imgbtnIrancell));
        assertEquals(R.drawable.mci1, image(screen, R.id.imgbtnMci));
        assertEquals(1, mshDevice.getValue("Charge", 0));
        screen.onbtnIrancellClick(null);
        assertEquals(DEVICE + "84#123407*141*1#", confirm());
        // A 16 digit code is sent inside the command, with 22 after the password.
        type(screen, R.id.txtIrancell, "1234567890123456");
        waitSpacing();
        screen.onbtnChargeIrancellClick(null);
        assertEquals(DEVICE + "84#123422*141*1234567890123456#", confirm());
        waitSpacing();
        screen.onbtnReportIrancell(null);
        assertEquals(DEVICE + "*86#123407*140*11#", confirm());

        click(screen, R.id.imgbtnMci);
        assertFalse(shown(screen, R.id.llIrancell));
        assertTrue(shown(screen, R.id.llMci));
        assertEquals(R.drawable.mtn1, image(screen, R.id.imgbtnIrancell));
        assertEquals(R.drawable.mci2, image(screen, R.id.imgbtnMci));
        assertEquals(2, mshDevice.getValue("Charge", 0));
        waitSpacing();
        screen.onbtnMciClick(null);
        assertEquals(DEVICE + "84#123408*140*11#", confirm());
        type(screen, R.id.txtMci, "1234567890123");
        waitSpacing();
        screen.onbtnChargeMciClick(null);
        // The length of the MCI code picks the command: 13 digits give 20 after the password, and
        // 12 digits give 22.
        assertEquals(DEVICE + "84#123420*140*#1234567890123#", confirm());
        type(screen, R.id.txtMci, "123456789012");
        waitSpacing();
        screen.onbtnChargeMciClick(null);
        assertEquals(DEVICE + "84#123422*140*#123456789012#", confirm());
        waitSpacing();
        screen.onbtnReportMCI(null);
        assertEquals(DEVICE + "86#123408*140*11#", confirm());
    }

    @Test
    public void smsTextsShowTheStoredTextLimitTheLengthAndSendIt() throws Exception {
        Activity screen = open(6);
        // The text selected on opening shows its stored value as current.
        assertEquals("آژیر دزدگیر", text(screen, R.id.txtCurrent));
        type(screen, R.id.txtText, "abcdefghijklmno");
        // The counter shows the room left: 40 minus 15 typed characters gives 25.
        assertEquals("25/40", text(screen, R.id.txtCount));
        select(screen, R.id.spnEnsmsText, 2);
        assertEquals("زون2", text(screen, R.id.txtCurrent));
        // Choosing position 2 lowers the limit to 10, so the typed text is cut to its first 10
        // characters and the counter reads 0/10.
        assertEquals("abcdefghij", text(screen, R.id.txtText));
        assertEquals("0/10", text(screen, R.id.txtCount));
        ((EnSmsTextActivity) screen).onbtnSendClick(null);
        assertEquals(DEVICE + "92#1234abcdefghij", confirm());
    }

    @Test
    public void inStatusShowsTheInputsAndAsksForThem() throws Exception {
        Activity screen = open(2);
        // With no stored state, each input shows this default text.
        assertEquals("بسته", text(screen, R.id.txtIn1));
        assertEquals("بسته", text(screen, R.id.txtIn4));
        ((InStatusActivity) screen).onbtnInStatusClick(null);
        assertEquals(DEVICE + "*CZ1234", confirm());
    }

    @Test
    public void languageSendsTheChoiceAndShowsIt() throws Exception {
        Activity screen = open(8);
        click(screen, R.id.imgFarsi);
        // Each language tap sends its command, stores the choice and lights its own icon.
        assertEquals(DEVICE + "85#1234FA", confirm());
        // The default 0 differs from the expected value, so a pass proves that 1 was stored. The
        // English check below reads with default 1 for the same reason.
        assertEquals(1, mshDevice.getValue("language", 0));
        assertEquals(R.drawable.farsi2, image(screen, R.id.imgFarsi));
        assertEquals(R.drawable.english1, image(screen, R.id.imgEnglidh));
        waitSpacing();
        click(screen, R.id.imgEnglidh);
        assertEquals(DEVICE + "85#1234EN", confirm());
        assertEquals(0, mshDevice.getValue("language", 1));
        assertEquals(R.drawable.farsi1, image(screen, R.id.imgFarsi));
        assertEquals(R.drawable.english2, image(screen, R.id.imgEnglidh));
    }

    @Test
    public void outputNamesAreWhatTheOutputScreenShows() throws Exception {
        Activity names = open(7);
        // Only outputs 1 and 3 get names, so output 2 keeps its default label on the output
        // screen.
        type(names, R.id.txtOut1, "چراغ");
        type(names, R.id.txtOut3, "پمپ");
        ((OutNamesActivity) names).onbtnOKClick(null);
        // OK closes the screen once the names are saved.
        assertTrue(names.isFinishing());
        // OutputActivity is started directly because no menu button opens it, and it reads the
        // names from storage.
        Activity output = start(OutputActivity.class);
        assertEquals("چراغ", text(output, R.id.txtOut1));
        assertEquals("خروجی 2", text(output, R.id.txtOut2));
        assertEquals("پمپ", text(output, R.id.txtOut3));
    }

    @Test
    public void outputShowsTheStoredStatesAndSendsATappedPort() throws Exception {
        enterDevice("09121234567", "1234");
        // A stored "on" for output 2 lights its ON image, while output 1 has no stored state and
        // lights OFF.
        mshDevice.putValue("r2", "on");
        Activity output = start(OutputActivity.class);
        assertEquals(R.drawable.on2, image(output, R.id.imgON2));
        assertEquals(R.drawable.off1, image(output, R.id.imgOFF2));
        assertEquals(R.drawable.on1, image(output, R.id.imgON1));
        assertEquals(R.drawable.off2, image(output, R.id.imgOFF1));
        click(output, R.id.imgON2);
        // The command repeats the port digit (port 2 gives 22, port 4 gives 44), followed by the
        // password and ON or OFF.
        assertEquals(DEVICE + "22#1234ON", confirm());
        waitSpacing();
        click(output, R.id.imgOFF4);
        assertEquals(DEVICE + "44#1234OFF", confirm());
        waitSpacing();
        click(output, R.id.imgOFF2);
        assertEquals(DEVICE + "22#1234OFF", confirm());
        // Once the OFF for port 2 is confirmed, its images swap so that OFF is lit.
        assertEquals(R.drawable.off2, image(output, R.id.imgOFF2));
        assertEquals(R.drawable.on1, image(output, R.id.imgON2));
    }

    @Test
    public void theRefreshingScreensStopTheirTimersWhenLeft() {
        // Each screen is built without the menu and destroyed at once, after which its
        // package-visible timer must be cancelled.
        assertStopped(Robolectric.buildActivity(InStatusActivity.class).setup().destroy().get().timer);
        assertStopped(Robolectric.buildActivity(OutputActivity.class).setup().destroy().get().timer);
    }

    /** A cancelled Timer takes no more tasks. */
    static void assertStopped(Timer timer) {
        // Timer.schedule throws IllegalStateException on a cancelled Timer, and the 60 second
        // delay keeps the empty task from running during the test.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
    }

    @Test
    public void noNumberNoAndASecondSendWithin25SecondsSendNothing() throws Exception {
        // No device has been entered yet, so no number is stored.
        menuButtons().getChildAt(2).performClick();
        InStatusActivity screen = (InStatusActivity) openStarted();
        screen.onbtnInStatusClick(null);
        // The negative button dismisses the dialog without sending anything.
        assertNull(answer(DialogInterface.BUTTON_NEGATIVE));
        screen.onbtnInStatusClick(null);
        // Confirming while no number is stored sends nothing and shows a toast instead.
        assertNull(confirm());
        assertEquals("پیامک قابل ارسال نیست", ShadowToast.getTextOfLatestToast());

        // Clears the stored send time so that the first send with a number is not held back by the
        // spacing.
        waitSpacing();
        enterDevice("09121234567", "1234");
        screen.onbtnInStatusClick(null);
        assertEquals(DEVICE + "*CZ1234", confirm());
        // A second send right after the first is refused, with a dialog stating the 25 second
        // minimum.
        screen.onbtnInStatusClick(null);
        assertNull(confirm());
        assertEquals("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
