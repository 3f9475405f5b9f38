// Stand-in for vivo push's notification message (push SDK, not reachable here).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
