/*
 * A win entry that adds a single bucket_index to WinVO.
 */
package jp.talveren.casino.vo;

public class SpecialScatterWinVO extends WinVO {

  public int bucket_index;
}
