/*
 * Plain holder whose public fields callers set and read directly.
 */
package com.platfrom.data;

/** Access details of the service being played: whether it takes an ad, and its ids. */
public final class AccessInfoData {
    public boolean isAdEnabled;
    public String serviceId;
    public String serviceTypeId;
}
