/*
 * Read-only settings contract for the module: the two provider-name lists plus per-provider IDs
 * and keys, which provider code such as the Aarki implementation reads through
 * IndirectRevenueModule.getConfig().
 */
package net.talveren.module.ir.config;

import net.talveren.module.modules.ModuleConfig;

public interface IndirectRevenueModuleConfig extends ModuleConfig {

    String[] getOfferWallArray();

    String[] getOfferVideoArray();

    String getTrialPayIntegrationUrl();

    String getAarkiAppId();

    String getAarkiPlacementId();

    String getAarkiSecurityKey();

    String getAdColonyAdcAppId();

    String getAdColonyVideoZone1();

    String getFlurryApiKey();

    String getSponsorPayAppId();

    String getSponsorPaySecurityToken();

}
