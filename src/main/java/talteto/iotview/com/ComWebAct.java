package talteto.iotview.com;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import libp.camera.tool.UtilLanguage;

import talteto.iotview.com.databinding.ComActWebBinding;

/**
 * A web page with a title bar. The intent gives the title (EXTRA_ATC_WEB_TITLE) and the page
 * (EXTRA_ATC_WEB_URL); the page loads at once when EXTRA_ATC_WEB_URL_LOAD is true, otherwise a
 * subclass loads webUrl once it has the page's data in webData.
 */
public class ComWebAct extends ComBindAct<ComActWebBinding> {

    protected String webUrl;
    /** What the page asks the app for through its script interface. */
    protected String webData = "";
    protected String language = UtilLanguage.getLanguage();

    @Override
    public int getLayoutId() {
        return R.layout.com_act_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(R.id.toolbar, true);
        binding.toolbar.setTitle(getIntent().getStringExtra("EXTRA_ATC_WEB_TITLE"));
        webUrl = getIntent().getStringExtra("EXTRA_ATC_WEB_URL");

        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The pages are files: the app's assets and the H5 bundle unzipped in its storage.
        settings.setAllowFileAccess(true);
        // Links open in this page, not in a browser.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                binding.progressBar.setProgress(newProgress);
                binding.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        if (getIntent().getBooleanExtra("EXTRA_ATC_WEB_URL_LOAD", false)) {
            binding.webView.loadUrl(webUrl);
        }
    }

    /** Back steps back through the page's history before it closes the screen. */
    @Override
    public void onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
