/*
 * Holds a player's state as Jackson fills it in. Two fields, game_payload and ab_test, arrive as
 * JSON strings, so their setters parse them a second time with the application's shared
 * ObjectMapper. updateWithJsonString merges a later player JSON into the same instance and
 * replaces only the fields that JSON contains. The lookup helpers in GamePayLoad scan their lists
 * in order and return the first match, with null or -1 when the list is null or nothing matches.
 */
package jp.talveren.casino.vo;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.vo.social.SimpleFriendVO;
import jp.talveren.casino.vo.social.SocialMachineUnlockVO;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Object representation of a player.<br>
 * <br>
 */
@SuppressWarnings({ "javadoc", "unchecked" })
public class PlayerVO implements VO {

  /**
   * The nested objects response from the server
   */
  public static class GamePayLoad {

    /**
     * Represents the structure of the ap_bonus field of the game_payload of a player.
     */
    public static class ApBonus {
      /**
       * Every ApBonus field keeps these zero or null defaults when the payload leaves it out.
       */
      public int     current_level     = 0;
      public long    collect_in_secs   = 0L;  // amount of secs remaining until player can collect (counts down)
      public long    collect_time_secs = 0L;
      public int     payout            = 0;  // amount of latest bonus
      public int     total_collection  = 0;
      public Date    last_collect_time = null; // time of the collection event
    }

    /**
     * Stays null when the payload has no ap_bonus entry.
     */
    public ApBonus ap_bonus;

    // Optional - null until the server sends the player's bonus games
    public ArrayList<BonusGameParamsVO> bonus_games = null;

    /**
     * Stays null until the payload supplies it, like bonus_games.
     */
    public ArrayList<BonusGamesCompletedVO> bonus_games_completed = null;

    /* Machine load counts */
    public HashMap<Integer, Integer> machine_load_counts;

    /* Machine totem status */
    public HashMap<Integer, Integer> totem;

    public HashMap<Integer, Integer> boosters;

    /**
     * hasSocialMachine reads this list, and a null list counts as nothing unlocked.
     */
    public ArrayList<Integer> unlocked_fb_machines;

    /**
     * hasHighlimitMachine reads this list, and a null list counts as nothing unlocked.
     */
    public ArrayList<Integer> unlocked_hl_machines;

    /**
     * hasLimitedMachine reads this list, and a null list counts as nothing unlocked.
     */
    public ArrayList<Integer> unlocked_le_machines;

    /**
     * getPuzzleBucket searches this list by machine_id.
     */
    public ArrayList<PuzzleGamesVO> puzzle_games;

    /**
     * getMachineUnlockingFriends takes its friends from this value, and a null here gives an empty
     * list.
     */
    public SocialMachineUnlockVO unlocking_fb_machine;

    public int scratched_count;

    /**
     * The outer loop runs over bonus_games and the inner loop over gameIds, so the game that comes
     * first in bonus_games wins, not the first id asked for. With games [7, 3] and ids [3, 7],
     * game 7 is returned. An empty id list returns null.
     */
    public BonusGameParamsVO getBonusGameParams(List<Integer> gameIds) {
      if (bonus_games == null) {
        return null;
      }
      for (BonusGameParamsVO game : bonus_games) {
        for (int gameId : gameIds) {
          if (game.game_id == gameId) {
            return game;
          }
        }
      }
      return null;
    }
    
    /**
     * Returns the first game whose machine_id matches, or null when bonus_games is null or has no
     * match.
     */
    public BonusGameParamsVO getBonusGameParamsByMachineId(int machineId) {
      if (bonus_games == null) {
        return null;
      }
      for (BonusGameParamsVO game : bonus_games) {
        if (game.machine_id == machineId) {
          return game;
        }
      }
      return null;
    }

    /**
     * Single-id form of the lookup: it returns the first game with that game_id, or null.
     */
    public BonusGameParamsVO getBonusGameParams(int gameId) {
      if (bonus_games == null) {
        return null;
      }
      for (BonusGameParamsVO game : bonus_games) {
        if (game.game_id == gameId) {
          return game;
        }
      }
      return null;
    }

    /**
     * The index that comes back can go straight to bonus_games.get. It returns -1 both for a null
     * list and for a missing id, so callers must check for -1 before they index.
     */
    public int getBonusGameIndex(int gameId) {
      if (bonus_games == null) {
        return -1;
      }
      int size = bonus_games.size();
      for (int i = 0; i < size; i++) {
        if (bonus_games.get(i).game_id == gameId) {
          return i;
        }
      }
      return -1;
    }

    /**
     * 
     * @param id
     * @return null, if id isn't relevant (doesn't relate to a machine)
     */
    public boolean[] getPuzzleBucket(int id) {
      // When puzzle_games is null the loop is skipped and the method returns null. When there is a
      // match it returns the entry's own array, so writing to the result changes the stored state.
      if (puzzle_games != null) {
        int size = puzzle_games.size();
        for (int i = 0; i < size; i++) {
          if (puzzle_games.get(i).machine_id == id) {
            return puzzle_games.get(i).puzzle_buckets;
          }
        }
      }
      return null;
    }

