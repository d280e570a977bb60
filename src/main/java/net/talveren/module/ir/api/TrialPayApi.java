package net.talveren.module.ir.api;

/**
 * Registry key type for TrialPay offer walls, inheriting only executeOfferWall.
 */
public interface TrialPayApi extends IndirectRevenueOfferWallApi {
}
