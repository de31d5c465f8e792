// Stand-in for appcompat-v7's ActionBarActivity (an AAR, not on the class path): the app's
// activities use nothing of it beyond the support-v4 FragmentActivity it extends.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Empty here, while appcompat's ActionBarActivity adds methods such as getSupportActionBar.
 */
public class ActionBarActivity extends FragmentActivity {
}
