/*
 * Plain holder for one service's ids, URLs, billing fields and terms.
 */
package com.platfrom.data;

/** A service picked on the home list, with what playing it needs. */
public final class ServiceData {
    public String serviceId;
    public String name;
    public String contentUrl;
    public String thumbnailUrl;
    public boolean adEnabled;
    /**
     * An int here, while ScreenProperties.serviceType is a String, so copying one to the other
     * needs a conversion.
     */
    public int serviceType;
    public String accessInfoRequired;
    public String packageId;
    public String purchaseDataId;
    public String termsText;
    public String subscriptionType;
}
