/*
 * Response holder carrying a list of scratchers, which is null until assigned.
 */
package jp.talveren.casino.vo;

import java.util.ArrayList;

public class GetScratchersResultVO {

    public ArrayList<ScratcherVO> scratcher;

}
