/*
 * Shows the privacy policy page stored in SplashConfig.privacyLink in a WebView with JavaScript
 * and zoom enabled. A toolbar's up button closes the screen. http and https navigation stays in
 * the WebView, other schemes go to external apps, and load errors appear as short toasts. Nothing
 * loads while no link is stored.
 */
package tools.soft.videomesephotonikale.aaaaaaa.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.aaaaaaa.config.SplashConfig;

public class WebActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Privacy Policy");
        }

        // Find the web view
        webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Initial scale 1 together with overview mode and a wide viewport makes the page open
        // zoomed out to fit its full width on screen.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // http(s) links load in this WebView; any other scheme is handed
        // to a matching app through an ACTION_VIEW intent, if one is installed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String
                    description, String failingUrl) {
                Toast.makeText(WebActivity.this, description,
                        Toast.LENGTH_SHORT).show();
            }

            // Returning false lets the WebView load the URL itself. Returning true marks the link
            // as consumed here, even when no app could open it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    handled = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles this scheme; the link is not opened.
                    }
                }
                return handled;
            }
        });

        // SplashActivity2 sets privacyLink from cached JSON; while it is still null the WebView
        // stays blank.
        if (SplashConfig.privacyLink != null) {
            webView.loadUrl(SplashConfig.privacyLink);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu pMenu) {
        return super.onCreateOptionsMenu(pMenu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The toolbar's up button arrives as android.R.id.home and finishes this screen; the
     * superclass call still runs for every item.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem pItem) {
        int id = pItem.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(pItem);
    }
}
