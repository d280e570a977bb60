/*
 * Registry key type for AdColony video, inheriting only executeVideo.
 */
package net.talveren.module.ir.api;

public interface AdColonyApi extends IndirectRevenueVideoApi {
}
