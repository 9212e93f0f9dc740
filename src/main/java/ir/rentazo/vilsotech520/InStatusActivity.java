/*
 * Shows four stored input states in text views and lets the user ask the active device for a fresh
 * status by SMS. On creation Set fills the views from mshDevice. A Timer then reloads them every
 * ten seconds and posts each reload to the UI thread through the Handler. The status button passes
 * a command to Send, which puts the device password in place of the first "pass" and asks for
 * confirmation. Only a confirmed dialog that passes CheckTime's 25-second throttle actually sends
 * the SMS.
 */
package ir.rentazo.vilsotech520;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;

public class InStatusActivity extends ActionBarActivity {
    /**
     * Created while the activity is built on the main thread, so runnables posted to it run where
     * views may be touched.
     */
    final Handler handler = new Handler();
    Timer timer;
    TimerTask timerTask;
    static String name,value;

    /**
     * These are static, so every instance shares them. The confirm listener reads them when the
     * button is clicked, not when the dialog is built.
     */
    static String phoneNumber;
    static String passWord;
    static String smsMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_status);
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the periodic refresh; without this the timer thread keeps posting Set calls after
        // the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    void init(){
        Set();
        TimerStart();
    }

    void Set() {
        // Each input falls back to the same default text when its key has never been stored.
        String in1 = mshDevice.getValue("in1", "بسته");
        String in2 = mshDevice.getValue("in2", "بسته");
        String in3 = mshDevice.getValue("in3", "بسته");
        String in4 = mshDevice.getValue("in4", "بسته");

        ((TextView) findViewById(R.id.txtIn1)).setText(in1);
        ((TextView) findViewById(R.id.txtIn2)).setText(in2);
        ((TextView) findViewById(R.id.txtIn3)).setText(in3);
        ((TextView) findViewById(R.id.txtIn4)).setText(in4);
    }
    public void onbtnInStatusClick(View view) {
        name="in";
        value="";
        // "pass" is a placeholder: Send replaces its first occurrence with the active device
        // password.
        Send("*CZpass");
    }

    public void Send(String sms){
        Send(sms,"آیا پیامک ارسال شود؟");
    }
    public void Send(String sms,String alertMessage){
        phoneNumber=mshDevice.getActiveDeviceNumber();
        passWord=mshDevice.getActiveDevicePassword();
        // replaceFirst treats "pass" as a regular expression; with password 1234, "*CZpass"
        // becomes "*CZ1234".
        smsMessage=sms.replaceFirst("pass",passWord);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(alertMessage);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The throttle is checked only on confirmation, so cancelling the
                            // dialog does not use up the 25-second slot.
                            if (!CheckTime())return;
                            SmsManager sms = SmsManager.getDefault();
                            // Sent and delivery intents are null, so no result comes back; only an
                            // exception thrown here leads to the failure toast.
                            sms.sendTextMessage(phoneNumber, null, smsMessage, null, null);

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

    // Allows one SMS per 25 seconds; the next allowed time is kept under "SMSdate".
    boolean CheckTime(){
        // Example: if the stored next time is T, a click at T-500 gives now = T+500, which is
        // after T and passes; a click at T-2000 is refused.
        Date now=new Date(System.currentTimeMillis()+1000);
        // With no stored value the default is the current time, which now (one second ahead)
        // beats, so the first send passes.
        Date sentDate=new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean result=now.after(sentDate);
        if(result){
            // The next slot is stored before the SMS goes out, so a send that then throws still
            // waits 25 seconds.
            mshDevice.putValue("SMSdate", System.currentTimeMillis()+25000);
        }else{
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            alertDialog.show();

        }
        return result;
    }

    private void TimerStart(){
        try {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Set();
                        }
                    });
                }
            };
            // First refresh comes after 10 s, then one every 10 s; Set already ran in init, so the
            // screen is filled at once.
            timer.schedule(timerTask, 10000, 10000);
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

}
