package jp.talveren.casino.vo;

import java.util.HashMap;

import jp.talveren.casino.Config;

/**
 * 
 * This value object is used for deserialization purposes.
 * This class is created to hold progressive betting amount.
 * Field access specifier set as public as Jackson need auto access and process it.
 *
 */
public class JackpotInfoVO implements VO {
	/**
	 * The first ticker's values, keyed by name.
	 */
	public HashMap<String, Double> ticker_1;

	/**
	 * The second ticker's values.
	 */
	public String[] ticker_2;

	/**
	 * Returns back the formatted values of ticker_1, separated by spaces.
	 */
	public String getTickerOne() {
		// Values follow the HashMap's iteration order, which is not insertion order, so the
		// position of each number in the result is not fixed.
		String str = "";
		for (Double val : ticker_1.values()) {
			str += Config.formatInteger(val);
			str += " ";
		}
		// trim drops the trailing space; an empty map gives an empty string.
		return str.trim();
	}

	/**
	 * Returns back the value of ticker_2.
	 */
	public String[] getTickerTwo() {
		return ticker_2;
	}

	/**
	 * Returns back the formatted value of the current_payout key from ticker_1.
	 */
	public String getCurrentJackpot(){
		// Unboxing throws a NullPointerException when current_payout is absent from ticker_1.
		double bet = ticker_1.get("current_payout");
		return Config.formatInteger(bet);
	}

	/**
	 * Returns back the value of the current_payout key from ticker_1.
	 */
	public double getCurrentJackpotAmount(){
		// Throws a NullPointerException when current_payout is missing, the same as
		// getCurrentJackpot.
		return ticker_1.get("current_payout").doubleValue();
	}
}
