/*
 * Registry key type for SponsorPay offer walls, inheriting only executeOfferWall.
 */
package net.talveren.module.ir.api;

public interface SponsorPayApi extends IndirectRevenueOfferWallApi {
}
