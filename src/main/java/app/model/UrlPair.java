/*
 * Holds a primary and a secondary url for one link.
 */
package app.model;

import app.core.data.util.StringUtil;

public class UrlPair {
    private String primaryUrl;
    private String secondaryUrl;

    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    /**
     * Valid only when StringUtil.isEmpty reports neither url empty; one url alone is not enough.
     */
    public boolean isValid() {
        return !StringUtil.isEmpty(primaryUrl) && !StringUtil.isEmpty(secondaryUrl);
    }

    public void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }

    public void setPrimaryUrl(String primaryUrl) {
        this.primaryUrl = primaryUrl;
    }
}
