/*
 * Bottom sheet that hosts a WebView opening a fixed payment page, with a progress bar that tracks
 * the load and a close icon. onCreateView binds the views and calls load to enable JavaScript and
 * start the request. It then attaches a chrome client that feeds load percentages into the bar and
 * a view client that shows the bar when a page starts and hides it when the page finishes.
 */
package com.gmail.magpro116.debt.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogPaypal extends BottomSheetDialogFragment {

    View view;
    WebView webview;
    ProgressBar progress;
    ImageView imgClose;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_paypal, container, false);

        imgClose=view.findViewById(R.id.imgClose);
        webview=view.findViewById(R.id.webPayPal);
        progress=view.findViewById(R.id.progress);

        load();

        // A max of 100 matches the 0 to 100 range that onProgressChanged reports. Starting at 1
        // keeps a small sliver visible before the first report arrives.
        progress.setMax(100);
        progress.setProgress(1);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new navigation shows the bar again, even after an earlier page hid it.
                progress.setVisibility(View.VISIBLE);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webview.loadUrl("www.google.com");
            }
            @Override
            public void onLoadResource(WebView view, String url) {
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    public void load() {
        // JavaScript is switched on before loadUrl so the page's scripts run on the very first
        // load.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.loadUrl("https://www.paypal.me/sampleuser/15");
    }

}
