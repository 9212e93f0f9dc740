/*
 * Edits the display names of the four outputs. init loads out1name to out4name into the edit
 * fields and falls back to numbered defaults. The OK button writes all four back and closes the
 * screen. OutputActivity reads the same keys each time it refreshes.
 */
package ir.rentazo.vilsotech520;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

public class OutNamesActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_names);
        init();
    }

    private void init(){
        String out1 = mshDevice.getValue("out1name", "خروجی 1");
        String out2 = mshDevice.getValue("out2name", "خروجی 2");
        String out3 = mshDevice.getValue("out3name", "خروجی 3");
        String out4 = mshDevice.getValue("out4name", "خروجی 4");
        ((EditText)findViewById(R.id.txtOut1)).setText(out1);
        ((EditText)findViewById(R.id.txtOut2)).setText(out2);
        ((EditText)findViewById(R.id.txtOut3)).setText(out3);
        ((EditText)findViewById(R.id.txtOut4)).setText(out4);
    }
    public void onbtnOKClick(View view){
        String out1 =  ((EditText)findViewById(R.id.txtOut1)).getText().toString();
        String out2 =  ((EditText)findViewById(R.id.txtOut2)).getText().toString();
        String out3 =  ((EditText)findViewById(R.id.txtOut3)).getText().toString();
        String out4 =  ((EditText)findViewById(R.id.txtOut4)).getText().toString();

        // All four are saved, changed or not; an empty field is stored as an empty string.
        mshDevice.putValue("out1name",out1);
        mshDevice.putValue("out2name",out2);
        mshDevice.putValue("out3name",out3);
        mshDevice.putValue("out4name",out4);

        // Only this button saves; leaving the screen any other way discards the edits.
        finish();
    }
}
