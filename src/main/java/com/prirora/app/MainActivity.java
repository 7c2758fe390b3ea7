/*
 * Wraps the Capacitor bridge's WebView chrome client so that page console output is also written
 * to the Android log, while the bridge's client still handles its events. The existing client is
 * captured once the bridge is set up, and each overridden callback forwards to it, falling back to
 * WebChromeClient's defaults when none was set. Callbacks not overridden here get
 * WebChromeClient's defaults rather than the bridge client's.
 */
package com.prirora.app;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final WebView wv = getBridge().getWebView();
        // Captured before the replacement below, because reading it afterwards would return the
        // wrapper itself and make every callback call itself.
        WebChromeClient originalClient = wv.getWebChromeClient();

        // Log console messages, delegating everything else to the bridge's client.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("WebViewConsole",
                    "L" + cm.lineNumber() + ": " + cm.message());
                // With no original client, true reports the message as handled; otherwise the
                // original client's answer is passed back.
                return originalClient != null
                    ? originalClient.onConsoleMessage(cm)
                    : true;
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (originalClient != null) {
                    originalClient.onProgressChanged(view, newProgress);
                } else {
                    super.onProgressChanged(view, newProgress);
                }
            }
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Whoever receives the request must grant or deny it, so exactly one path handles
                // it; the default implementation denies.
                if (originalClient != null) {
                    originalClient.onPermissionRequest(request);
                } else {
                    super.onPermissionRequest(request);
                }
            }
            @Override
            public boolean onShowFileChooser(WebView view,
                    ValueCallback<Uri[]> cb,
                    FileChooserParams fsp) {
                // The result is passed back because returning true means the receiver has
                // committed to invoking cb.
                if (originalClient != null) {
                    return originalClient.onShowFileChooser(view, cb, fsp);
                }
                return super.onShowFileChooser(view, cb, fsp);
            }
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    GeolocationPermissions.Callback callback) {
                if (originalClient != null) {
                    originalClient.onGeolocationPermissionsShowPrompt(origin, callback);
                } else {
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            }
        });
    }
}
