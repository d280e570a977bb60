/*
 * Holds eleven strings for a pay table's background, four pay info entries, and enabled and
 * disabled home, next and previous states.
 */
package jp.talveren.casino.vo;

public class PayTableAssetsVO implements VO {
	public String background;
	public String pay_info_1;
	public String pay_info_2;
	public String pay_info_3;
	public String pay_info_4;
	public String home_disabled;
	public String home_enabled;
	public String next_disabled;
	public String next_enabled;
	public String previous_disabled;
	public String previous_enabled;
}
