package tools.soft.videomesephotonikale.aaaaaaa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tools.soft.videomesephotonikale.R;

/**
 * Asks whether to exit. Yes finishes with RESULT_OK and "isExit" true, so the splash screens
 * close; No finishes without a result, so the splash stays.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.btn_exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("isExit", true));
                finish();
            }
        });
        findViewById(R.id.btn_exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called by NetworkChangeReceiver. This screen has nothing to reload.
     */
    public void onNetworkChange() {
    }
}
