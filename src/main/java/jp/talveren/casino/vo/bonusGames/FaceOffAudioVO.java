/*
 * Names the duel game's sound files; getItems builds a new array on each call, listing gun,
 * fingerprint, whiteboard in that order.
 */
package jp.talveren.casino.vo.bonusGames;

public class FaceOffAudioVO extends DuelAudioVO
{
	public String	whiteboard;
	public String	gun;
	public String	fingerprint;
	public String	select;
	public String	victory;

	@Override
	String[] getItems()
	{
		return new String[] { gun, fingerprint, whiteboard };
	}

	@Override
	String getSelect()
	{
		return select;
	}

	@Override
	String getVictory()
	{
		return victory;
	}

}
