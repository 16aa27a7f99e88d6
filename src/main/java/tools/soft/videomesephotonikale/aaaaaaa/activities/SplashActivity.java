package tools.soft.videomesephotonikale.aaaaaaa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher. It only starts SplashActivity2 and closes when that screen finishes with RESULT_OK
 * (the user chose to exit).
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(this, SplashActivity2.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Called by NetworkChangeReceiver. This screen has nothing to reload.
     */
    public void onNetworkChange() {
    }
}
