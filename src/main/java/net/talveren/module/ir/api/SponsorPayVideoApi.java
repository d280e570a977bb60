/*
 * Registry key type for SponsorPay video, inheriting only executeVideo.
 */
package net.talveren.module.ir.api;

public interface SponsorPayVideoApi extends IndirectRevenueVideoApi {
}
