/*
 * Registry key type for Flurry video, inheriting only executeVideo.
 */
package net.talveren.module.ir.api;

public interface FlurryApi extends IndirectRevenueVideoApi {
}
