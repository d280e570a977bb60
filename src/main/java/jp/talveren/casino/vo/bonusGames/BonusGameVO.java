/*
 * Builds one bonus-game record from a database cursor row, reading each known column only when the
 * cursor has it. It turns the row's JSON payload into a typed payload object plus the activity
 * class that plays it. The constructor reads name and game_class before the payload because
 * parsePayload picks its branch from them. Two static lookups share a single cached instance, so a
 * lookup by game id and a lookup by machine id replace each other's cache entry. The remaining
 * methods build CDN or SD-card paths for images, audio and animations from the owning slot
 * machine, found through getMachineVO on each call, and hand asset download work to the payload's
 * assets.
 */
package jp.talveren.casino.vo.bonusGames;

import android.database.Cursor;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.activities.bonus.BookemActivity;
import jp.talveren.casino.activities.bonus.BubblePopActivity;
import jp.talveren.casino.activities.bonus.CalaveraActivity;
import jp.talveren.casino.activities.bonus.CodeBreakerActivity;
import jp.talveren.casino.activities.bonus.EightBitActivity;
import jp.talveren.casino.activities.bonus.FaceOffActivity;
import jp.talveren.casino.activities.bonus.HiLowActivity;
import jp.talveren.casino.activities.bonus.MagicActivity;
import jp.talveren.casino.activities.bonus.MartianActivity;
import jp.talveren.casino.activities.bonus.MasqueradeActivity;
import jp.talveren.casino.activities.bonus.MummyBigDigActivity;
import jp.talveren.casino.activities.bonus.OasisActivity;
import jp.talveren.casino.activities.bonus.PandaActivity;
import jp.talveren.casino.activities.bonus.PirateShipActivity;
import jp.talveren.casino.activities.bonus.PuzzleActivity;
import jp.talveren.casino.activities.bonus.SnowyActivity;
import jp.talveren.casino.activities.bonus.SpookyActivity;
import jp.talveren.casino.activities.bonus.StoryBookActivity;
import jp.talveren.casino.activities.bonus.TingaTowerActivity;
import jp.talveren.casino.activities.bonus.WolfActivity;
import jp.talveren.casino.activities.bonus.ZombieActivity;
import jp.talveren.casino.bonus.alienfamily.AlienFamilyActivity;
import jp.talveren.casino.bonus.circus.CircusActivity;
import jp.talveren.casino.bonus.cutesushi.SushiSpinActivity;
import jp.talveren.casino.bonus.cutesushi.SushiSpinPayloadVO;
import jp.talveren.casino.bonus.diamond.DiamondActivity;
import jp.talveren.casino.bonus.diner.DinerActivity;
import jp.talveren.casino.bonus.diner.DinerPayloadVO;
import jp.talveren.casino.bonus.dragon.MonkeyActivity;
import jp.talveren.casino.bonus.dragon.MonkeyPayloadVO;
import jp.talveren.casino.bonus.empire.EmpireMonteActivity;
import jp.talveren.casino.bonus.empire.EmpireMontePayloadVO;
import jp.talveren.casino.bonus.fairyforrest.FairyForrestActivity;
import jp.talveren.casino.bonus.farm.FarmActivity;
import jp.talveren.casino.bonus.farm.FarmPayloadVO;
import jp.talveren.casino.bonus.fashionfever.FashionFeverActivity;
import jp.talveren.casino.bonus.gameshow.GameShowActivity;
import jp.talveren.casino.bonus.gameshow.GameShowPayloadVO;
import jp.talveren.casino.bonus.generic.GenericActivity;
import jp.talveren.casino.bonus.generic.GenericPayloadVO;
import jp.talveren.casino.bonus.generic.chest.ChestActivity;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardPayloadVO;
import jp.talveren.casino.bonus.generic.monte.MontePayloadVO;
import jp.talveren.casino.bonus.goldrush.GoldRushMontyActivity;
import jp.talveren.casino.bonus.groovy.GroovyActivity;
import jp.talveren.casino.bonus.groovy.GroovyPayloadVO;
import jp.talveren.casino.bonus.harvest.HarvestActivity;
import jp.talveren.casino.bonus.harvest.HarvestPayloadVO;
import jp.talveren.casino.bonus.jazzyfruits.JazzyFruitsMontyActivity;
import jp.talveren.casino.bonus.julyfireworks.JulyActivity;
import jp.talveren.casino.bonus.julyfireworks.JulyPayloadVO;
import jp.talveren.casino.bonus.lovebites.LoveBitesActivity;
import jp.talveren.casino.bonus.lovebites.LoveBitesPayloadVO;
import jp.talveren.casino.bonus.luckylove.LuckyLoveActivity;
import jp.talveren.casino.bonus.mayan.MayanPayloadVO;
import jp.talveren.casino.bonus.mummy.MummyWheelActivity;
import jp.talveren.casino.bonus.mummy.MummyWheelPayloadVO;
import jp.talveren.casino.bonus.ocean.OceanCruiseActivity;
import jp.talveren.casino.bonus.puppies.PuppiesActivity;
import jp.talveren.casino.bonus.tiki.TikiActivity;
import jp.talveren.casino.bonus.unicorn.UnicornActivity;
import jp.talveren.casino.bonus.unicorn.UnicornPayloadVO;
import jp.talveren.casino.bonus.wonderland.WonderlandActivity;
import jp.talveren.casino.bonus.wonderland.WonderlandPayloadVO;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.VO;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Holds one row of bonus-game data whose public fields mirror table columns. A field stays at its
 * Java default (0, null or false) when the cursor lacks that column, except win_buckets, which the
 * constructor always leaves non-null.
 */
