package com.free.iab.vip.ad.bean;

import java.io.Serializable;

/**
 * A house ad: an AdUnit with its own text, image URL, button label and click action.
 */
public class CustomAdCfg extends AdUnit {
    private String sid;
    private String title;
    private String content;
    private String img;
    private String actionBtn;
    private Action action;

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getActionBtn() {
        return actionBtn;
    }

    public Action getAction() {
        return action;
    }

    /**
     * type 1 opens the app store with detail, 2 opens the URL in detail, 3 is handed to the show
     * callback.
     */
    public static class Action implements Serializable {
        private int type;
        private String detail;

        public int getType() {
            return type;
        }

        public String getDetail() {
            return detail;
        }
    }
}
