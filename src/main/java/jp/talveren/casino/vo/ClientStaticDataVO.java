/*
 * Holds the list of popup definitions in the client static data; the list stays null until it is
 * assigned.
 */
package jp.talveren.casino.vo;

import java.util.ArrayList;

public class ClientStaticDataVO implements VO {
    public ArrayList<PopupVO> popups;
}
