/*
 * Purchase data holding a nonce and the list of orders it covers.
 */
package jp.talveren.casino.vo;

import java.util.ArrayList;

public class GooglePurchaseDataVO implements VO {
    public long nonce;
    public ArrayList<GoogleOrderVO> orders;
}
