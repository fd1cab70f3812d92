// Stand-in for TopOn's native ad material under its shipped name: a self-rendered image ad (texts and image urls,
// no media view, no icon view of its own, not a template).
package com.anythink.nativead.b.a;

import android.view.View;

public class a_2 {
    private final String title;
    private final String description;
    private final String callToAction;
    private final String iconUrl;
    private final String mainImageUrl;
    private final String adFrom;

    public a_2(String title, String description, String callToAction, String iconUrl, String mainImageUrl, String adFrom) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.mainImageUrl = mainImageUrl;
        this.adFrom = adFrom;
    }

    public View getAdMediaView(Object... args) {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return iconUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getAdChoiceIconUrl() {
        return "";
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return description;
    }

    public String getCallToActionText() {
        return callToAction;
    }

    public String getAdFrom() {
        return adFrom;
    }
}
