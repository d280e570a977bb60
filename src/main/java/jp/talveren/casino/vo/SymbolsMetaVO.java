/*
 * Symbol metadata parsed from JSON: minor names mapped to strings, deserialized majors, and
 * per-reel name lists with matching index orders. Every collection starts empty.
 */
package jp.talveren.casino.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymbolsMetaVO implements VO {

  public final Map<String, String> minors     = new HashMap<String, String>();
  public final Map<String, MajorSymbolVO> majors = new HashMap<String, MajorSymbolVO>();
  public final List<List<String>>  reelSymbols       = new ArrayList<List<String>>();
  public final List<List<Integer>> preferentialOrders = new ArrayList<List<Integer>>();

}
