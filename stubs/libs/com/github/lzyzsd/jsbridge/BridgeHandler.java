// Stand-in for JsBridge 1.0.4 (com.github.lzyzsd.jsbridge), not served by any registry: only the members this app calls.
package com.github.lzyzsd.jsbridge;

/**
 * Handles messages from the page's bridge; nothing here sends any.
 */
public interface BridgeHandler {
}
