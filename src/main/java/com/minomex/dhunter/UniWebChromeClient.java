package com.minomex.dhunter;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the full-screen web view; UniWebViewCustomViewActivity has it hide its
 * custom view.
 */
public class UniWebChromeClient extends WebChromeClient {
}
