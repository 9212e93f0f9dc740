/*
 * Lets the user pick an entry, see its stored text and send new text for it to the device by SMS.
 * Position 0 is the siren label and positions 1 to 5 are the zones Z1 to Z5. Choosing a spinner
 * item calls Set(int), which picks the store key, default label and length limit, applies the
 * limit to the input box and refreshes the current text and the remaining-characters counter. The
 * text watcher keeps that counter current while typing, using the shared maxLength field. The send
 * button puts a per-entry code and "pass" in front of the text, and Send swaps in the password,
 * asks for confirmation and sends through SmsManager after CheckTime's 25-second gate.
 */
package ir.rentazo.vilsotech520;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;

public class EnSmsTextActivity extends ActionBarActivity {
    /**
     * Set(int) sets this to 40 for position 0 and 10 otherwise, and the text watcher reads it to
     * format the counter.
     */
    int maxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_en_sms_text);
        init();
    }

    private void init() {
        try {
            Spinner s = (Spinner) findViewById(R.id.spnEnsmsText);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.EnSmsTXT, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s.setAdapter(adapter);
            // Re-reads the selected position and reloads the key, limit and texts for it through
            // Set(int).
            s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    Spinner s = (Spinner) findViewById(R.id.spnEnsmsText);
                    int pos = s.getSelectedItemPosition();
                    Set(pos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        } catch (Exception e) {
            // A failure while wiring the spinner only shows a toast, and the text watcher below is
            // still installed.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        EditText txt = (EditText) findViewById(R.id.txtText);
        txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText txt = (EditText) findViewById(R.id.txtText);
                String s1 = txt.getText().toString();
                ((TextView) findViewById(R.id.txtCount)).setText((maxLength - s1.length()) + "/" + maxLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void Set(int index) {
        String name = "";
        String defaultName = "";
        // 10 is the limit for every position except 0. A position outside 0 to 5 keeps name and
        // defaultName empty.
        maxLength = 10;
        switch (index) {
            case 0:
                name = "MA";
                defaultName = "آژیر دزدگیر";
                maxLength = 40;
                break;
            case 1:
                name = "Z1";
                defaultName = "زون1";
                break;
            case 2:
                name = "Z2";
                defaultName = "زون2";
                break;
            case 3:
                name = "Z3";
                defaultName = "زون3";
                break;
            case 4:
                name = "Z4";
                defaultName = "زون4";
                break;
            case 5:
                name = "Z5";
                defaultName = "زون5";
                break;
        }
        // Shows the stored text for the key, or the default label when nothing is stored yet.
        String s1 = mshDevice.getValue(name, defaultName);
        InputFilter[] FilterArray = new InputFilter[1];
        // setFilters replaces the whole filter array, so this length filter becomes the field's
        // only filter.
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        ((EditText) findViewById(R.id.txtText)).setFilters(FilterArray);
        ((TextView) findViewById(R.id.txtCurrent)).setText(s1);
        EditText txt = (EditText) findViewById(R.id.txtText);
        String s2 = txt.getText().toString();
        // The filter limits only later edits, so existing text is cut here, e.g. 25 characters
        // typed under position 0 (limit 40) become 10 after switching to a zone. setText then
        // fires the watcher, and the counter is also set explicitly below.
        if (s2.length() > maxLength)
            s2 = s2.substring(0, maxLength);
        txt.setText(s2);
        ((TextView) findViewById(R.id.txtCount)).setText((maxLength - s2.length()) + "/" + maxLength);
    }

    public void onbtnSendClick(View view) {
        String message = "";
        Spinner s = (Spinner) findViewById(R.id.spnEnsmsText);
        int index = s.getSelectedItemPosition();
        // Positions 0 to 5 map to codes 90# to 95#, in the same order as the keys in Set(int).
        switch (index) {
            case 0:
                message = "90#";
                break;
            case 1:
                message = "91#";
                break;
            case 2:
                message = "92#";
                break;
            case 3:
                message = "93#";
                break;
            case 4:
                message = "94#";
                break;
            case 5:
                message = "95#";
                break;
            case 6:
                message = "";
                break;
        }
        // name keeps the code without its first character, e.g. "91#" gives "1#".
        name = message.substring(1);
        value = ((EditText) findViewById(R.id.txtText)).getText().toString();
        // The code comes before "pass", so Send's first-match replacement hits this token and not
        // one inside the typed text. For example, "92#pass" plus "Door" becomes "92#1234Door" with
        // password 1234.
        message = message + "pass" + value;
        Send(message, "آیا پیامک ارسال شود؟");
    }

    void Save(String name, String value) {
        mshDevice.putValue(name, value);
    }

    /**
     * Shows the stored value for the key, or blank when it is absent.
     */
    void Set(String name) {
        String s1 = mshDevice.getValue(name, "");
        ((TextView) findViewById(R.id.txtCurrent)).setText(s1);
    }

    /**
     * Send fills these, and the yes-button listener reads them. name and value hold the last code
     * suffix and text taken by onbtnSendClick.
     */
    static String smsMessage;
    static String phoneNumber;
    static String password;
    static String name;
    static String value;

    public void Send(String smsMessage) {
        Send(smsMessage, "آیا پیامک ارسال شود؟");
    }

    public void Send(final String _smsMessage, String msg) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        smsMessage = _smsMessage.replaceFirst("pass", password);
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The rate check runs only after the user confirms, and send failures show the
                    // failure toast.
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
     * Uses the same gate as the other screens and shares "SMSdate". It passes when now plus one
     * second is after the stored time and then pushes that time 25 s ahead. Otherwise it shows the
     * error dialog and returns false.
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
