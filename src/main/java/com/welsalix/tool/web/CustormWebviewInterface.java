/*
 * Host callbacks that travel to the web activity inside its launching Intent, so they must be
 * Serializable; one can claim an outgoing link, the other receives the close reason.
 */
package com.welsalix.tool.web;

import android.webkit.WebResourceRequest;

import java.io.Serializable;

public interface CustormWebviewInterface extends Serializable {
    boolean ProcessUrl(WebResourceRequest request);
    void OnClose(String des);
}
