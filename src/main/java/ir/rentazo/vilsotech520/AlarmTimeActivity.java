/*
 * Lets the user pick an alarm-time option from a spinner and send the matching command by SMS to
 * the active device. The button handler turns the spinner position into a command that contains
 * the token "pass". Send replaces that token with the device password, keeps the number and text
 * in static fields and shows a yes/no dialog. Only the yes button calls CheckTime and then
 * SmsManager. CheckTime enforces a gap of about 25 seconds through the "SMSdate" timestamp that
 * the other SMS screens also use.
 */
package ir.rentazo.vilsotech520;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Date;

public class AlarmTimeActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_time);
        init();
    }

    void init() {
        Spinner s = (Spinner) findViewById(R.id.spnNum);
        // The spinner entries come from the AlarmTime string-array resource, and their order must
        // match the positions decoded in onbtnOKClick.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.AlarmTime, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
    }

    public void onbtnOKClick(View view) {
        Spinner spnr = (Spinner) findViewById(R.id.spnNum);
        int spnrSelectedItem = spnr.getSelectedItemPosition();
        // Positions 9 to 14 map to the letters A to F instead of a two-digit code, e.g. position
        // 11 sends "*TSpassC". A position above 14 sends nothing and opens no dialog.
        if (spnrSelectedItem < 9) {
            // positions 0..8 map to codes *TSpass10 .. *TSpass90
            Send("*TSpass" + (spnrSelectedItem + 1) + "0");
        } else if (spnrSelectedItem == 9) {
            Send("*TSpassA");
        } else if (spnrSelectedItem == 10) {
            Send("*TSpassB");
        } else if (spnrSelectedItem == 11) {
            Send("*TSpassC");
        } else if (spnrSelectedItem == 12) {
            Send("*TSpassD");
        } else if (spnrSelectedItem == 13) {
            Send("*TSpassE");
        } else if (spnrSelectedItem == 14) {
            Send("*TSpassF");
        }
    }

    /**
     * Send fills these, and the yes-button listener reads them when pressed. A later Send call
     * replaces them before an earlier dialog is answered.
     */
    static String smsMessage;
    static String phoneNumber;
    static String password;

    public void Send(String smsMessage) {
        Send(smsMessage, "آیا پیامک ارسال شود؟");
    }

    public void Send(final String _smsMessage, String msg) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // replaceFirst swaps only the first "pass", e.g. "*TSpass40" with password 1234 becomes
        // "*TS123440". The password is used as a replacement pattern, so '$' and '\' in it are
        // special.
        smsMessage = _smsMessage.replaceFirst("pass", password);
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The rate check runs only after the user confirms, so answering no never
                    // changes the stored timestamp. Any exception while sending shows the failure
                    // toast.
                    if (!CheckTime()) return;
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * The check passes when now plus one second is after the stored "SMSdate", which defaults to
     * the current time when absent, so the first send passes; a pass pushes the stored time 25 s
     * ahead. Example: a send at t=0 stores 25000. A try at t=23000 gives d1=24000, which is not
     * after it, so the error dialog appears. A try at t=24500 gives d1=25500 and passes.
     */
    boolean CheckTime() {
        Date d1 = new Date(System.currentTimeMillis() + 1000);
        long temp = mshDevice.getValue("SMSdate", System.currentTimeMillis());
        Date d2 = new Date(temp);
        boolean bool = d1.after(d2);
        if (bool) {
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + (25 * 1000));
        } else {
            AlertDialog.Builder alertDialog;
            alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
        return bool;
    }
}
