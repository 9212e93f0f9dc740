package ir.rentazo.vilsotech520;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Starts the app as a user does: the menu first, then the device's number and password. */
public abstract class AppTest {
    MenuActivity menu;

    @Before
    public void startMenu() {
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** The menu's buttons, in the order of the layout. */
    ViewGroup menuButtons() {
        ViewGroup content = (ViewGroup) menu.findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Opens the activity that the menu started last. */
    Activity openStarted() throws Exception {
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts a screen that the menu doesn't open: a launcher, or one started by am start. */
    static Activity start(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    void enterDevice(String number, String password) throws Exception {
        menu.onbtnSettingClick(null);
        Activity settings = openStarted();
        type(settings, R.id.txtNumber, number);
        type(settings, R.id.txtPassword, password);
        ((SettingsActivity) settings).onbtnOKClick(null);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Answers the latest dialog with its button; returns the SMS sent then, or null. */
    static String answer(int button) {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams before = sms.getLastSentTextMessageParams();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextSmsParams after = sms.getLastSentTextMessageParams();
        return after == null || after == before ? null : after.getDestinationAddress() + ":" + after.getText();
    }

    static String confirm() {
        return answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Lets the next command pass the 25 second spacing. */
    static void waitSpacing() {
        mshDevice.putValue("SMSdate", 0L);
    }

    /** The drawable resource that an ImageView shows. */
    static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
