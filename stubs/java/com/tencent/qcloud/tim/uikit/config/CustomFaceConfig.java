// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): custom face (emoji) settings.
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
