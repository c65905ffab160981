// Stand-in for androidx.appcompat (not served here): the screens only use what Activity has.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
