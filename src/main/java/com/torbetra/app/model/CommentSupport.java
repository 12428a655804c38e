/*
 * Reads a comment's id, support count and support flag from a JSON object, turning the text flag
 * into a boolean.
 */
package com.torbetra.app.model;

import com.welvelor.android.appsupport.StringUtils;

import org.json.JSONObject;

public class CommentSupport {
    private boolean supported;
    private int supportNum;

    private String commentId;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    /**
     * True only when the text equals "y"; any other value gives false.
     */
    public void setSupported(String supported) {
        this.supported = StringUtils.isEqual(supported, "y");
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public boolean isSupported() {
        return supported;
    }

    public int getSupportNum() {
        return supportNum;
    }

    /**
     * A null object leaves all three fields as they were; a missing count falls back to 0.
     */
    public void fromJson(JSONObject dataJson) {
        if (null != dataJson) {
            setCommentId(dataJson.optString("commentId"));
            setSupportNum(dataJson.optInt("supportNum", 0));
            setSupported(dataJson.optString("is_support"));
        }
    }
}
