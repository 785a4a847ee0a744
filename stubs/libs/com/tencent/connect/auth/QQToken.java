// Stand-in for the QQ open SDK (com.tencent.connect, com.tencent.open), not served by any registry: only the members this app calls.
package com.tencent.connect.auth;

public class QQToken {
}
