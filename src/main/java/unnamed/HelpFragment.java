/*
 * Hosts a WebView for help pages stored as raw text resources. Links under the help asset prefix
 * are intercepted by HelpWebViewClient, which loads the matching raw text and hands it to the
 * WebView with the prefix as base URL, so relative links in those pages pass through the same
 * interception; other URLs load normally. The last requested URL is kept for getUrl. bindToView
 * must run before loadUrl, since the WebView and its client are both created there.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.controls.fragments.VerticalScrollView;

public class HelpFragment extends LayoutFragment implements ViewBindable {

    private static final String HELP_ASSET_PREFIX = "file:///android_asset/help/";

    private String url;
    private WebView webView;
    private HelpWebViewClient webViewClient;


    class HelpWebViewClient extends WebViewClient {
        private HelpWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            HelpFragment.this.url = url;
            boolean overriden;
            if (url.startsWith(HELP_ASSET_PREFIX)) {
                String path = url.substring(HELP_ASSET_PREFIX.length());
                String data = ResourceHelper.loadRawText(path.replace(".htm", "").replace(".htm", ""));
                view.loadDataWithBaseURL(HELP_ASSET_PREFIX, data,
                        "text/html", "utf-8", url);

                // must return true to override clicked link
                overriden = true;
            } else {
                overriden = super.shouldOverrideUrlLoading(view, url);
            }
            return overriden;
        }
    }

    public String getUrl() {
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_dialog, container);
        bindToView(view);
        return view;
    }// onCreateView

    public void loadUrl(String url) {
        // Calls the client directly so asset pages take the raw-text route here as well; the
        // WebView loads the URL itself only when the client declines.
        if (!webViewClient.shouldOverrideUrlLoading(webView, url)) {
            webView.loadUrl(url);
            this.url = url;
        }
    }

    @Override
    public void bindToView(View view) {
        VerticalScrollView.makeScrollable(view);

        webView = (WebView) view.findViewById(R.id.help_web_view);
        webViewClient = new HelpWebViewClient();
        webView.setWebViewClient(webViewClient);
    }

}
