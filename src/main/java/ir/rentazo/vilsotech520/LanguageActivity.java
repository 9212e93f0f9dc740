/*
 * Lets the user switch the device's language by SMS and shows the current choice with two images.
 * Each button stores its choice in value and passes a command to Send, which fills in the password
 * and asks for confirmation. The choice is saved under "language" only after a confirmed send that
 * passes the throttle. refresh then redraws the images.
 */
package ir.rentazo.vilsotech520;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.sql.Date;

public class LanguageActivity extends ActionBarActivity {
    /**
     * Pending choice from the last button pressed: 0 for the English button, 1 for Farsi. It is
     * saved only after a successful send.
     */
    int value=0;
    static String phoneNumber;
    static String passWord;
    static String smsMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        refresh();
    }

    private void refresh(){
        // An unset key reads as 0; 0 selects one image pair and every other value selects the
        // other pair.
        int i=mshDevice.getValue("language",0);

        if(i==0){
            ((ImageView)findViewById(R.id.imgFarsi)).setImageResource(R.drawable.farsi1);
            ((ImageView)findViewById(R.id.imgEnglidh)).setImageResource(R.drawable.english2);
        }
        else{
            ((ImageView)findViewById(R.id.imgFarsi)).setImageResource(R.drawable.farsi2);
            ((ImageView)findViewById(R.id.imgEnglidh)).setImageResource(R.drawable.english1);
        }
    }

    public void onbtnEnClick(View view){
        value=0;
        // With password 1234 this sends "85#1234EN".
        Send("85#passEN");
    }
    public void onbtnFaClick(View view){
        value=1;
        Send("85#passFA");
    }

    public void Send(String sms){
        Send(sms,"آیا پیامک ارسال شود؟");
    }
    public void Send(String sms,String alertMessage){
        phoneNumber=mshDevice.getActiveDeviceNumber();
        passWord=mshDevice.getActiveDevicePassword();
        // The static fields hold this message until the confirm button is clicked; a later Send
        // call replaces what an open dialog would send.
        smsMessage=sms.replaceFirst("pass",passWord);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(alertMessage);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (!CheckTime())return;
                    SmsManager sms = SmsManager.getDefault();
                    sms.sendTextMessage(phoneNumber, null, smsMessage, null, null);

                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();

                    // Stored only after sendTextMessage returns, so a send that throws leaves the
                    // saved language and the images unchanged.
                    mshDevice.putValue("language",value);
                    refresh();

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
        // Same check and same "SMSdate" key as the other control screens, so a send from any of
        // them blocks the others for 25 seconds.
        Date now=new Date(System.currentTimeMillis()+1000);
        Date sentDate=new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean result=now.after(sentDate);
        if(result){
            // The slot is taken before the SMS goes out, so a send that then fails still has to
            // wait 25 seconds.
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
}
