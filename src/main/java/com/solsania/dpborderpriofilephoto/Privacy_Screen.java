/*
 * Shows the bundled privacy policy page in a WebView, with a spacer below the status bar and a
 * back button that closes the screen. Creating AppUtils here refreshes its shared context and
 * preferences.
 */
package com.solsania.dpborderpriofilephoto;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Privacy_Screen extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton;
    ImageView statusBarSpacer;
    WebView policyWebView;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ppBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_screen);
        new AppUtils(this);
        statusBarSpacer = findViewById(R.id.statusimg6);
        
        // Set before the first layout pass, so the spacer is drawn at this height without a new
        // layout request.
        statusBarSpacer.getLayoutParams().height = AppUtils.getStatusBarHeight(this);

        backButton = findViewById(R.id.ppBack);
        backButton.setOnClickListener(this);
        
        policyWebView = findViewById(R.id.wvprivacy);
        policyWebView.loadUrl("file:///android_asset/privacypolicy.html");
    }
}
