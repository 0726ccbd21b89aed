/*
 * Drives the in-app browser screen under Robolectric: it is opened either from the home search box
 * or through the static lauchActivity helper, then the tests follow links in the same web view,
 * walk back through history, and check the title bar's scroll-driven fade, its icon swap and its
 * share and close buttons. The open helpers build WebActivity from the intent another activity
 * started, then take the WebView out of the TitleWebView at index 0 of the content frame. loaded()
 * records the last loaded URL in the shadow's history, which is what makes back navigation and the
 * same-page reload check observable.
 */
package com.cydemex.fish.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.cydemex.fish.Stage;
import com.cydemex.fish.app.home.HomeActivity;
import com.cydemex.fish.view.TitleWebView;
import com.cydemex.fish.widget.ShareDialog;
import com.cydemex.webvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebActivity activity;
    private WebView webView;

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Any content view other than a TitleWebView at index 0 makes this cast throw
        // ClassCastException.
        webView = ((TitleWebView) content.getChildAt(0)).getWebView();
    }

    private void open(String url, String title) {
        // The plain Activity only serves as the caller: the intent it records is the one
        // lauchActivity built, so the extras under test are the ones the helper sets.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.lauchActivity(caller, url, title);
        open(shadowOf(caller).getNextStartedActivity());
    }

    /** What the web engine does once a page has loaded: it enters the page in the history. */
    private ShadowWebView loaded() {
        ShadowWebView web = shadowOf(webView);
        // Each call adds one history entry, so the back test needs one call per page visited.
        web.pushEntryToHistory(web.getLastLoadedUrl());
        return web;
    }

    private int icon(int id) {
        // Returns the resource id the drawable was created from, so assertions compare R.drawable
        // ids rather than pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchForAUrlOpensItAndItsLinksInTheSameViewAndBackWalksThemThenCloses() throws Exception {
        Stage.up();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SearchView search = (SearchView) shadowOf(home).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("example.com/v", true);
        open(shadowOf(home).getNextStartedActivity());
        assertEquals("example.com/v", ((TextView) activity.findViewById(R.id.titlebar_middle_text)).getText().toString());
        ShadowWebView web = loaded();
        assertEquals("http://example.com/v", web.getLastLoadedUrl());
        assertFalse(webView.getSettings().getSavePassword());

        // true means the client took the link itself and loaded it in this same WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/v/2"));
        assertEquals("http://example.com/v/2", loaded().getLastLoadedUrl());

        // History holds /v and /v/2, so the first back returns to /v; the second finds no earlier
        // entry and finishes the activity.
        activity.onBackPressed();
        assertEquals("http://example.com/v", webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleBarFadesInAsThePageScrollsAndItsButtonsCloseAndShare() {
        open("http://example.com/v", "v");
        // Lets tasks posted during setup run before the first scroll.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = (TextView) activity.findViewById(R.id.titlebar_middle_text);
        // the bar is 48 px high: the fade runs from 48 to 96 px of scroll
        webView.scrollTo(0, 72);
        // (72 − 48) / 48 = 0.5, and past the bar height the dark close and share icons are
        // expected; at 10 px, below 48, alpha is 0 and the light icons return.
        assertEquals(0.5f, title.getAlpha(), 0.01f);
        assertEquals(R.drawable.title_btn_close_dark, icon(R.id.titlebar_left));
        assertEquals(R.drawable.title_btn_share_dark, icon(R.id.titlebar_right));
        webView.scrollTo(0, 10);
        assertEquals(0f, title.getAlpha(), 0f);
        assertEquals(R.drawable.login_close_icon, icon(R.id.titlebar_left));
        assertEquals(R.drawable.title_btn_share, icon(R.id.titlebar_right));

        activity.findViewById(R.id.titlebar_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.titlebar_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkToThePageShownReloadsIt() {
        open("http://example.com/v", "v");
        ShadowWebView web = loaded();
        // Same URL as the current entry: the client is expected to reload the page, so exactly one
        // reload is counted.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/v");
        assertEquals(1, web.getReloadInvocations());
    }
}