public class BonusGameVO implements VO {

    public int                   id;
    public String                name;
    /**
     * Holds the database value with every "MiniGameScene" removed; parsePayload compares it
     * case-insensitively against the CLASS_ constants.
     */
    public String                game_class;
    public String                type;
    public int                   slot_machine_id;
    public boolean               is_android;
    public int                   max_totem;
    /**
     * Each inner list is one bucket of integers parsed from the win_buckets JSON column, so
     * [[1,2],[3]] gives two buckets; the list is empty when the column is absent or cannot be
     * parsed.
     */
    public ArrayList<ArrayList<Integer>> win_buckets;
    /**
     * Kept as the raw integer from the column, unlike is_android, which is reduced to a boolean.
     */
    public int                   is_bet_multiply;

    /**
     * True when the row's name equals NAME_CHEST_GENERIC ignoring case; it takes priority over
     * game_class when the payload type is chosen.
     */
    private boolean              mIsChestGeneric;
    /**
     * Set together with mActivityClass at the end of parsePayload; both are null when game_class
     * matches no branch or the JSON read fails.
     */
    private PayloadVO            mPayload;
    private Class<? extends BonusGameActivity> mActivityClass;

    /**
     * Single-entry cache shared by getByBonusGameId and getByMachineId; being static, it outlives
     * any one caller and is replaced whenever either lookup misses.
     */
    private static BonusGameVO   sLastAccessBonusModel = null;

    /**
     * The image-path helpers prefix this onto names before the '+' split, so it ends up inside
     * tokens[0].
     */
    private final static String  BONUS_GAME_DIR              = "BonusGame/";

