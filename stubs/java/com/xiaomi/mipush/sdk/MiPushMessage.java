// Stand-in for Xiaomi push's message (push SDK, not reachable here).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
