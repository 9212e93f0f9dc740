/*
 * Feeds device replies into the app as incoming SMS broadcasts and checks what the app stores and
 * shows. receive builds a raw PDU from a sender and a text, broadcasts it, and idles the main
 * looper so the reply is handled before the asserts. Each test starts with number 09121234567 and
 * password 1234 entered. Results are then read through mshDevice values or freshly started
 * screens.
 */
package ir.rentazo.vilsotech520;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceRepliesTest extends AppTest {
    /**
     * The entered number in international form. Replies from it are handled even though the stored
     * number begins with 0, while a reply from another number changes nothing.
     */
    static final String DEVICE = "+989121234567";

    /** Delivers an SMS as the phone does: a GSM SMS-DELIVER PDU with 7-bit text. */
    static void receive(String sender, String text) {
        // Drops the leading '+', so the sender must start with one.
        String digits = sender.substring(1);
        // The size is 14 fixed bytes, plus one byte per two address digits rounded up, plus the
        // text at 7 bits a character rounded up to whole bytes. For 12 digits and 10 characters
        // that is 14 + 6 + 9 = 29.
        byte[] pdu = new byte[14 + (digits.length() + 1) / 2 + (text.length() * 7 + 7) / 8];
        int n = 0;
        pdu[n++] = 0x00;
        pdu[n++] = 0x04;
        // This length counts address digits, not bytes.
        pdu[n++] = (byte) digits.length();
        pdu[n++] = (byte) 0x91;
        // Digits are packed two per byte with the second digit in the high nibble, so 98 becomes
        // 0x89. An odd count pads the last high nibble with 0xF.
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu[n++] = (byte) (high << 4 | digits.charAt(i) - '0');
        }
        pdu[n++] = 0x00;
        pdu[n++] = 0x00;
        byte[] time = {0x62, 0x21, (byte) 0x81, 0x21, 0x43, 0x65, 0x00};
        for (byte b : time) pdu[n++] = b;
        // This length byte counts characters, not bytes.
        pdu[n++] = (byte) text.length();
        // Character i takes bits i*7 to i*7+6 of the text area. Its low bits go into byte bit/8
        // shifted by bit%8, and the cast drops whatever falls past that byte.
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7, septet = text.charAt(i);
            pdu[n + bit / 8] |= (byte) (septet << bit % 8);
            // When a septet starts above bit 1 it overflows into the next byte. At i = 2 (bit 14),
            // 2 bits land in byte 1 and the other 5 reach byte 2 through a right shift of 2.
            if (bit % 8 > 1) pdu[n + bit / 8 + 1] |= (byte) (septet >> 8 - bit % 8);
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu});
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling lets the broadcast reach its receiver before the test reads any result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void enterTheDevice() throws Exception {
        // Replies are matched against the entered number, so every test stores one first.
        enterDevice("09121234567", "1234");
    }

    /** What a system status reply stores: arm, armType, armInfo and power. */
    static String armState() {
        return mshDevice.getValue("arm", "") + "|" + mshDevice.getValue("armType", "") + "|"
                + mshDevice.getValue("armInfo", "") + "|" + mshDevice.getValue("power", "");
    }

    @Test
    public void aReplyFromTheDeviceChangesWhatInStatusShowsAndOneFromAnotherNumberNothing() throws Exception {
        // A reply from another number leaves input 1 at its default text.
        receive("+989129999999", "zone1: op zone2: op zone3: op zone4: op");
        assertEquals("بسته", text(start(InStatusActivity.class), R.id.txtIn1));
        // Words are matched regardless of case, so Zone1 counts like zone1. op and cl each map to
        // their own shown text.
        receive(DEVICE, "Zone1: op zone2: cl zone3: op zone4: cl");
        Activity screen = start(InStatusActivity.class);
        assertEquals("باز", text(screen, R.id.txtIn1));
        assertEquals("بسته", text(screen, R.id.txtIn2));
        assertEquals("باز", text(screen, R.id.txtIn3));
    }

    @Test
    public void debugDumpsTheStoredValuesAndParsesTypedText() throws Exception {
        Activity debug = start(DebugActivity.class);
        // The dump lists keys as "<device id>_<name>", so device 1's number appears as 1_number.
        assertTrue(text(debug, R.id.edtOutput).contains("1_number=09121234567\n"));
        // Typed text is parsed like a reply: a signal of 20 yields one quality text and is stored,
        // which the dump below shows as 1_Signal=20.0.
        type(debug, R.id.edtInput, "+csq: 20,0");
        ((DebugActivity) debug).btnclick(null);
        assertEquals("آنتن دهی خیلی خوب", text(debug, R.id.edtOutput));
        type(debug, R.id.edtInput, "all");
        ((DebugActivity) debug).btnclick(null);
        assertTrue(text(debug, R.id.edtOutput).contains("1_Signal=20.0\n"));
        type(debug, R.id.edtInput, "+csq: 7,0");
        ((DebugActivity) debug).btnclick(null);
        // A value of 7 yields a different quality text than 20 did.
        assertEquals("آنتن دهی خیلی ضعیف", text(debug, R.id.edtOutput));
    }

    @Test
    public void relayStatusPicksTheOutputImages() throws Exception {
        // Besides each output's state, system= arm sets arm to on.
        receive(DEVICE, "R1=on r2=off r3=off r4=on r5=off r6=off system= arm");
        Activity output = start(OutputActivity.class);
        assertEquals(R.drawable.on2, image(output, R.id.imgON1));
        assertEquals(R.drawable.off2, image(output, R.id.imgOFF2));
        assertEquals(R.drawable.on2, image(output, R.id.imgON4));
        assertEquals("on", mshDevice.getValue("arm", ""));
    }

    @Test
    public void systemStatusInBothFormsStoresArmPowerAndOutputs() throws Exception {
        receive(DEVICE, "System: arm by sms:09127777777 power: on out1: on out2: off out3: off out4: on");
        // From "arm by sms:<number>", arm becomes on, armType sms, armInfo the number and power
        // on.
        assertEquals("on|sms|09127777777|on", armState());
        Activity output = start(OutputActivity.class);
        assertEquals(R.drawable.on2, image(output, R.id.imgON1));
        assertEquals(R.drawable.off2, image(output, R.id.imgOFF3));
        assertEquals(R.drawable.on2, image(output, R.id.imgON4));

        receive(DEVICE, "System: disarm by c09128888888 power: off out1: off out2: on out3: on out4: off");
        // A c before the number gives armType call, and disarm gives arm off.
        assertEquals("off|call|09128888888|off", armState());
        output = start(OutputActivity.class);
        assertEquals(R.drawable.off2, image(output, R.id.imgOFF1));
        assertEquals(R.drawable.on2, image(output, R.id.imgON3));
        assertEquals(R.drawable.off2, image(output, R.id.imgOFF4));
    }

    @Test
    public void triggerStatusStoresInputsLinePowerAndArm() throws Exception {
        receive(DEVICE, "Triger1: off triger2: on triger3: off triger4: on line: on power: off system: disarm");
        Activity screen = start(InStatusActivity.class);
        // Trigger off and on show different input texts. line is stored as in6 and power as in7,
        // each with its own text.
        assertEquals("غیر فعال", text(screen, R.id.txtIn1));
        assertEquals("فعال", text(screen, R.id.txtIn2));
        assertEquals("وصل", mshDevice.getValue("in6", ""));
        assertEquals("قطع", mshDevice.getValue("in7", ""));
        assertEquals("off", mshDevice.getValue("arm", ""));
    }

    @Test
    public void phoneListsAreStoredPerEntry() throws Exception {
        receive(DEVICE, "S0:09121111111 s1:09122222222 s2:");
        // Each S entry is stored under SA plus its index, with the key upper-cased, so s1 also
        // lands in SA1.
        assertEquals("09121111111", mshDevice.getValue("SA0", ""));
        assertEquals("09122222222", mshDevice.getValue("SA1", ""));
        // The default none shows that an empty entry is stored as an empty string rather than
        // skipped.
        assertEquals("", mshDevice.getValue("SA2", "none"));
        // Storing a list also records a nonempty PhoneDate.
        assertTrue(mshDevice.getValue("PhoneDate", "").length() > 0);
        receive(DEVICE, "la2: 09123333333");
        // LA entries get the same upper-cased key, and the space after the colon is dropped from
        // the value.
        assertEquals("09123333333", mshDevice.getValue("LA2", ""));
    }

    @Test
    public void zoneAndAlarmTextsAreWhatTheTextScreenShows() throws Exception {
        // "Message is:" sets the text shown on opening, and "Message.zone3:" sets the one for
        // spinner position 3.
        receive(DEVICE, "Message is:thief alert");
        receive(DEVICE, "Message.zone3:back door");
        menuButtons().getChildAt(6).performClick();
        Activity screen = openStarted();
        assertEquals("thief alert", text(screen, R.id.txtCurrent));
        select(screen, R.id.spnEnsmsText, 3);
        assertEquals("back door", text(screen, R.id.txtCurrent));
    }

    @Test
    public void aNewPassReplyIsThePasswordOfTheNextCommand() throws Exception {
        receive(DEVICE, "New pass: 5678");
        menuButtons().getChildAt(2).performClick();
        ((InStatusActivity) openStarted()).onbtnInStatusClick(null);
        // The command carries 5678, the password from the reply, not the 1234 entered.
        assertEquals("09121234567:*CZ5678", confirm());
    }

    @Test
    public void aBalanceReplyIsKeptOnlyWithin30SecondsOfAChargeCommand() throws Exception {
        // This balance arrives with no charge command sent, so it is not kept and the header shows
        // only the label and a newline.
        receive(DEVICE, "Your balance is 12000 rials");
        menuButtons().getChildAt(13).performClick();
        ChargeActivity screen = (ChargeActivity) openStarted();
        assertEquals("آخرین بروزرسانی: \n", text(screen, R.id.txtCharge));
        screen.onbtnIrancellClick(null);
        // Sending a charge command lets the next balance reply be kept.
        confirm();
        receive(DEVICE, "Your balance is 9000 rials");
        menuButtons().getChildAt(13).performClick();
        // The kept reply is stored lower-cased.
        assertTrue(text(openStarted(), R.id.txtCharge).endsWith("\nyour balance is 9000 rials"));
    }
}
