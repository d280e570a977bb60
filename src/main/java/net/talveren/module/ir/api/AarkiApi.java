/*
 * Registry key type for Aarki offer walls, inheriting only executeOfferWall.
 */
package net.talveren.module.ir.api;

public interface AarkiApi extends IndirectRevenueOfferWallApi {
}
