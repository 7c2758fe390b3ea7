/*
 * Robolectric tests that drive MainActivity's web chrome client directly. The start method marks
 * the host as debuggable with a WebView package, builds the activity, and keeps the bridge's
 * WebView and its chrome client in fields for each test. Each test calls one client callback, then
 * plays the system's part by answering the activity's next started-for-result intent. It then
 * checks what reached the page's callback or the log.
 */
package com.prirora.app;

import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.webkit.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView webView;
    private WebChromeClient client;

    @Before
    public void start() {
        // The host's part: a WebView, and a debug build, whose bridge logs.
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.versionName = "120.0.0";
        // Both host settings are made before the activity is built, so its startup already sees
        // them.
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.getBridge().getWebView();
        client = webView.getWebChromeClient();
    }

    @Test
    public void startLoadsThePageThroughTheWrapper() {
        assertEquals("http://localhost", shadowOf(webView).getLastLoadedUrl());
        // A chrome client nested in MainActivity shows the activity replaced the bridge's own
        // client with its wrapper.
        assertEquals(MainActivity.class, client.getClass().getEnclosingClass());
    }

    @Test
    public void consoleIsLoggedAndReachesTheBridgeClient() {
        assertTrue(client.onConsoleMessage(new ConsoleMessage("hi", "app.js", 12, ConsoleMessage.MessageLevel.LOG)));
        // The console line number 12 comes out as the prefix "L12: " ahead of the message text.
        assertEquals("L12: hi", ShadowLog.getLogsForTag("WebViewConsole").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("Capacitor/Console").size());
    }

    @Test
    public void permissionsFollowAndroidsAnswer() {
        PermissionRequest camera = mock(PermissionRequest.class);
        when(camera.getResources()).thenReturn(new String[] { PermissionRequest.RESOURCE_VIDEO_CAPTURE });
        client.onPermissionRequest(camera);
        // A single granted result is enough for the camera request to be granted.
        answer(PERMISSION_GRANTED);
        verify(camera).grant(any());
        GeolocationPermissions.Callback location = mock(GeolocationPermissions.Callback.class);
        client.onGeolocationPermissionsShowPrompt("http://localhost", location);
        // Both results are denied, so the callback gets the origin with allow false and retain
        // false.
        answer(PERMISSION_DENIED, PERMISSION_DENIED);
        verify(location).invoke("http://localhost", false, false);
    }

    // The system answers the app's permission prompt.
    private void answer(int... results) {
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The reply is a copy of the prompt intent with the results under the extra key the system
        // uses.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent(prompt).putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void fileChooserHandsPickedFilesToThePage() {
        WebChromeClient.FileChooserParams input = mock(WebChromeClient.FileChooserParams.class);
        // No accept types, so nothing narrows the picker beyond the intent's wildcard type.
        when(input.getAcceptTypes()).thenReturn(new String[0]);
        when(input.createIntent()).thenReturn(new Intent().setType("*/*"));
        ValueCallback<Uri[]> page = mock(ValueCallback.class);
        client.onShowFileChooser(webView, page, input);
        Uri a = Uri.parse("content://a"), b = Uri.parse("content://b");
        Intent picked = new Intent();
        // Two URIs in the clip data stand for a multi-file pick, and the page must receive both in
        // order.
        picked.setClipData(ClipData.newRawUri("", a));
        picked.getClipData().addItem(new ClipData.Item(b));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        verify(page).onReceiveValue(new Uri[] { a, b });
    }
}
