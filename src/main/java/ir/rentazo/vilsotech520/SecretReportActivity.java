/*
 * A screen that only inherits ActionBarActivity; a menu button opens it.
 */
package ir.rentazo.vilsotech520;

import android.support.v7.app.ActionBarActivity;

public class SecretReportActivity extends ActionBarActivity {
}
