/*
 * Serializable data holder for a frenzy result: state, rewards, raw and final points, coins earned
 * and description lines. The only logic maps a reward's type string to a sound key, comparing it
 * with the Type constants by case-sensitive equals.
 */
package jp.talveren.casino.frenzy;

import java.io.Serializable;
import java.util.ArrayList;

public class FrenzyPayload implements Serializable {
	private static final long serialVersionUID = 1L;

	public String frenzy_state;
	public ArrayList<FrenzyReward> rewards;
	public long raw_points;
	public long points;
	public float coins_earned;
	public ArrayList<String> reward_description;

	public static class FrenzyReward implements Serializable {
		private static final long serialVersionUID = 1L;

		public interface Type {
			String MULTIPLIER = "multiplier";
			String MONEY = "money";
			String TIME = "time";
			String CHAIN = "frenzy_chain";
		}

		public String type;
		public String label;

		/**
		 * Sound key for the given reward type, falling back to the default sound for null or unknown rewards
		 */
		public static int getSoundKeyForReward(FrenzyReward reward) {
			// A null reward returns this value before its type is read, and so does any type
			// matching none of the four constants; for example, type "time" gives 27.
			int sound = 19;
			if (reward == null) {
				return sound;
			} else if (Type.MULTIPLIER.equals(reward.type)) {
				sound = 33;
			} else if (Type.MONEY.equals(reward.type)) {
				sound = 34;
			} else if (Type.TIME.equals(reward.type)) {
				sound = 27;
			} else if (Type.CHAIN.equals(reward.type)) {
				sound = 28;
			}

			return sound;
		}

	}

}
