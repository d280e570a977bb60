/*
 * Builds one slot machine's model from a database cursor row. Plain columns are read directly when
 * they are present. The JSON columns (symbols, scatter free-spin buckets, paylines and frenzy
 * multipliers) are parsed with the application's Jackson ObjectMapper, and an empty object
 * replaces any that are absent or fail to parse. The constructor then merges the symbol metadata
 * into a name-to-symbol map and per-reel strips, and turns the payline map into an array indexed
 * by line number minus one. The element config JSON is loaded lazily from bundled assets or
 * external storage, and the path, font and color getters read its layout config.
 */
package jp.talveren.casino.vo;

import android.database.Cursor;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.Config;
import jp.talveren.casino.loaders.tasks.ElementsConfigDownloadTask;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Data of one slot machine, read from a database cursor.
 */
public class SlotMachineVO extends MachineVO {

  /**
   * Column names looked up in the cursor; when a column is missing from the row, the matching
   * field keeps its Java default. COLUMN_PLAY_LINES holds the name "pay_lines".
   */
  public static final String COLUMN_DATA_HASH            = "data_hash";
  public static final String COLUMN_MAX_BET              = "max_bet";
  public static final String COLUMN_MAX_PAYABLE_LINES    = "max_payable_lines";
  public static final String COLUMN_SCATTER_POSITIONS    = "scatter_positions";
  public static final String COLUMN_SPECIAL_WIN_CLASS    = "special_win_class";
  public static final String COLUMN_PLAY_LINES           = "pay_lines";
  public static final String COLUMN_SCATTER_SPIN_BUCKET  = "scatter_free_spin_bucket";
  public static final String COLUMN_FRIENDS_COUNT        = "friends_count";
  public static final String COLUMN_BONUS_GAMES          = "bonus_games";
  public static final String COLUMN_SYMBOLS              = "symbols";
  public static final String COLUMN_BONUS_XP             = "bonus_xp";
  public static final String COLUMN_FRENZY_MULTIPLIERS   = "frenzy_multipliers";

  public static final String SPECIAL_SCATTER_CLASS_FISH   = "GoldFishSpecialBonusScene";
  public static final String SPECIAL_SCATTER_CLASS_ZOMBIE = "ThreeMoonSpecialBonusScene";

  /**
   * Only MACHINE_TYPE_5X3 is tested in this class, so any other machine_type, including "5x4" or
   * null, gives four symbols per reel.
   */
  protected static final String MACHINE_TYPE_5X3 = "5x3";
  protected static final String MACHINE_TYPE_5X4 = "5x4";

  /*
   * Slot machine's data
   */
  public String                 data_hash;
  public String                 scatter_positions;
  public String                 special_win_class;
  public float                  max_bet;
  public int                    max_payable_lines;
  public int                    bonus_xp;
  /**
   * Bonus game ids parsed from the semicolon-separated bonus_games column, so "3;7" gives [3, 7].
   * The list is empty when the column is absent.
   */
  public List<Integer>          mBonusGames;
  /**
   * Never null after construction: an empty SymbolsMetaVO replaces it when the column is missing
   * or any JSON parse in the constructor fails first.
   */
  public SymbolsMetaVO          symbols;
  /**
   * Parsed from JSON such as [[1,2],[3]] into nested integer lists; an empty list replaces it when
   * the column is absent or parsing stops before reaching it.
   */
  public List<List<Integer>>    scatter_free_spin_bucket;
  /**
   * Paylines, indexed by line number minus one.
   */
  private PaylineVO[]           mPaylines;

  /**
   * Integer keys to integer values, converted from JSON object keys; an empty map replaces it when
   * the column is absent or parsing fails.
   */
  public Map<Integer, Integer>  frenzy_multipliers_map;

  /**
   * Derived only from machine_type: 3 for "5x3", compared without regard to case, and 4 otherwise.
   */
  public int                            mSymbolPerReel;

  /**
   * Every minor and major symbol, keyed by its metadata name. Majors are inserted second, so a
   * major replaces a minor that has the same key.
   */
  public Map<String, SymbolVO>          mAllSymbols       = new HashMap<String, SymbolVO>();
  /**
   * One strip per entry of preferentialOrders. The strips hold the shared SymbolVO instances from
   * mAllSymbols rather than copies, in the order the index lists give.
   */
  public List<List<SymbolVO>>           mReels            = new ArrayList<List<SymbolVO>>();

