/*
 * Plain holder of one pack's ids, name and terms.
 */
package com.platfrom.data;

/** The pack of a movie, as the movies screen offers it. */
public final class PackData {
    public String packId;
    public String packName;
    public String subscriptionType;
    public String termsAndConditions;
}
