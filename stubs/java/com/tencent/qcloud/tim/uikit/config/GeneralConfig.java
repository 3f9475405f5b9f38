// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): general settings.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
}