  /**
   * Filled only by loadElementConfig. The scatter and pay table getters further down dereference
   * it directly, so a successful getElementConfig or loadElementConfig call must come before them.
   */
  private ElementConfigVO               mElementConfig;

  /**
   * Reads this row's slot-specific columns after the base class has read its own, then builds
   * symbols, reels and paylines. As with any Android Cursor read, the cursor must already be
   * positioned on the row.
   */
  public SlotMachineVO(Cursor machineCursor) {
    super(machineCursor);

    /*
     * Retrieve each field of data from the cursor, using -1 to
     * denote unavailability
     */
    int column = -1;

    column = machineCursor.getColumnIndex(COLUMN_MAX_BET);
    if (column != -1) {
      max_bet = machineCursor.getFloat(column);
    }

    column = machineCursor.getColumnIndex(COLUMN_SCATTER_POSITIONS);
    if (column != -1) {
      scatter_positions = machineCursor.getString(column);
    }

    column = machineCursor.getColumnIndex(COLUMN_SPECIAL_WIN_CLASS);
    if (column != -1) {
      special_win_class = machineCursor.getString(column);
    }

    column = machineCursor.getColumnIndex(COLUMN_MAX_PAYABLE_LINES);
    if (column != -1) {
      max_payable_lines = machineCursor.getInt(column);
    }

    // machine_type is an inherited field read here by a literal column name; it decides
    // mSymbolPerReel below.
    column = machineCursor.getColumnIndex("machine_type");
    if (column != -1) {
      machine_type = machineCursor.getString(column);
    }

    column = machineCursor.getColumnIndex(COLUMN_DATA_HASH);
    if (column != -1) {
      data_hash = machineCursor.getString(column);
    }
    column = machineCursor.getColumnIndex(COLUMN_BONUS_XP);
    if (column != -1) {
      bonus_xp = machineCursor.getInt(column);
    }

    column = machineCursor.getColumnIndex(COLUMN_FRIENDS_COUNT);
    if (column != -1) {
      friends_count = machineCursor.getInt(column);
    }

    // The list is created before the column check, so callers get an empty list rather than null
    // when the column is absent.
    mBonusGames = new ArrayList<Integer>();
    column = machineCursor.getColumnIndex(COLUMN_BONUS_GAMES);
    if (column != -1) {
      String bonusGames = machineCursor.getString(column);
      // Each piece must be a decimal integer. A non-numeric or empty piece makes parseInt throw
      // straight out of the constructor, because this step runs outside the try block below.
      String[] ids = bonusGames.split(";");
      for (String bgid : ids)
        mBonusGames.add(Integer.parseInt(bgid));
    }

    /*
     * When the cursor doesn't return valid object, we create a dummy non-null
     * object to avoid all caller NPEs
     */
    Map<Integer, List<String>> payLines = null;
    // All four JSON parses share one try block, so an exception in one of them skips every later
    // one. The finally block then fills each still-null result with an empty object.
    try {
      column = machineCursor.getColumnIndex(COLUMN_SYMBOLS);
      if (column != -1) {
        String json_str = machineCursor.getString(column);
        symbols = CasinoApplication.getInstance().getObjectMapper()
            .readValue(json_str, new TypeReference<SymbolsMetaVO>() {
            });
      }

      column = machineCursor.getColumnIndex(COLUMN_SCATTER_SPIN_BUCKET);
      if (column != -1) {
        String json_str = machineCursor.getString(column);
        // The anonymous TypeReference subclass keeps the nested generic type, so Jackson builds
        // List<List<Integer>> instead of raw lists.
        scatter_free_spin_bucket = CasinoApplication.getInstance().getObjectMapper()
            .readValue(json_str, new TypeReference<List<List<Integer>>>() {
            });
      }

      column = machineCursor.getColumnIndex(COLUMN_PLAY_LINES);
      if (column != -1) {
        String json_str = machineCursor.getString(column);
        // The HashMap<Integer, ...> type makes Jackson convert the JSON object's string keys to
        // Integer, so {"1":["a","b"]} yields key 1. Later lookups by int rely on this.
        payLines = CasinoApplication.getInstance().getObjectMapper()
            .readValue(json_str, new TypeReference<HashMap<Integer, List<String>>>() {
            });
      }
      column = machineCursor.getColumnIndex(COLUMN_FRENZY_MULTIPLIERS);
      if (column != -1) {
        String json_str = machineCursor.getString(column);
        frenzy_multipliers_map = CasinoApplication.getInstance().getObjectMapper().readValue(json_str, new TypeReference<Map<Integer, Integer>>() {
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The finally block runs after a successful parse as well. It only replaces values that are
      // still null, so data that parsed before a failure is kept.
      if (symbols == null) {
        symbols = new SymbolsMetaVO();
      }
      if (scatter_free_spin_bucket == null) {
        scatter_free_spin_bucket = new ArrayList<List<Integer>>();
      }
      if (payLines == null) {
        payLines = new HashMap<Integer, List<String>>();
      }
      if (frenzy_multipliers_map == null) {
        frenzy_multipliers_map = new HashMap<Integer, Integer>();
      }
    }

    /*
     * Number of symbols displayed per reel, hardcoded from machine_type:
     * a 5x3 machine has 3 symbols per reel, any other type 4.
     */
    mSymbolPerReel = MACHINE_TYPE_5X3.equalsIgnoreCase(machine_type) ? 3 : 4;

    // Each minor entry maps a symbol name to a metadata string. The pair is wrapped in a new
    // MinorSymbolVO along with the machine name.
    for (String key : symbols.minors.keySet()) {
      MinorSymbolVO symbol = new MinorSymbolVO(name, key, symbols.minors.get(key));
      mAllSymbols.put(key, symbol);
    }

    // Majors arrive already deserialized, so the same instance is updated in place: it takes the
    // machine name as theme and its map key as name.
    for (String key : symbols.majors.keySet()) {
      MajorSymbolVO symbol = symbols.majors.get(key);
      symbol.mTheme = name;
      symbol.mName = key;
      mAllSymbols.put(key, symbol);
    }

    // The reel count comes from preferentialOrders, so reelSymbols needs at least that many lists.
    // Every index must be valid for that reel's name list, and each name must exist in
    // mAllSymbols. For example, names [A, B, C] with order [2, 0] give the strip [C, A].
    int numStrips = symbols.preferentialOrders.size();
    for (int stripIndex = 0; stripIndex < numStrips; ++stripIndex) {
      List<SymbolVO> strip = new ArrayList<SymbolVO>();
      List<String> names = symbols.reelSymbols.get(stripIndex);
      List<Integer> indexes = symbols.preferentialOrders.get(stripIndex);
      int numSymbols = indexes.size();
      for (int n = 0; n < numSymbols; ++n) {
        int index = indexes.get(n);
        SymbolVO symbol = mAllSymbols.get(names.get(index));
        // Symbol objects are shared across reels and positions, so mPreferentialOrder ends up
        // holding the index from the last strip entry that used that symbol.
        symbol.mPreferentialOrder = index;
        strip.add(symbol);
      }

      mReels.add(strip);
    }

    // Payline ids are expected to run from 1 to the number of paylines
    final int numPayLines = payLines.size();
    mPaylines = new PaylineVO[numPayLines];
    // Keys 1 to 3 fill array slots 0 to 2. Keys {1, 3} give length 2, so get(2) returns null,
    // which is passed to PaylineVO for id 2, and id 3 is never stored.
    for (int i = 1; i <= numPayLines; ++i) {
      PaylineVO paylineVO = new PaylineVO(i, payLines.get(i));
      mPaylines[i - 1] = paylineVO;
    }

    payLines.clear();
  }

  /**
   * line is 1-based. With 20 paylines, getPayline(20) returns the last entry and getPayline(21)
   * returns null.
   */
  public PaylineVO getPayline(int line) {
    return line - 1 < mPaylines.length ? mPaylines[line - 1] : null;
  }

  /**
   * No wrap-around: reel and id must be valid indexes into reelSymbols, unlike getReelSymbol
   * below.
   */
  public String getReelSymbolName(int reel, int id) {
    return symbols.reelSymbols.get(reel).get(id);
  }

  /**
   * Both indexes wrap with modulo, so with 5 reels and a 30-name strip, (6, 31) reads reel 1,
   * position 1. Negative arguments still fail, because Java's % keeps the sign.
   */
  public SymbolVO getReelSymbol(int reel, int id) {
    List<String> reelStrip = symbols.reelSymbols.get(reel % symbols.reelSymbols.size());
    String symbolName = reelStrip.get(id % reelStrip.size());
    SymbolVO symbol = mAllSymbols.get(symbolName);
    return symbol;
  }

  /**
   * Retrieves the ElementsConfigVO for the given machine
   * 
   * @param ForceToUpdate
   *          if true, reload the element config file
   *          and replace the existing mElementConfig object
   * @return The newly loaded (or existing) value for mElementConfig
   */
  public ElementConfigVO getElementConfig(boolean ForceToUpdate) {
    // A reload that fails leaves the previous config in place, since mElementConfig is assigned
    // only after a successful parse.
    if (mElementConfig == null || ForceToUpdate == true) {
      loadElementConfig();
    }
    return mElementConfig;
  }



  /**
   * Default machines read name/android_config.json from the app's bundled assets; other machines
   * read the same relative path under Config.SD_ASSETS_DIR. Jackson parse errors are IOException
   * subclasses, so they are logged here too, and the method returns false.
   */
  public boolean loadElementConfig() {
    try {
      if (isDefaultMachine()) {
        InputStream stream = CasinoApplication.getInstance().getAssets()
            .open(name + "/android_config.json");
        mElementConfig = CasinoApplication.getInstance().getObjectMapper()
            .readValue(stream, ElementConfigVO.class);
      } else {
        File file = new File(Config.SD_ASSETS_DIR + "/" + name + "/android_config.json");
        mElementConfig = CasinoApplication.getInstance().getObjectMapper()
            .readValue(file, ElementConfigVO.class);
      }
      return true;
    } catch (IOException e) {
      ElementsConfigDownloadTask.logElementsConfigError(e, name);
    }
    return false;
  }

  /**
   * Loads the element config on first use and returns null if it cannot be loaded. The image
   * getters that chain off this result then need a loadable config.
   */
  public LayoutConfigVO getLayoutConfig() {
    return (getElementConfig(false) == null) ? null : mElementConfig.getLayoutConfig(false);
  }

  /**
   * Each path getter joins getSdRootFolder() with a NameUtil-built name under this machine's name.
   * They pass false as the last flag; only the pay table page backgrounds pass isTablet().
   */
  public String getMachineFrontPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, getLayoutConfig().getFrontName(), false);
  }

  public String getMachineBackPath() {
    return getSdRootFolder() + NameUtil.andJpgFile(name, getLayoutConfig().getBackName(), false);
  }

  public String getBigWinPath() {
    return getSdRootFolder() + NameUtil.andPngFile(name, getLayoutConfig().getBigWinName(), false);
  }

  public String getMajorSymbolsPath(String symbolFolder) {
    return getSdRootFolder() + NameUtil.andSymbolDir(name, symbolFolder, false);
  }

  public String getMinorSymbolsPath() {
    return getSdRootFolder() + NameUtil.andSymbolDir(name, "minors", false);
  }

  /**
   * Majors use their own folder and the given animation frame. Minors always use the "minors"
   * folder with frame -1, so animationFrameIndex has no effect for them.
   */
  public String getSymbolPath(SymbolVO symbol, int animationFrameIndex) {
    String path = null;
    if (symbol instanceof MajorSymbolVO) {
      path =
          getSdRootFolder()
              + NameUtil.andSymbolFile(name, ((MajorSymbolVO) symbol).folder, symbol.asset_key,
                  animationFrameIndex, false);
    } else {
      path =
          getSdRootFolder()
              + NameUtil.andSymbolFile(name, "minors", symbol.asset_key, -1, false);
    }
    return path;
  }

  public String getHudTopPath() {
    return getSdRootFolder() + NameUtil.andPngFile(name, "hud_top_bg", false);

  }



  public String getHudBottomPath() {
    return getSdRootFolder() + NameUtil.andPngFile(name, "hud_bottom_bg", false);
  }



  /**
   * The getters from here on read mElementConfig directly without loading it, so they throw if no
   * config has been loaded yet.
   */
  public String getScatterFooterPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).scatter_win.assets.overlay_freespin, false);
  }



  public String getScatterWinDialogBGPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).scatter_win.assets.background, false);
  }



  public String getScatterWinDialogOverlayPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).scatter_win.assets.overlay_freespin_text, false);
  }



  public String getScatterLoseDialogOverlayPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name,
            mElementConfig.getLayoutConfig(false).scatter_win.assets.overlay_freespin_text_lose, false);
  }



  public String getScatterHomeButtonDisabledPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).scatter_win.assets.home_disabled, false);
  }



  public String getScatterHomeButtonEnabledPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).scatter_win.assets.home_enabled, false);
  }



  @Override
  public String getPayTablePageBgPath(int pageNum) {
    // Pages outside 1 to 4 leave bgName null, which is still passed to NameUtil.andJpgFile.
    String bgName = null;
    switch (pageNum) {
      case 1:
        bgName = mElementConfig.getLayoutConfig(false).pay_table.assets.pay_info_1;
        break;
      case 2:
        bgName = mElementConfig.getLayoutConfig(false).pay_table.assets.pay_info_2;
        break;
      case 3:
        bgName = mElementConfig.getLayoutConfig(false).pay_table.assets.pay_info_3;
        break;
      case 4:
        bgName = mElementConfig.getLayoutConfig(false).pay_table.assets.pay_info_4;
        break;
    }
    return getSdRootFolder() + NameUtil.andJpgFile(name, bgName, isTablet());
  }



  public String getPayTableBgPath() {
    return getSdRootFolder() + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).pay_table.assets.background,
        false);
  }



  /**
   * The pay table home font and color come from the scatter HUD config, so they return the same
   * values as getScatterHudTextFont and getScatterHudValueColor.
   */
  public String getPayTableHomeFont() {
    return mElementConfig.getLayoutConfig(false).scatter_hud.config.spinsLabel.font.name;
  }



  public String getPayTableHomeColor() {
    return mElementConfig.getLayoutConfig(false).scatter_hud.config.spinsLeftTextRun.fontColor;
  }



  public String getPayTableHomeButtonEnabledPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).pay_table.assets.home_enabled, false);
  }



  public String getPayTableHomeButtonDisabledPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).pay_table.assets.home_disabled, false);
  }



  public String getPayTablePrevButtonEnabledPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).pay_table.assets.previous_enabled, false);

  }



  public String getPayTablePrevButtonDisabledPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).pay_table.assets.previous_disabled,
            false);
  }



  public String getPayTableNextButtonEnabledPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).pay_table.assets.next_enabled, false);
  }



  public String getPayTableNextButtonDisabledPath() {
    return getSdRootFolder()
        + NameUtil.andPngFile(name, mElementConfig.getLayoutConfig(false).pay_table.assets.next_disabled, false);
  }



  public String getScatterHudTextColor() {
    return mElementConfig.getLayoutConfig(false).scatter_hud.config.spinsLabel.fontColor;
  }



  public String getScatterHudValueColor() {
    return mElementConfig.getLayoutConfig(false).scatter_hud.config.spinsLeftTextRun.fontColor;
  }



  public String getScatterHudTextFont() {
    return mElementConfig.getLayoutConfig(false).scatter_hud.config.spinsLabel.font.name;
  }



  public String getScatterHudValueFont() {
    return mElementConfig.getLayoutConfig(false).scatter_hud.config.spinsLeftTextRun.font.name;
  }



  public String getScatterWinTextColor() {
    return mElementConfig.getLayoutConfig(false).scatter_win.config.spinsValue.fontColor;
  }



  public String getScatterWinValueColor() {
    return mElementConfig.getLayoutConfig(false).scatter_win.config.winningsValue.fontColor;
  }



  public String getScatterWinTextFont() {
    return mElementConfig.getLayoutConfig(false).scatter_win.config.spinsValue.font.name;
  }



  public String getScatterWinValueFont() {
    return mElementConfig.getLayoutConfig(false).scatter_win.config.winningsValue.font.name;
  }

  public String getPipPath(String pipName) {
    return getSdRootFolder() + NameUtil.andPipV2(name, pipName, false);
  }

  public String getAudioPath(String audioId) {
    return getSdRootFolder() + NameUtil.andAudio(name, audioId);
  }

  /**
   * Decided only by the machine id, not by special_win_class.
   */
  public boolean hasSpecialScatter() {
    return (id == 10006 || id == 10013);
  }

  /**
   * True when any minor or major symbol is named "expandingwild", ignoring case. The loop stops at
   * the first match.
   */
  public boolean hasExpandingWild() {
    for (SymbolVO symbol : mAllSymbols.values()) {
      if (symbol.isExpandingWild())
        return true;
    }
    return false;
  }


}