    /**
     * Holds one machine's puzzle bucket flags.
     */
    public static class PuzzleGamesVO {
      public int       machine_id;
      public boolean[] puzzle_buckets;
    }

    /**
     * Holds how many times a bonus game was completed on a machine.
     */
    public static class BonusGamesCompletedVO {
      public int game_id;
      public int machine_id;
      public int count;
    }
  }

  // all the remaining variables come from the server's player data
  public String unique_id;
  public String id;
  public String database_id;
  public String username;
  public String invite_code;
  public String time_last_player_sync;
  public String last_game_load_time;

  public double session_id;
  public double money;
  public double total_coins_earned;
  public long   experience;

  public int    level;
  public int    spin_count;
  public int    current_machine;
  public int    available_vip_invites;
  public int    num_fb_logins;
  public int    is_spender;
  public int    percent_level_complete; // progress towards the next level, in %
  public int    num_game_loads; // number of times player has loaded the game
  public int    total_usd_spent_to_date;
  public int    server_sequence_num;
  public String force_win_option;

  public boolean     game_account_created;
  public boolean     is_test_account;
  public boolean     is_muted;
  public boolean     is_banned;
  public int         level_up;
  public int         avatar_id;

  // Declared as Object, so Jackson keeps whatever JSON shape arrives here.
  public Object payload;

  // Only setGamePayLoad sets this, from the "game_payload" string. The has*Machine and
  // getMachineUnlockingFriends helpers read it without a null check, so it must be set before they
  // are called.
  public GamePayLoad mGamePayload;

  public Date        time_created;
  public Date        time_updated;
  public int         version;

  public Date        session_start_time;
  public Date        last_session_request_time;

  // deserializeAbTests fills this. A LinkedHashMap keeps the keys in the order they were read.
  public LinkedHashMap<String, Integer> mAbTest;

  public String mRawInviteVipTime = null;
  public Date invite_vip_time = null;
  
  // Not directly parsed
  public ArrayList<String> mAbTestArray = null;

  // Nested field in Game Payload
  @JsonSetter("game_payload")
  public void setGamePayLoad(String gamePayload) throws JsonParseException, JsonMappingException, IOException {
    // Uses the same shared mapper as the other setters, so the nested JSON is parsed with the same
    // configuration.
    ObjectMapper mapper = CasinoApplication.getInstance().getObjectMapper();

    // The anonymous TypeReference subclass carries the GamePayLoad type to Jackson. Parse errors
    // are not caught here and pass up to the caller of the outer read. Each call replaces the
    // whole payload object.
    mGamePayload = mapper.readValue(gamePayload, new TypeReference<GamePayLoad>() {
    });
  }

  // Just grabs the results and dumps them into a String -> Integer
  // mapping
  @JsonSetter("ab_test")
  public void deserializeAbTests(String ab_tests) {
    // A null string clears mAbTest. When parsing fails, the trace is printed and mAbTest keeps its
    // earlier value.
    if (ab_tests != null) {
      try {
        ObjectMapper mapper = CasinoApplication.getInstance().getObjectMapper();

        // Read as a raw LinkedHashMap class, so Jackson picks the value types from the JSON
        // itself.
        mAbTest = mapper.readValue(ab_tests, LinkedHashMap.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      } catch (JsonMappingException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      mAbTest = null;
    }
  }

  /**
   * Default Constructor. Required for Jackson.
   */
  public PlayerVO() {
  }

  public long getExperience() {
    return this.experience;
  }
  
  public int getLevel() {
    return this.level;
  }

  // Updates this object with the fields present in the given player JSON.
  public void updateWithJsonString(String playerJson) {
    // All jackson parser actions
    ObjectMapper mapper = CasinoApplication.getInstance().getObjectMapper();
    // readerForUpdating writes into this object rather than a new one, so fields missing from
    // playerJson keep their values. A game_payload key in it replaces mGamePayload through
    // setGamePayLoad. Errors are printed and not rethrown, so fields read before a failure may
    // already be set.
    try {
      mapper.readerForUpdating(this).readValue(playerJson);
    } catch (JsonParseException e) {
      e.printStackTrace();
    } catch (JsonMappingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  // A null list returns false. contains compares by Integer equality.
  public boolean hasLimitedMachine(Integer machineId) {
    return mGamePayload.unlocked_le_machines != null && mGamePayload.unlocked_le_machines.contains(machineId);
  }

  public boolean hasSocialMachine(Integer machineId) {
    return mGamePayload.unlocked_fb_machines != null && mGamePayload.unlocked_fb_machines.contains(machineId);
  }

  public boolean hasHighlimitMachine(Integer machineId) {
    return mGamePayload.unlocked_hl_machines != null && mGamePayload.unlocked_hl_machines.contains(machineId);
  }

  // The result depends only on unlocking_fb_machine in the payload. It is a fresh empty list when
  // that value is null, and otherwise the payload's own friends list.
  public ArrayList<SimpleFriendVO> getMachineUnlockingFriends(Integer machineId) {

    if (mGamePayload.unlocking_fb_machine == null) {
      return new ArrayList<SimpleFriendVO>();
    }

    return mGamePayload.unlocking_fb_machine.friends;
  }
}
