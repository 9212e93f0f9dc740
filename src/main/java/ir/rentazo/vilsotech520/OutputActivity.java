/*
 * Controls four relays by SMS and shows their last known state. Each port button has a tag naming
 * the port and command; onPortClick maps it to a state key (r1 to r4) and a command SMS. Send asks
 * for confirmation. After a confirmed send that passes CheckTime's 25-second throttle, the new
 * state is recorded in mshDevice and the screen is redrawn, with "NF" handled as a momentary
 * pulse. A Timer redraws from the stored values every three seconds on the UI thread and also
 * picks up names set in OutNamesActivity; onDestroy cancels it.
 */
package ir.rentazo.vilsotech520;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;

public class OutputActivity extends AppCompatActivity {
    /**
     * These are static and shared by all instances; the confirm listener reads them, together with
     * name and value, when it is clicked.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;
    static String value;
    static String name;
    static boolean result;

    final Handler handler = new Handler();
    Timer timer;
    TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output);
        init();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    public void myRefresh(){
        Set();
    }

    public void init(){
        // The context is set here as well as in MenuActivity, so mshDevice has one even if this
        // screen is the first to start.
        mshDevice.setAppContext(getApplicationContext());

        // The first timer tick fires after 3 s; myRefresh, right after, paints the stored state at
        // once.
        TimerStart();
        myRefresh();
    }

    // The view tag has the form "<port>_<value>", e.g. "11_ON".
    public void onPortClick(View v){
        // The tag must be a non-null String, because the split runs outside the try.
        String tag=(String)v.getTag();
        String[]arr=tag.split("_");
        try {
            name = arr[0];
            // Only ports 11 to 44 get an r key; any other prefix is used as the key unchanged.
            if(name.equals("11")){name="r1";}
            if(name.equals("22")){name="r2";}
            if(name.equals("33")){name="r3";}
            if(name.equals("44")){name="r4";}
            // A tag without "_" throws here, shows the exception message in a toast and sends
            // nothing.
            value = arr[1];
            // The SMS uses the raw port prefix: "11_ON" gives "11#passON", which Send turns into
            // "11#1234ON" for password 1234, while the state is kept under "r1".
            Send(arr[0] + "#pass" + arr[1]);
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    void Set(){
        // The whole redraw is in one try with an empty catch, so a failure part-way leaves the
        // remaining views unchanged.
        try {

            // Stored values are expected as lowercase "on" or "off"; any other value leaves that
            // relay's two images as they were.
            String r1 = mshDevice.getValue("r1", "off");
            String r2 = mshDevice.getValue("r2", "off");
            String r3 = mshDevice.getValue("r3", "off");
            String r4 = mshDevice.getValue("r4", "off");
            if (r1.equals("off")) {
                ((ImageView) findViewById(R.id.imgOFF1)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON1)).setImageResource(R.drawable.on1);
            } else if (r1.equals("on")) {
                ((ImageView) findViewById(R.id.imgOFF1)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON1)).setImageResource(R.drawable.on2);
            }

            if (r2.equals("off")) {
                ((ImageView) findViewById(R.id.imgOFF2)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON2)).setImageResource(R.drawable.on1);
            } else if (r2.equals("on")) {
                ((ImageView) findViewById(R.id.imgOFF2)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON2)).setImageResource(R.drawable.on2);
            }

            if (r3.equals("off")) {
                ((ImageView) findViewById(R.id.imgOFF3)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON3)).setImageResource(R.drawable.on1);
            } else if (r3.equals("on")) {
                ((ImageView) findViewById(R.id.imgOFF3)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON3)).setImageResource(R.drawable.on2);
            }

            if (r4.equals("off")) {
                ((ImageView) findViewById(R.id.imgOFF4)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON4)).setImageResource(R.drawable.on1);
            } else if (r4.equals("on")) {
                ((ImageView) findViewById(R.id.imgOFF4)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON4)).setImageResource(R.drawable.on2);
            }

        // Names come from the keys that OutNamesActivity writes, with numbered defaults.
        String out1 = mshDevice.getValue("out1name", "خروجی 1");
        String out2 = mshDevice.getValue("out2name", "خروجی 2");
        String out3 = mshDevice.getValue("out3name", "خروجی 3");
        String out4 = mshDevice.getValue("out4name", "خروجی 4");

        ((TextView) findViewById(R.id.txtOut1)).setText(out1);
        ((TextView) findViewById(R.id.txtOut2)).setText(out2);
        ((TextView) findViewById(R.id.txtOut3)).setText(out3);
        ((TextView) findViewById(R.id.txtOut4)).setText(out4);

    } catch (Exception e) {

    }

    }

    // Momentary output: shows it as on once, then stores it back as off.
    void SetMom(String val){
        // Lowercasing makes "R1" and "r1" address the same key.
        val=val.toLowerCase();
        mshDevice.putValue(val,"on");
        Set();
        // The "on" images stay on screen only until the next timer redraw, at most 3 s later,
        // reads "off".
        mshDevice.putValue(val,"off");
    }

    public void Send(String sms){
        Send(sms,"آیا پیامک ارسال شود؟");
    }
    public void Send(String sms,String alertMessage){
        phoneNumber=mshDevice.getActiveDeviceNumber();
        password=mshDevice.getActiveDevicePassword();
        // With tag "22_OFF" and password 1234 this gives "22#1234OFF".
        smsMessage=sms.replaceFirst("pass",password);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(alertMessage);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The slot is taken before the send, so a send that throws still blocks the
                    // next one for 25 seconds.
                    if (!CheckTime())return;
                    SmsManager sms = SmsManager.getDefault();
                    sms.sendTextMessage(phoneNumber, null, smsMessage, null, null);

                    // The test is case-sensitive: only the exact tag value "NF" is treated as
                    // momentary.
                    if (OutputActivity.value.equals("NF")) {
                        SetMom(name);
                    } else {
                        // Example: "33_ON" stores "on" under "r3", and Set then draws relay 3 as
                        // on.
                        mshDevice.putValue(name.toLowerCase(), value.toLowerCase());
                        Set();
                    }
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
        // now is one second ahead, so a send is allowed from one second before the stored time
        // onward.
        Date now=new Date(System.currentTimeMillis()+1000);
        // An unset key defaults to the current time, which now passes, so the first send goes
        // through.
        Date sentDate=new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean result=now.after(sentDate);
        if(result){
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
                            myRefresh();
                        }
                    });
                }
            };
            // Redraws every 3 s, faster than the 10-second interval of the input status screen.
            timer.schedule(timerTask, 3000, 3000);
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
