// Stand-in for JsBridge 1.0.4 (com.github.lzyzsd.jsbridge), not served by any registry: only the members this app calls.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
}
