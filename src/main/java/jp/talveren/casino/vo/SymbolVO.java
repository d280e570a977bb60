/*
 * Base type for reel symbols that classifies a symbol by its mName. The wild, expanding-wild and
 * scatter tests need an exact name match ignoring case, while isBonus and the single-name isNamed
 * test for a case-sensitive prefix. Each test throws if mName is null.
 */
package jp.talveren.casino.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class SymbolVO implements VO {

  public String          mName;
  public String          asset_key;

  /**
   * Excluded from JSON and set while reel strips are built.
   */
  @JsonIgnore
  public int             mPreferentialOrder;

  @JsonIgnore
  public String          mTheme;


  public boolean isWild() {
    return mName.equalsIgnoreCase("wild");
  }

  public boolean isExpandingWild() {
    return mName.equalsIgnoreCase("expandingwild");
  }

  public boolean isScatter() {
    return mName.equalsIgnoreCase("scatter");
  }

  /**
   * @deprecated You should not be testing for symbol names; just
   *             use the assets.
   */
  @Deprecated
  public boolean isNamed(String name) {
    // indexOf == 0 is a prefix test, so "wild" matches both "wild" and "wildcard".
    return mName.indexOf(name) == 0;
  }

  public boolean isNamed(String[] names) {
    boolean result = false;
    for (String name : names) {
      if (mName.equalsIgnoreCase(name)) {
        result = true;
        break;
      }
    }
    return result;
  }

  public boolean isBonus() {
    // TODO should not use hard code
    return mName.indexOf("Bonus") == 0 || mName.indexOf("bonus") == 0;
  }


  @Override
  public abstract SymbolVO clone();

  public abstract boolean isMajor();


}
