// Stand-in for androidx.appcompat's AppCompatActivity, whose AAR can't be built here: the
// activities call only members of the platform Activity, so this adds none.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
}
