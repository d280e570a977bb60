/*
 * Pairs a pay table's config string with its asset names.
 */
package jp.talveren.casino.vo;

public class PayTableVO {
	public String config;
	public PayTableAssetsVO assets;
}