    /**
     * Compared against the row's name, not its game_class.
     */
    public static final String   NAME_CHEST_GENERIC          = "ChestGeneric";
    /**
     * The game_class value that selects the branch building an empty MayanPayloadVO with
     * ChestActivity.
     */
    public static final String   CLASS_MAYAN                 = "Chest";
    private static final String  CLASS_FARM                  = "Farm";
    public static final String   CLASS_DIAMOND               = "Diamond";
    public static final String   CLASS_TIKI                  = "Tiki";
    private final static String  CLASS_CALAVERA              = "Calavera";
    public final static String   CLASS_FASHION_FEVER         = "FashionFever";
    public final static String   CLASS_COSMIC_RICHES         = "Cosmic";
    public final static String   CLASS_VIKINGS               = "Vikings";
    private final static String  CLASS_CODE_BREAKERS         = "CodeBreaker";
    private final static String  CLASS_FACE_OFF              = "FaceOff";
    public static final String   CLASS_OCEAN_CRUISE          = "OceanCruise";
    public static final String   CLASS_MARTIAN               = "Martian";
    public static final String   CLASS_ALIEN_FAMILY          = "CharacterMatch";
    private final static String  CLASS_ZOMBIE                = "MadScientist";
    private final static String  CLASS_LUCKY_LOVE            = "LuckyLove";
    private final static String  CLASS_HILOW                 = "HiLow";
    private final static String  CLASS_EMPIRE_MONTE          = "ThreeCardMonty";
    private final static String  CLASS_GOLD_MONTY            = "GoldRush";
    private final static String  CLASS_JAZZY_FRUITS_MONTY    = "JazzyFruits";
    private final static String  CLASS_PIRATE_SHIP           = "PirateShip";
    public static final String   CLASS_PURSE_PUPPIES         = "Puppies";
    private static final String  CLASS_MUMMY_WHEEL           = "Mummy";
    private static final String  CLASS_MUMMY_DIG             = "BigDig";
    private final static String  CLASS_DINER                 = "Diner";
    private final static String  CLASS_LOVEBITES             = "LoveBites";
    private final static String  CLASS_UNICORN               = "Unicorn";
    private final static String  CLASS_CUTE_SUSHI            = "CuteSushi";
    private final static String  CLASS_WOLF                  = "CollectTheCub";
    private final static String  CLASS_BUBBLEPOP             = "Fish";
    private final static String  CLASS_TINGA                 = "Towers";
    private final static String  CLASS_PUZZLE                = "Puzzle";
    private final static String  CLASS_JULY_CHEST            = "JulyChest";
    private final static String  CLASS_GROOVY                = "Groovy";
    private final static String  CLASS_WONDERLAND            = "Wonderland";
    private final static String  CLASS_HARVEST               = "Harvest";
    private final static String  CLASS_8BIT                  = "EightBitGame";
    private final static String  CLASS_DRAGON                = "Dragon";
    private final static String  CLASS_PANDA                 = "Panda";
    public static final String   CLASS_HIGHSTAKES            = "HighStakesKitchen";
    public static final String   CLASS_CIRCUS                = "CircusMatch";
    public static final String   CLASS_FAIRY_FORREST         = "FairyMatch";
    private final static String  CLASS_STORYBOOK             = "StorybookSpoils";
    private final static String  CLASS_BOOKEM                = "BookEm";
    private final static String  CLASS_GAME_SHOW             = "HotHand";
    private final static String  CLASS_SPOOKY_KITTEN         = "CollectTheKitten";
    private final static String  CLASS_SNOWY                 = "PolarBearRace";
    private final static String  CLASS_MAGIC                 = "MagicDuel";
    private final static String  CLASS_CARPET                = "MagicCarpetRace";
    private static final String  CLASS_MASQUERADE            = "Masquerade";

    /**
     * Column names passed to getColumnIndex; a name the query did not select yields -1 and its
     * field is skipped.
     */
    private final static String  COLUMN_SLOT_MACHINE_ID      = "slot_machine_id";
    private final static String  COLUMN_GAME_CLASS           = "game_class";
    private final static String  COLUMN_TYPE                 = "type";
    private final static String  COLUMN_MAX_TOTEM            = "max_totem";
    private final static String  COLUMN_PAYLOAD              = "payload";
    private final static String  COLUMN_IS_ANDROID           = "is_android";
    private final static String  COLUMN_WIN_BUCKETS          = "win_buckets";
    private static final String  COLUMN_IS_BET_MULTIPLY      = "is_bet_multiply"; 

