/*
 * Debug screen that shows the string from mshDevice.getAll() in an output box. Its button either
 * shows that dump again when the input is "all" or shows what SmsReceiver.getPersianText returns
 * for the typed text.
 */
package ir.rentazo.vilsotech520;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class DebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is handed to mshDevice before this activity's first read from
        // it.
        mshDevice.setAppContext(getApplicationContext());
        setContentView(R.layout.activity_debug);
        EditText out = (EditText) findViewById(R.id.edtOutput);
        String s = mshDevice.getAll();
        out.setText(s);
    }

    public void btnclick(View view) {
        EditText txt = (EditText) findViewById(R.id.edtInput);
        String in = txt.getText().toString();
        if (in.equals("all")) {
            EditText out = (EditText) findViewById(R.id.edtOutput);
            String s = mshDevice.getAll();
            out.setText(s);
        } else {
            EditText out = (EditText) findViewById(R.id.edtOutput);
            String s = SmsReceiver.getPersianText(in, getApplicationContext(), null);
            out.setText(s);
        }
    }
}
