package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX AppCompat's AppCompatActivity (an AAR on a registry we can't reach): a
 * plain framework Activity; the framework theme gives the action bar.
 */
public class AppCompatActivity extends Activity {
}
