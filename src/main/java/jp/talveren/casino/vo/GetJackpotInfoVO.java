/*
 * Response holder pairing jackpot info with a success flag.
 */
package jp.talveren.casino.vo;

public class GetJackpotInfoVO {

    public JackpotInfoVO jackpot_info;
    public boolean success;

}
