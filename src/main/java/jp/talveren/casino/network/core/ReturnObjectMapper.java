/*
 * Chooses the Jackson TypeReference used to parse a command's JSON reply, keyed by service, method
 * and status. A static table filled once at class load maps each listed successful command to its
 * value-object type. Every other combination, including any status other than "OK", falls back to
 * a generic ordered map.
 */
package jp.talveren.casino.network.core;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.CollectAPBonusResultVO;
import jp.talveren.casino.vo.GetJackpotInfoVO;
import jp.talveren.casino.vo.GetPlayerInfoVO;
import jp.talveren.casino.vo.GetScratchersResultVO;
import jp.talveren.casino.vo.RedeemResultVO;
import jp.talveren.casino.vo.ScratcherCompletedResultVO;
import jp.talveren.casino.vo.network.LoginResultVO;
import jp.talveren.casino.vo.social.AcceptGiftResponseVO;
import jp.talveren.casino.vo.social.FriendsCooldownVO;
import jp.talveren.casino.vo.social.GetSocialInfoResultVO;
import jp.talveren.casino.vo.social.PlayerInfoVO;
import jp.talveren.casino.vo.tournament.TournamentClaimVO;
import jp.talveren.casino.vo.tournament.TournamentHistoryVO;
import jp.talveren.casino.vo.tournament.TournamentPlayerRankVO;
import jp.talveren.casino.vo.tournament.TournamentRankingVO;
import jp.talveren.casino.vo.tournament.TournamentsInfoVO;

/**
 * Maps the Response from a Command to the returning Object
 */
public class ReturnObjectMapper {
	/**
	 * Suffix on every table key; since the lookup format adds the "@" itself, only a status
	 * argument of exactly "OK" can match.
	 */
	private final static String STATUS_OK = "@OK";
	/**
	 * Written only in the static block and read afterwards; several keys share one type, for
	 * example both redeem commands map to RedeemResultVO.
	 */
	private static HashMap<String, TypeReference<?>> sResponseToClass = new HashMap<String, TypeReference<?>>();
	static {
		// Keys take the form "service:method@OK", so this entry matches service "start.game" with
		// method "load".
		sResponseToClass.put("start.game:load" + STATUS_OK, new TypeReference<LoginResultVO>(){});
		sResponseToClass.put("bonus.bonus:game_complete" + STATUS_OK, new TypeReference<BonusGameResultVO>(){});
		sResponseToClass.put("bonus.bonus:collect" + STATUS_OK, new TypeReference<CollectAPBonusResultVO>(){});
		sResponseToClass.put("scratcher.scratcher:scratched" + STATUS_OK, new TypeReference<ScratcherCompletedResultVO>(){});
		sResponseToClass.put("scratcher.scratcher:load_all" + STATUS_OK, new TypeReference<GetScratchersResultVO>(){});
		sResponseToClass.put("profile.profile:get_profile_info_by_player_id" + STATUS_OK, new TypeReference<GetPlayerInfoVO>() {});
		sResponseToClass.put("profile.profile:get_profile_info_by_invite_code" + STATUS_OK, new TypeReference<PlayerInfoVO>() {});
		sResponseToClass.put("slot_machine.machine:get_jackpot_info" + STATUS_OK, new TypeReference<GetJackpotInfoVO>(){});
		
		//Social Commands
		sResponseToClass.put("social.social:get_cooldowns" + STATUS_OK, new TypeReference<FriendsCooldownVO>(){});
		sResponseToClass.put("social.social:get_info" + STATUS_OK, new TypeReference<GetSocialInfoResultVO>(){});
		sResponseToClass.put("social.social:accept_request" + STATUS_OK, new TypeReference<AcceptGiftResponseVO>(){});
		sResponseToClass.put("profile.profile:get_friend_profile_info" + STATUS_OK, new TypeReference<GetPlayerInfoVO>() {});
		
		sResponseToClass.put("inapppurchase.androidinapppurchase:redeem" + STATUS_OK, new TypeReference<RedeemResultVO>(){});
		sResponseToClass.put("reward.rewardrequests:redeem" + STATUS_OK, new TypeReference<RedeemResultVO>(){});
		
		sResponseToClass.put("tournament.tournaments:get_info" + STATUS_OK, new TypeReference<TournamentsInfoVO>(){});
		sResponseToClass.put("tournament.tournaments:history" + STATUS_OK, new TypeReference<TournamentHistoryVO>(){});
		sResponseToClass.put("tournament.tournaments:get_ranking" + STATUS_OK, new TypeReference<TournamentRankingVO>(){});
		sResponseToClass.put("tournament.tournaments:get_ranking_in_batch" + STATUS_OK, new TypeReference<TournamentRankingVO>(){});
		sResponseToClass.put("tournament.tournaments:get_player_ranking" + STATUS_OK, new TypeReference<TournamentPlayerRankVO>(){});
		sResponseToClass.put("tournament.tournaments:claim_reward" + STATUS_OK, new TypeReference<TournamentClaimVO>(){});
  	
	}
	
    /**
     * Gets the type of the json return object for a given service method status combination
     * @param service Service which was requested
     * @param method Method of the service
     * @param status Status of the response
     * @return The return Type for Object Mapping
     */

	public static TypeReference<?> getClassForResponse(String service, String method,
                                                       String status) {
		// Builds the key the same way the table does; for example ("tournament.tournaments",
		// "history", "OK") gives "tournament.tournaments:history@OK" and returns the
		// TournamentHistoryVO reference.
		final String key = String.format("%s:%s@%s", service, method, status);
		final TypeReference<?> value;
		if (sResponseToClass.containsKey(key)) {
			value = sResponseToClass.get(key);
		} else {
			Log.d("CCCommandResponseMapper", "Returning Default Type For - [Service : " + service
					+ "] [Method : " + method + "] [Status : " + status + "]");
			// Unknown combinations, such as a listed command with an error status, are parsed as a
			// LinkedHashMap from String to Object, which keeps the JSON field order; a new
			// reference is created on every miss.
			value = new TypeReference<LinkedHashMap<String, Object>>() {};
		}
		return value;
	}

}
