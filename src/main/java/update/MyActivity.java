/*
 * An empty Activity subclass that adds nothing to what Activity already does.
 */
package update;

import android.app.Activity;

public class MyActivity extends Activity {
}
