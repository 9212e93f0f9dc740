/*
 * Main menu: each button handler opens one feature screen with an explicit Intent, and the exit
 * handler sends the user to the home screen. onCreate gives mshDevice the application context
 * before the layout is shown. The other screens read and write their stored values through
 * mshDevice. Each handler takes a View, which is the signature an android:onClick handler needs.
 */
package ir.rentazo.vilsotech520;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

public class MenuActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is passed rather than the activity, so the stored reference is
        // not tied to this screen's lifetime.
        mshDevice.setAppContext(getApplicationContext());
        setContentView(R.layout.activity_menu_old3);
    }

    public void onbtnAlarmClick(View v){
        Intent intent=new Intent(this,AlarmTimeActivity.class);
        startActivity(intent);
    }

    public void onbtnSpeakerClick(View v){
        Intent intent=new Intent(this,Speaker.class);
        startActivity(intent);
    }

    public void onbtnInStatusClick(View v){
        Intent intent=new Intent(this,InStatusActivity.class);
        startActivity(intent);
    }

    public void onbtnRemoteNameClick(View v){
        Intent intent=new Intent(this,RemoteNamesActivity.class);
        startActivity(intent);
    }

    public void onbtnSettingClick(View v){
        Intent intent=new Intent(this,SettingsActivity.class);
        startActivity(intent);
    }

    public void onbtnNumbersClick(View v){
        Intent intent=new Intent(this,PhonesActivity.class);
        startActivity(intent);
    }

    public void onbtnTextClick(View v){
        Intent intent=new Intent(this,EnSmsTextActivity.class);
        startActivity(intent);
    }

    public void onbtnOutStatusClick(View v){
        // This button opens the output-name editor, not the output control screen.
        Intent intent=new Intent(this,OutNamesActivity.class);
        startActivity(intent);
    }

    public void onbtnLanguageClick(View v){
        Intent intent=new Intent(this,LanguageActivity.class);
        startActivity(intent);
    }

    public void onbtnSecretClick(View v){
        Intent intent=new Intent(this,SecretReportActivity.class);
        startActivity(intent);
    }

    public void onbtnAboutUsClick(View v){
        Intent intent=new Intent(this,AboutUsActivity.class);
        startActivity(intent);
    }

    public void onbtnExitClick(View v){
        // Starts the home screen, then finish removes this menu from the back stack; the process
        // itself is not ended.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        finish();
    }

    public void onbtnHelpClick(View v){
        Intent intent=new Intent(this,HelpActivity.class);
        startActivity(intent);
    }

    public void onbtnChargeClick(View v){
        Intent intent=new Intent(this,ChargeActivity.class);
        startActivity(intent);
    }
    public void onbtnSignalClick(View v){
        Intent intent=new Intent(this,SignalActivity.class);
        startActivity(intent);
    }
    public void onbtnRRemoveClick(View v){
        // Opens Rremote, the only screen here launched by a handler whose name differs from the
        // class name.
        Intent intent=new Intent(this,Rremote.class);
        startActivity(intent);
    }

}
