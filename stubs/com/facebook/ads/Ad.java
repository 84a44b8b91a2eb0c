// Stand-in for the Facebook Audience Network SDK (not served here): an ad of any kind.
package com.facebook.ads;

/**
 * Empty in this stub; the SDK's Ad declares destroy() and getPlacementId().
 */
public interface Ad {
}
