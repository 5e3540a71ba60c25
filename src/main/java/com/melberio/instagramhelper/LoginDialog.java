/*
 * Shows the OAuth authorize page in a WebView and turns the redirect into a result. It watches
 * each page start and catches the load of redirectUri: a URL fragment yields the token and
 * onSuccess, while a missing fragment means the user refused. onDismiss reports cancellation only
 * when neither outcome was sent, so each dialog gives the listener at most one answer. clientId
 * and redirectUri are read from the Instagram singleton when the dialog is constructed, so that
 * singleton must be initialized first.
 */
package com.melberio.instagramhelper;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoginDialog extends DialogFragment {
    WebView webView;
    /**
     * The two %s slots take clientId then redirectUri, in the order the format call in
     * onCreateView passes them.
     */
    String token, authUrl = "https://instagram.com/oauth/authorize/?client_id=%s&redirect_uri=%s&response_type=token&scope=likes", clientId = Instagram.getInstance().getClientId(), redirectUri = Instagram.getInstance().getRedirectUri();
    LoginListener listener;

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
        // A dialog the system recreates has lost its listener, so it closes; the user logs in
        // again from the screen.
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, true);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.startsWith(redirectUri)) {
                    Uri uri = Uri.parse(url);
                    if (uri.getFragment() != null) {
                        // Stripping the access_token= prefix leaves the token, so a fragment of
                        // access_token=abc gives abc; token stays set, so onDismiss sends no
                        // cancel.
                        token = uri.getFragment().replace("access_token=", "");
                        listener.onSuccess(token);
                    } else {
                        listener.onFailure("User denied.");
                        // Answered; onDismiss adds no second callback.
                        listener = null;
                    }
                    dismiss();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        webView.loadUrl(String.format(authUrl, clientId, redirectUri));
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismiss without a token, and not yet answered, reports cancellation.
        if (token == null && listener != null)
            listener.onFailure("User cancelled the dialog.");
    }

    public interface LoginListener {
        void onSuccess(String token);

        void onFailure(String error);
    }
}
