/*
 * Mutable bean of what the player shows and the filters chosen. Common.saveScreenProperties stores
 * instances by reference in a static map under a key. A stored instance is therefore shared: later
 * setter calls on it are seen by anyone who reads it back with getScreenProperties.
 */
package com.platfrom.data;

import java.util.List;

/** What the player shows: the service, and the filters chosen on its screen. */
public final class ScreenProperties {
    public String title;
    public String serviceName;
    public String contentUrl;
    public String thumbnailUrl;
    public boolean adEnabled;
    public String serviceType;
    public String name;
    public String category;
    public String type;
    public String genre;
    public String channel;
    public String mode;
    public List filters;
    public boolean optionChecked;

    /**
     * The setters assign as given, with no checks, so null values are kept.
     */
    public void setTitle(String title) { this.title = title; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public void setAdEnabled(boolean adEnabled) { this.adEnabled = adEnabled; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public void setName(String name) { this.name = name; }
    public void setCategory(String category) { this.category = category; }
    public void setType(String type) { this.type = type; }
    public void setGenre(String genre) { this.genre = genre; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setMode(String mode) { this.mode = mode; }
    public void setFilters(List filters) { this.filters = filters; }
    public void setOptionChecked(boolean optionChecked) { this.optionChecked = optionChecked; }
}
