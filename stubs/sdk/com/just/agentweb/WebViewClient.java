/*
 * A stand-in for AgentWeb's WebViewClient (com.just.agentweb), which no registry here serves: the platform's
 * client, which the app subclasses.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
