// Stand-in for the Alibaba feedback SDK: no feedback service is here, so its page never opens.
package com.alibaba.sdk.android.feedback.impl;

public class FeedbackAPI {
    public static void init(android.app.Application application) {
    }

    public static void openFeedbackActivity() {
    }

    public static void cleanActivity() {
    }
}
