// Stand-in for Tencent XG push's XGLocalMessage: a notification the app shows through XGPushManager.
package com.tencent.android.tpush;

import org.json.JSONObject;

import java.util.HashMap;

public class XGLocalMessage {
    private String title = "";
    private String content = "";
    private String customContent = "";
    private int style_id;
    private long builderId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomContent(HashMap<String, String> customContent) {
        this.customContent = new JSONObject(customContent).toString();
    }

    public void setStyle_id(int style_id) {
        this.style_id = style_id;
    }

    /**
     * Never read here, so notifications ignore it; the SDK picks a registered notification builder
     * by it.
     */
    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
