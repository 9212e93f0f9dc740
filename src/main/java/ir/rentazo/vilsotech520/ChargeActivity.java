/*
 * Shows the last saved charge report and sends balance, top-up and report commands by SMS to the
 * active device, for either of two operators. The two image buttons toggle which operator panel is
 * visible, swap their icons and save the choice as 1 or 2 under "Charge". Each command handler
 * builds a string containing "pass" and hands it to Send. Send substitutes the device password,
 * keeps the number and text in static fields and asks for confirmation. The yes button runs
 * CheckTime, which rate-limits through the shared "SMSdate" key, and only then sends with
 * SmsManager.
 */
package ir.rentazo.vilsotech520;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;

public class ChargeActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        Set();
    }

    /**
     * Reads the stored report text and its update time, both empty by default, and shows the time
     * line above the text. Any exception is shown as a toast with its message.
     */
    public void Set() {
        try {
            String s1 = mshDevice.getValue("ChargeTXT", "");
            String s2 = mshDevice.getValue("ChargeDate", "");
            String s = "آخرین بروزرسانی: " + s2;
            TextView txt = (TextView) findViewById(R.id.txtCharge);
            txt.setText(s + "\n" + s1);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the Irancell panel and hides the MCI one, mirroring onimgbtnMciClick. The icon ending
     * in 2 marks the selected operator.
     */
    public void onimgbtnIrancellClick(View view) {
        LinearLayout l1 = (LinearLayout) findViewById(R.id.llIrancell);
        l1.setVisibility(View.VISIBLE);
        LinearLayout l2 = (LinearLayout) findViewById(R.id.llMci);
        l2.setVisibility(View.GONE);
        ImageView b1 = (ImageView) findViewById(R.id.imgbtnIrancell);
        b1.setImageResource(R.drawable.mtn2);
        ImageView b2 = (ImageView) findViewById(R.id.imgbtnMci);
        b2.setImageResource(R.drawable.mci1);
        Save(1);
    }

    public void onimgbtnMciClick(View view) {
        LinearLayout l1 = (LinearLayout) findViewById(R.id.llIrancell);
        l1.setVisibility(View.GONE);
        LinearLayout l2 = (LinearLayout) findViewById(R.id.llMci);
        l2.setVisibility(View.VISIBLE);
        ImageView b1 = (ImageView) findViewById(R.id.imgbtnIrancell);
        b1.setImageResource(R.drawable.mtn1);
        ImageView b2 = (ImageView) findViewById(R.id.imgbtnMci);
        b2.setImageResource(R.drawable.mci2);
        Save(2);
    }

    public void onbtnIrancellClick(View view) {
        String command = "84#pass07*141*1#";
        Send(command);
        // The waiting text replaces the report as soon as the dialog opens, because Send returns
        // without waiting for the user's answer.
        TextView txt = (TextView) findViewById(R.id.txtCharge);
        txt.setText("لطفا منتظر بمانید ...");
    }

    public void onbtnMciClick(View view) {
        String command = "84#pass08*140*11#";
        Send(command);
        TextView txt = (TextView) findViewById(R.id.txtCharge);
        txt.setText("لطفا منتظر بمانید ...");
    }

    public void onbtnChargeIrancellClick(View view) {
        EditText txt1 = (EditText) findViewById(R.id.txtIrancell);
        // The typed text goes into the command unchanged, so an empty field yields
        // "84#pass22*141*#".
        String digit = txt1.getText().toString();
        String command = "84#pass22*141*" + digit + "#";
        Send(command);
    }

    public void onbtnChargeMciClick(View view) {
        EditText txt2 = (EditText) findViewById(R.id.txtMci);
        String digit = txt2.getText().toString();
        String command;
        // A 13-character entry uses code 20 instead of 22. For example, a 13-digit code gives
        // "84#pass20*140*#", then the digits, then "#".
        if (digit.length() == 13) {
            command = "84#pass20*140*#" + digit + "#";
        } else {
            command = "84#pass22*140*#" + digit + "#";
        }
        Send(command);
    }

    public void onbtnReportIrancell(View view) {
        String command = "*86#pass07*140*11#";
        Send(command);
    }

    public void onbtnReportMCI(View view) {
        String command = "86#pass08*140*11#";
        Send(command);
    }

    void Save(int x) {
        mshDevice.putValue("Charge", x);
    }

    /**
     * Send fills these, and the yes-button listener reads them, so the dialog sends whatever the
     * most recent Send stored.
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
        // Only the first "pass" is replaced, so "84#pass22*141*5#" with password 1234 becomes
        // "84#123422*141*5#".
        smsMessage = _smsMessage.replaceFirst("pass", password);
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Answering no or failing the rate check leaves both stored timestamps
                    // untouched. Send errors end in the failure toast.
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
     * Uses the same 25-second gate as the other SMS screens through the shared "SMSdate" key, and
     * a pass also sets "ChargeSMSdate" 30 s ahead. Example: after a send at t=0, "SMSdate" is
     * 25000. A try at t=23000 (d1=24000) is refused, and a try at t=24500 (d1=25500) goes through.
     */
    boolean CheckTime() {
        Date d1 = new Date(System.currentTimeMillis() + 1000);
        long temp = mshDevice.getValue("SMSdate", System.currentTimeMillis());
        Date d2 = new Date(temp);
        boolean bool = d1.after(d2);
        if (bool) {
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + (25 * 1000));
            mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + (30 * 1000));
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
