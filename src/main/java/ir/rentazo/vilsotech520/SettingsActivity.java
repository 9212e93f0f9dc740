/*
 * Shows and edits the active device's number and password. On creation both fields are filled from
 * mshDevice, and the OK handler writes the typed text back under the active device's keys and
 * closes the screen.
 */
package ir.rentazo.vilsotech520;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

/**
 * The device's phone number (as 09121234567) and its password, to which and with which every
 * command is sent.
 */
public class SettingsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Runs after setContentView, since the fields it fills exist only once the layout is set.
        init();
    }

    private void init(){
        ((EditText)findViewById(R.id.txtNumber)).setText(mshDevice.getActiveDeviceNumber());
        ((EditText)findViewById(R.id.txtPassword)).setText(mshDevice.getActiveDevicePassword());
    }
    public void onbtnOKClick(View view){
        String number =  ((EditText)findViewById(R.id.txtNumber)).getText().toString();
        String password =  ((EditText)findViewById(R.id.txtPassword)).getText().toString();

        // Kept under "<active id>_number", the key that getActiveDeviceNumber and getDeviceCount
        // read. An empty field is stored too, and because getDeviceCount only checks that the key
        // exists, the device still counts.
        mshDevice.putValue("number",number);
        mshDevice.putValue("password",password);

        finish();
    }
}
