package com.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.drabetro.loachaos.R;
import com.game.Channel;
import com.game.GameStart;
import com.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** OpenWebView shows the page in WebViewActivity; OpenURL starts a VIEW intent. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void openWebViewLoadsPageAndBackCloses() {
        MainActivity main = GameStart.launch();
        GameStart.message(main, "OpenWebView", "http://x.test/page");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://x.test/page", intent.getStringExtra("data"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.inner_webView);
        assertEquals("http://x.test/page", shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.layout_title_btn_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void openUrlStartsViewIntentForTrimmedAddress() {
        MainActivity main = GameStart.launch();
        GameStart.message(main, "OpenURL", " http://x.test/a ");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://x.test/a"), intent.getData());
        // A null address starts nothing.
        ReflectionHelpers.<Channel>getField(main, "mChannel").openURL(null);
        GameStart.drain(main);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
