/*
 * Plain holder; PackageAdapter reads its fields and casts each entry of packages to PackageData.
 */
package com.platfrom.data;

import android.view.LayoutInflater;

import java.util.List;

/**
 * One gallery item of the overflow screens (a pack, or a settings entry), or, through packages,
 * the list of them that a screen shows.
 */
public final class PackageData {
    public String name;
    public String description;
    public String title;
    public String genreName;
    public String imageUrl;
    public String itemId;
    public String packageId;
    public String selectionId;
    /**
     * Written by PackageAdapter on every bind, with the first-of-genre or normal background.
     */
    public int backgroundResId;
    public String subscribed;
    public String subscribedPurchaseId;
    public String purchaseDataId;
    public String subscriptionType;
    public String termsOfUse;
    public LayoutInflater inflater;
    /**
     * Entries are PackageData; PackageAdapter casts each one.
     */
    public List packages;
}
