/*
 * Runs the sarcophagus pick game. It builds six sarcophagi from the win bucket, plus a dialogue
 * box and a prompt. Each tap is hit-tested against the sarcophagus bounds and its handling is
 * queued. The first pick never loses: a mummy hit is swapped for a random non-mummy sarcophagus. A
 * later mummy pick flags game over and releases the mummy, whose clip end calls doGameOver. That
 * method reveals everything and, after FADE_DURATION, hands the results to the base scene.
 */
package jp.talveren.casino.scene.bonus.mummy.bigdig;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.text.TextObject;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.MummyDigAssetsVO;

public class MummyDigScene extends BonusGameScene {
	
	private final Handler mHandler;
	
	private MummyDigAssetsVO mAssetsVO;
	
	public MummyDigConfig mConfig;
	
	private TextObject mDialogueText;
	
	private DialogueBase mDialogueBase;
	
	private List<Sarcophagus> mSarcophaguses;
	
	private boolean mForceWin;
	
	public MummyDigScene(final BonusGameVO bonusGame, final BonusGameParamsVO param, final Listener listener) {
		super(bonusGame, param, listener);
		
		mHandler = new Handler();
		
		mSarcophaguses = new ArrayList<Sarcophagus>(MummyDigConfig.NUM_SARCOPHAGUSES);

		mAssetsVO = (MummyDigAssetsVO) bonusGame.getPayload().getAssets();
		
		mConfig = new MummyDigConfig(bonusGame.getMachineVO().isTablet());
		
		setWinBucket(param.bucket_id, MummyDigConfig.NUM_SARCOPHAGUSES);
		
		// Only the first handled pick can be forced. Every queued pick clears this flag at its
		// end.
		mForceWin = true;
	}
	
	@Override
	protected void createChildren() {
		super.createChildren();

		for (int i = 0; i < MummyDigConfig.NUM_SARCOPHAGUSES; i++) {			
			// Sarcophagus i takes position i and result index mWinIndices[i], and its payout is
			// the bucket value at that index. A payout of 1 means the mummy is inside.
			mSarcophaguses.add(new Sarcophagus(this, mConfig.mSarcophagusPositions[i], mWinIndices[i], mWinBucket.get(mWinIndices[i])));

			addChild(mSarcophaguses.get(i));
		}
		
		mDialogueBase = new DialogueBase(getDialogueBaseTexture(), mConfig.mDialogueBoxPos);
		addChild(mDialogueBase);
		
		mDialogueText = new TextObject();
		mDialogueText.setOriginAtCenter();
		mDialogueText.setPosition(mConfig.mDialogueTextPos);
		mDialogueText.setText("Pick a Sarcophagus!", MummyDigConfig.DIALOGUE_TEXT_OPTIONS, true);
		addChild(mDialogueText);

	}
	
	public Texture getSarcophagusTexture() {
		return mTextureManager.getTexture(mAssetsVO.sarcophagusLid);
	}
	
	public Texture getDialogueBaseTexture() {
		return mTextureManager.getTexture(mAssetsVO.dialogbox);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		
		// Once the game is over, taps bypass the sarcophagi and go straight to the base scene.
		if (isGameOver()) {
			return super.onTouchEvent(event);
		}
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Screen coordinates are converted to scene coordinates before testing the bounds.
			PointF globalPoint = getGlobalPoint(event.getX(), event.getY());
			
			for (final Sarcophagus sarcophagus : mSarcophaguses) {
				if (sarcophagus.getBounds().contains(globalPoint.x, globalPoint.y)) {

					// The pick runs later through queueEvent, so the game state is checked again
					// inside the runnable.
					queueEvent(new Runnable() {
						@Override
						public void run() {
							// A tap queued before an earlier pick ended the game is dropped.
							if (isGameOver()) return;
							if (sarcophagus.isMummyInside()) {	
								if (mForceWin) {
									// You are forcing a win, swap this sarcophagus with another one.
									Sarcophagus swapSarcophagus;
									
									// This needs at least one sarcophagus without a mummy;
									// otherwise the loop never ends. Nothing is open yet on the
									// first pick, so the one found is unopened.
									do {
										final int swapIndex = Config.RANDOM.nextInt(mSarcophaguses.size());
										
										swapSarcophagus = mSarcophaguses.get(swapIndex);
									} while (swapSarcophagus.isMummyInside());
									
									// Copies the swap target's coordinates first, so the two
									// setPosition calls can exchange places. The non-mummy
									// sarcophagus then opens where the player tapped.
									final PointF tempPos = new PointF(swapSarcophagus.getPosition().x, swapSarcophagus.getPosition().y);
									
									swapSarcophagus.setPosition(sarcophagus.getPosition());
									
									sarcophagus.setPosition(tempPos);
									
									swapSarcophagus.open();
								} else {
									// Regardless of if the game is over, we want to open the mummy's sarcophagus.
									// Show the player that there is indeed a mummy in there before ending the game.
									flagGameOver();
									
									sarcophagus.releaseMummy();
								}
							} else if (!sarcophagus.isOpen()) {
								final float winValue = getWinValue(sarcophagus.getResultIndex());
								
								// The coin count is capped at 50. For example, a 120x win shoots
								// 50 coins and a 3x win shoots 3.
								final int coins = (int) Math.min(50, winValue);
								
								// Half the size is added to the position to aim the coins at the
								// middle of the group.
								final PointF sarcophagusCenter = new PointF(sarcophagus.getPosition().x + (sarcophagus.getSize().x / 2f),
										sarcophagus.getPosition().y + (sarcophagus.getSize().y / 2f));
								
								ShootingCoin.shootCoinsAt(MummyDigScene.this, coins, sarcophagusCenter);
								
								sarcophagus.open();
							}
							
							mForceWin = false;
						}
					});
					// The tap is consumed, so the base scene does not see it.
					return true;
				}
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	public void doGameOver() {
		// Sarcophagi that are already open skip this, because showContents only acts on unopened
		// ones.
		for (Sarcophagus sarcophagus : mSarcophaguses) {
			sarcophagus.showContents();
		}
		
		for (Sarcophagus sarcophagus : mSarcophaguses) {
			// Only sarcophagi the player opened without a mummy keep their result index. Unopened
			// ones and the mummy's one, which releaseMummy marks open, get -1.
			if (!sarcophagus.isOpen() || sarcophagus.isMummyInside()) {
				sarcophagus.setResultIndex(-1);
			}
		}
		
		// Waits FADE_DURATION, 2500 ms, so the reveal fades can play before the results are
		// reported.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// The list holds more than one element, so toArray returns a new array sized to
				// the list.
				doGameOver(mSarcophaguses.toArray(new ResultItem[1]));
			}
		}, MummyDigConfig.FADE_DURATION);
	}

}