    /**
     * Reads columns by name, so a cursor that selects only some columns still works, and each
     * missing column leaves its field at its default. It reads the row the cursor is currently on
     * and neither moves nor closes the cursor.
     */
    public BonusGameVO(Cursor cursor) {
        int index;

        index = cursor.getColumnIndex("id");
        if (index != -1)
            this.id = cursor.getInt(index);

        index = cursor.getColumnIndex("name");
        if (index != -1) {
            this.name = cursor.getString(index);
            // Must be set before parsePayload runs, because that method checks this flag first.
            mIsChestGeneric = this.name.equalsIgnoreCase(BonusGameVO.NAME_CHEST_GENERIC);
        }

        index = cursor.getColumnIndex(COLUMN_GAME_CLASS);
        if (index != -1) {
            // replaceAll removes every occurrence, not only a trailing one: "FarmMiniGameScene"
            // becomes "Farm", which matches CLASS_FARM.
            final String gc = cursor.getString(index);
            // Strip the scene suffix so the value matches the CLASS_* names
            game_class = new String(gc.replaceAll("MiniGameScene", ""));
        }

        index = cursor.getColumnIndex(COLUMN_TYPE);
        if (index != -1)
            type = cursor.getString(index);

        index = cursor.getColumnIndex(COLUMN_SLOT_MACHINE_ID);
        if (index != -1)
            slot_machine_id = cursor.getInt(index);

        // Only the stored value 1 counts as true; 0, 2 or any other number gives false.
        index = cursor.getColumnIndex(COLUMN_IS_ANDROID);
        if (index != -1)
            is_android = cursor.getInt(index) == 1;

        index = cursor.getColumnIndex(COLUMN_IS_BET_MULTIPLY);
        if (index != -1)
            is_bet_multiply = cursor.getInt(index); 

        index = cursor.getColumnIndex(COLUMN_MAX_TOTEM);
        if (index != -1)
            max_totem = cursor.getInt(index);

        // Placed after the name and game_class reads because parsePayload dispatches on them. When
        // the payload column is absent, parsePayload is not called and both the payload and the
        // activity class stay null.
        index = cursor.getColumnIndex(COLUMN_PAYLOAD);
        if (index != -1) {
            final String payload = cursor.getString(index);
            parsePayload(payload);
        }

        // Only the win_buckets read is guarded: a parse error is printed and swallowed so the rest
        // of the row still loads.
        try {
            index = cursor.getColumnIndex(COLUMN_WIN_BUCKETS);
            if (index != -1) {
                String json_str = cursor.getString(index);
                // The anonymous TypeReference keeps the nested generic type, so Jackson builds
                // lists of Integer rather than untyped lists.
                win_buckets = CasinoApplication.getInstance().getObjectMapper()
                        .readValue(json_str, new TypeReference<ArrayList<ArrayList<Integer>>>() {
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success, on failure and when the column is missing, so callers can iterate
            // win_buckets without a null check.
            if (win_buckets == null)
                win_buckets = new ArrayList<ArrayList<Integer>>();
        }
    }

    /**
     * Returns the cached record when its id matches; otherwise it asks the database manager and
     * caches whatever comes back. Calling with 5 and then 5 again reaches the database once, but
     * calling with 5, 7, 5 reaches it three times, since only one entry is kept.
     */
    public static BonusGameVO getByBonusGameId(final int bonus_game_id) {
        if (sLastAccessBonusModel == null || sLastAccessBonusModel.id != bonus_game_id) {
            sLastAccessBonusModel = Model.getDbManager().getBonusGameById(bonus_game_id);
        }
        return sLastAccessBonusModel;
    }

    /**
     * Returns the first record for the machine whose is_android flag is true and caches it. The
     * cache is reused whenever its slot_machine_id matches, even if getByBonusGameId stored it.
     */
    public static BonusGameVO getByMachineId(final int machine_id) {
        if (sLastAccessBonusModel == null || sLastAccessBonusModel.slot_machine_id != machine_id) {
            // Cleared first so that a machine with no Android record returns null instead of the
            // previous entry.
            sLastAccessBonusModel = null;
            final List<BonusGameVO> bonus_games = Model.getDbManager()
                    .getBonusGameByMachineId(machine_id);

            for (final BonusGameVO bonus_game : bonus_games) {
                if (bonus_game.is_android) {
                    sLastAccessBonusModel = bonus_game;
                    // Empties the list the database manager returned once a match is found; the
                    // loop exits right after, so the clear does not disturb the iteration.
                    bonus_games.clear();
                    break;
                }
            }
        }

        return sLastAccessBonusModel;
    }

    /**
     * Looked up on every call; the cast assumes the machine record for slot_machine_id is a
     * SlotMachineVO.
     */
    public SlotMachineVO getMachineVO() {
        return (SlotMachineVO) MachineVO.get(slot_machine_id);
    }

    public PayloadVO getPayload() {
        return mPayload;
    }

    public Class<? extends BonusGameActivity> getActivityClass() {
        return mActivityClass;
    }

    /**
     * Builds a path under the login result's cdn_url plus images/production_v2/, using
     * bonusGamePath as the folder. fileName carries its extension after a '+', so "spin+jpg" goes
     * to the jpg helper as "spin". "spin", "spin+png" and "spin+x+jpg" (where tokens[1] is "x")
     * all go to the png helper. The tablet flag comes from the owning machine.
     */
    public String getGenericBonusAssetFilePath(final String bonusGamePath, final String fileName) {
        String[] tokens = fileName.split("\\+");
        final String productionPath = Model.getInstance().mLoginResultVO.cdn_url
                + "images/production_v2/";

        if (tokens.length >= 2 && tokens[1].equalsIgnoreCase("jpg")) {
            return productionPath + NameUtil.iosJpgFile(bonusGamePath, tokens[0], getMachineVO().isTablet());
        } else
            return productionPath + NameUtil.iosPngFile(bonusGamePath, tokens[0], getMachineVO().isTablet());
    }

    /**
     * Joins the same production base with bonusAudioPath unchanged; no '+' handling or tablet
     * choice applies to audio.
     */
    public String getGenericBonusAudioFilePath(final String bonusAudioPath) {
        final String productionPath = Model.getInstance().mLoginResultVO.cdn_url
                + "images/production_v2/";
        return productionPath + bonusAudioPath;
    }

    /**
     * Like getGenericBonusAssetFilePath, but rooted at the machine's CDN URL and named after the
     * machine. "bg+jpg" becomes "BonusGame/bg+jpg", splits into "BonusGame/bg" and "jpg", and goes
     * to the jpg helper.
     */
    public String getIosImageFilePath(String iosName) {
        iosName = BONUS_GAME_DIR + iosName;
        final String[] tokens = iosName.split("\\+");

        if (tokens.length >= 2 && tokens[1].equalsIgnoreCase("jpg")) {
            return getMachineVO().getCdnURL()
                    + NameUtil.iosJpgFile(getMachineVO().name, tokens[0], getMachineVO().isTablet());
        } else
            return getMachineVO().getCdnURL()
                    + NameUtil.iosPngFile(getMachineVO().name, tokens[0], getMachineVO().isTablet());
    }

    /**
     * Uses the same split and jpg/png choice as getIosImageFilePath, but goes through the ios5
     * naming helpers.
     */
    public String getIos5ImageFilePath(String iosName) {
        iosName = BONUS_GAME_DIR + iosName;
        final String[] tokens = iosName.split("\\+");

        if (tokens.length >= 2 && tokens[1].equalsIgnoreCase("jpg")) {
            return getMachineVO().getCdnURL()
                    + NameUtil.ios5JpgFile(getMachineVO().name, tokens[0], getMachineVO().isTablet());
        } else
            return getMachineVO().getCdnURL()
                    + NameUtil.ios5PngFile(getMachineVO().name, tokens[0], getMachineVO().isTablet());
    }

    /**
     * Local-storage counterpart of the image paths: the result is rooted at the machine's SD root
     * folder and named through the andJpg/andPng helpers, with the same '+' extension rule.
     */
    public String getAndImageFilePath(String andName) {
        andName = BONUS_GAME_DIR + andName;
        final String tokens[] = andName.split("\\+");

        if (tokens.length >= 2 && tokens[1].equalsIgnoreCase("jpg")) {
            return getMachineVO().getSdRootFolder()
                    + NameUtil.andJpgFile(getMachineVO().name, tokens[0], getMachineVO().isTablet());
        } else
            return getMachineVO().getSdRootFolder()
                    + NameUtil.andPngFile(getMachineVO().name, tokens[0], getMachineVO().isTablet());
    }

    /**
     * Audio names pass through without the BonusGame/ prefix or '+' handling; this CDN variant
     * uses the machine-specific bonus audio naming.
     */
    public String getIosAudioFilePath(final String audioName) {
        return getMachineVO().getCdnURL()
                + NameUtil.iosBonusGameAudio(getMachineVO().name, audioName);
    }

    public String getAndAudioFilePath(final String audioName) {
        return getMachineVO().getSdRootFolder()
                + NameUtil.andBonusGameAudio(getMachineVO().name, audioName);
    }

    /**
     * Differs from getAndAudioFilePath only in the NameUtil helper that forms the name.
     */
    public String getAndGenericAudioFilePath(final String audioName) {
        return getMachineVO().getSdRootFolder()
                + NameUtil.andGenericBonusGameAudio(getMachineVO().name, audioName);
    }

    /**
     * Requires a parsed payload. mPayload is null when the payload column was missing, game_class
     * matched nothing or parsing failed, and this call would then throw NullPointerException.
     */
    public String getBackgroundPath() {
        return getAndImageFilePath(this.mPayload.getAssets().background);
    }

    public String getRewardsDialogOverlayPath() {
        return getAndImageFilePath(this.mPayload.getAssets().rewards);
    }

    /**
     * Only valid for payloads whose assets object is a TikiAssetsVO; any other assets type makes
     * the cast throw ClassCastException.
     */
    public String getTotemRewardsDialogOverlayPath() {
        final TikiAssetsVO assets = (TikiAssetsVO) this.mPayload.getAssets();
        return getAndImageFilePath(assets.totem_rewards);
    }

    /**
     * Returns a directory under the SD root rather than a file, chosen by folder and tablet flag.
     */
    public String getAnimationPath(final String folder) {
        return getMachineVO().getSdRootFolder()
                + NameUtil.andBonusGameAniDir(getMachineVO().name, folder, getMachineVO().isTablet());
    }

    /**
     * Delegates to the payload's assets, passing this record so they can build their own paths. It
     * returns null when there is no payload or no assets, so callers must check before running the
     * group.
     */
    public TaskGroup createDownloadTasks() {
        if (this.mPayload != null && this.mPayload.getAssets() != null) {
            return this.mPayload.getAssets().createDownloadTasks(this);
        } else {
            return null;
        }
    }

    /**
     * Chooses the payload class and activity class for this row. The ChestGeneric name is tested
     * first and wins over any game_class. Otherwise game_class is compared case-insensitively
     * against each CLASS_ constant in turn, and the first match decides. Several game classes
     * share a payload class or an activity.
     */
    private void parsePayload(final String payload) {
        PayloadVO payloadVO = null;
        // Kept as locals rather than fields so the finally block sets both fields together.
        Class<? extends BonusGameActivity> gameClass = null;

        try {
            final ObjectMapper objectMapper = CasinoApplication.getInstance()
                    .getObjectMapper();

            // Because this check comes first, a generic chest row never reaches the game_class
            // comparisons, so its game_class may be null.
            if (mIsChestGeneric) {
                gameClass = GenericActivity.class;
                payloadVO = objectMapper.readValue(payload, GenericPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_MAYAN)) {
                gameClass = ChestActivity.class;
                // The only branch that ignores the JSON: the payload object is created directly,
                // so a malformed payload string does not affect Chest rows.
                payloadVO = new MayanPayloadVO();
            } else if (this.game_class.equalsIgnoreCase(CLASS_FARM)) {
                gameClass = FarmActivity.class;
                payloadVO = objectMapper.readValue(payload, FarmPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_CALAVERA)) {
                gameClass = CalaveraActivity.class;
                payloadVO = objectMapper.readValue(payload, CalaveraPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_DIAMOND)) {
                gameClass = DiamondActivity.class;
                payloadVO = objectMapper.readValue(payload, MatchTwoCardPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_FASHION_FEVER)) {
                gameClass = FashionFeverActivity.class;
                payloadVO = objectMapper.readValue(payload, MatchTwoCardPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_OCEAN_CRUISE)) {
                gameClass = OceanCruiseActivity.class;
                payloadVO = objectMapper.readValue(payload, MatchTwoCardPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_PURSE_PUPPIES)) {
                gameClass = PuppiesActivity.class;
                payloadVO = objectMapper.readValue(payload, MatchTwoCardPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_VIKINGS)) {
                // Vikings and Cosmic share the generic match-two-card activity. Diamond,
                // FashionFever, OceanCruise, Puppies and LuckyLove use their own activities with
                // the same payload type.
                gameClass = MatchTwoCardActivity.class;
                payloadVO = objectMapper.readValue(payload, MatchTwoCardPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_COSMIC_RICHES)) {
                gameClass = MatchTwoCardActivity.class;
                payloadVO = objectMapper.readValue(payload, MatchTwoCardPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_LUCKY_LOVE)) {
                gameClass = LuckyLoveActivity.class;
                payloadVO = objectMapper.readValue(payload, MatchTwoCardPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_TIKI)) {
                gameClass = TikiActivity.class;
                payloadVO = objectMapper.readValue(payload, TikiPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_MARTIAN)) {
                gameClass = MartianActivity.class;
                payloadVO = objectMapper.readValue(payload, MartianPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_ZOMBIE)) {
                gameClass = ZombieActivity.class;
                payloadVO = objectMapper.readValue(payload, ZombiePayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_HILOW)) {
                gameClass = HiLowActivity.class;
                payloadVO = objectMapper.readValue(payload, HiLowPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_EMPIRE_MONTE)) {
                gameClass = EmpireMonteActivity.class;
                payloadVO = objectMapper.readValue(payload, EmpireMontePayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_GOLD_MONTY)) {
                // GoldRush and JazzyFruits both read MontePayloadVO but launch different
                // activities.
                gameClass = GoldRushMontyActivity.class;
                payloadVO = objectMapper.readValue(payload, MontePayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_JAZZY_FRUITS_MONTY)) {
                gameClass = JazzyFruitsMontyActivity.class;
                payloadVO = objectMapper.readValue(payload, MontePayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_PIRATE_SHIP)) {
                gameClass = PirateShipActivity.class;
                payloadVO = objectMapper.readValue(payload, PirateShipPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_ALIEN_FAMILY)) {
                gameClass = AlienFamilyActivity.class;
                payloadVO = objectMapper.readValue(payload, AlienFamilyPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_MUMMY_WHEEL)) {
                gameClass = MummyWheelActivity.class;
                payloadVO = objectMapper.readValue(payload, MummyWheelPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_MUMMY_DIG)) {
                gameClass = MummyBigDigActivity.class;
                payloadVO = objectMapper.readValue(payload, MummyDigPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_DINER)) {
                gameClass = DinerActivity.class;
                payloadVO = objectMapper.readValue(payload, DinerPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_LOVEBITES)) {
                gameClass = LoveBitesActivity.class;
                payloadVO = objectMapper.readValue(payload, LoveBitesPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_UNICORN)) {
                gameClass = UnicornActivity.class;
                payloadVO = objectMapper.readValue(payload, UnicornPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_CUTE_SUSHI)) {
                gameClass = SushiSpinActivity.class;
                payloadVO = objectMapper.readValue(payload, SushiSpinPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_WOLF)) {
                gameClass = WolfActivity.class;
                payloadVO = objectMapper.readValue(payload, WolfPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_BUBBLEPOP)) {
                gameClass = BubblePopActivity.class;
                payloadVO = objectMapper.readValue(payload, BubblePopPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_TINGA)) {
                gameClass = TingaTowerActivity.class;
                payloadVO = objectMapper.readValue(payload, TingaTowerPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_PUZZLE)) {
                gameClass = PuzzleActivity.class;
                payloadVO = objectMapper.readValue(payload, PuzzlePayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_JULY_CHEST)) {
                gameClass = JulyActivity.class;
                payloadVO = objectMapper.readValue(payload, JulyPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_GROOVY)) {
                gameClass = GroovyActivity.class;
                payloadVO = objectMapper.readValue(payload, GroovyPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_WONDERLAND)) {
                gameClass = WonderlandActivity.class;
                payloadVO = objectMapper.readValue(payload, WonderlandPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_HARVEST)) {
                gameClass = HarvestActivity.class;
                payloadVO = objectMapper.readValue(payload, HarvestPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_8BIT)) {
                gameClass = EightBitActivity.class;
                payloadVO = objectMapper.readValue(payload, EightBitPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_DRAGON)) {
                gameClass = MonkeyActivity.class;
                payloadVO = objectMapper.readValue(payload, MonkeyPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_PANDA)) {
                gameClass = PandaActivity.class;
                payloadVO = objectMapper.readValue(payload, PandaPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_HIGHSTAKES)) {
                // HighStakesKitchen reuses MartianActivity with its own KitchenPayloadVO.
                gameClass = MartianActivity.class;
                payloadVO = objectMapper.readValue(payload, KitchenPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_CIRCUS)) {
                gameClass = CircusActivity.class;
                payloadVO = objectMapper.readValue(payload, CircusPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_STORYBOOK)) {
                gameClass = StoryBookActivity.class;
                payloadVO = objectMapper.readValue(payload, StoryBookPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_BOOKEM)) {
                gameClass = BookemActivity.class;
                payloadVO = objectMapper.readValue(payload, BookemPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_GAME_SHOW)) {
                gameClass = GameShowActivity.class;
                payloadVO = objectMapper.readValue(payload, GameShowPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_CODE_BREAKERS)) {
                gameClass = CodeBreakerActivity.class;
                payloadVO = objectMapper.readValue(payload, CodeBreakerPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_CARPET)) {
                // Matched by the MagicCarpetRace value, not MagicDuel, which is tested in the next
                // branch.
                gameClass = OasisActivity.class;
                payloadVO = objectMapper.readValue(payload, OasisPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_MAGIC)) {
                gameClass = MagicActivity.class;
                payloadVO = objectMapper.readValue(payload, MagicPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_FACE_OFF)) {
                gameClass = FaceOffActivity.class;
                payloadVO = objectMapper.readValue(payload, FaceOffPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_SPOOKY_KITTEN)) {
                gameClass = SpookyActivity.class;
                payloadVO = objectMapper.readValue(payload, SpookyPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_MASQUERADE)) {
                gameClass = MasqueradeActivity.class;
                payloadVO = objectMapper.readValue(payload, MasqueradePayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_FAIRY_FORREST)) {
                gameClass = FairyForrestActivity.class;
                payloadVO = objectMapper.readValue(payload, FairyPayloadVO.class);
            } else if (this.game_class.equalsIgnoreCase(CLASS_SNOWY)) {
                // A game_class that matches no branch falls out of the chain with both locals
                // still null, and nothing is logged.
                gameClass = SnowyActivity.class;
                payloadVO = objectMapper.readValue(payload, SnowyPayloadVO.class);
            }
        } catch (Exception e) {
            // Reached when readValue rejects the JSON or game_class is null. The activity class is
            // cleared here because each branch assigns it before reading.
            Log.e(BonusGameVO.class.getSimpleName(), "Error: Parsing Json!", e);
            gameClass = null;
        } finally {
            // Runs after success or failure, so both fields are always overwritten; after a failed
            // readValue, payloadVO was never assigned and both fields end up null.
            this.mPayload = payloadVO;
            this.mActivityClass = gameClass;
        }
    }
}
