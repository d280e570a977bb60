package jp.talveren.casino.scene.machine;

import android.graphics.Point;
import android.util.Log;
import android.util.SparseArray;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.containers.DisplayGroup;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Logger;
import jp.talveren.casino.vo.PaylineVO;
import jp.talveren.casino.vo.SlotWinVO;
import jp.talveren.casino.vo.SpecialScatterWinVO;
import jp.talveren.casino.vo.SpinResultVO;
import jp.talveren.casino.vo.WinVO;

/**
 * Create a WinSymbol around every winning Symbol.<br>
 * The currently displayed WinSymbols can be switched to a different line.
 * 
 */
public class WinSymbolContainer extends DisplayGroup {
	private SlotMachine mMachine;

	// map of line_no -> list-of-winningSymbols
	private SparseArray<List<WinSymbol>> mSlotWinSymbols = new SparseArray<List<WinSymbol>>();

	/**
	 * @param machine
	 *            The {@link SlotMachine} we're displaying WinSymbols on.
	 */
	public WinSymbolContainer(SlotMachine machine) {
		mMachine = machine;
	}

	/**
	 * Create Symbols for all {@link WinVO}s in a SpinResult.
	 * 
	 * @param spinResult
	 *            Contains WinVOs to create Symbols for.
	 */
	public void setSpinResult(final SpinResultVO spinResult) {
		// The rebuild runs as a queued event rather than immediately, so the children and the line
		// map are replaced together on the scene's own turn.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				hideAllSlotWins();
				removeAllChildren();
				mSlotWinSymbols.clear();
				// create the external symbols
				final int NUM_WIN = spinResult.yields.size();
				for (int i = 0; i < NUM_WIN; i++) {
					WinVO sw = spinResult.yields.get(i);
					addSlotWin(sw);
				}
			}
		});
	}

	/**
	 * Create one WinSymbol per match member.
	 * 
	 * @param win
	 *            The {@link WinVO} to show {@link WinSymbol}s for.
	 */
	private void addSlotWin(WinVO win) {
		List<WinSymbol> winningSymbols = new ArrayList<WinSymbol>();

		// scatter win, is it scatter of SlotWinVO
		if (win instanceof SlotWinVO && ((SlotWinVO) win).is_scatter_pay || win instanceof SpecialScatterWinVO) {
			// place a winSymbol around the first n scatters in each reel.
			Symbol symbol;
			int numFound;
			// Scatter matches are counted per reel: each reel contributes at most match_count
			// symbols, so a reel with three scatters and match_count 2 marks only the first two.
			for (int j, i = 0; i < mMachine.mReels.length; i++) {
				// count up to the match_count for each reel.
				numFound = 0;
				for (j = 0; j < mMachine.mVO.mSymbolPerReel; j++) {
					symbol = mMachine.getDisplaySymbol(i, j);
					if (symbol.mVO.isScatter()) {
						symbol.play();
						// scatter wins are not bound to a payline
						WinSymbol winSymbol = WinSymbol.newInstance(mMachine, symbol, -1);
						winSymbol.setVisible(true);
						addChild(winSymbol);
						winningSymbols.add(winSymbol);
						numFound++; // +1 found for this reel
						if (numFound == win.match_count) {
							break; // enough for this reel
						}
					}
				}// for j
			}// for i
		}
		else {
			// Create one WinSymbol per winning match member.
			// Find the payline by line_number and then compare reel # to the coordinate's X
			PaylineVO payline = mMachine.mVO.getPayline(win.line_number);
			if (payline != null) {
				// Paylines are numbered from 1 while the display array starts at 0, so line 1 is
				// mPaylines[0].
				mMachine.mPaylines[win.line_number - 1].setVisible(true, true);

				int numFound = 0;

				for (Point point : payline.mPoints) {
					// If a reel is showing its expanding wild, use the expanded wild symbol of that reel.
					if (mMachine.mReels[point.x].mExpandingWildShowing && !win.isBonus()) {
						Symbol symbol = mMachine.mReels[point.x].getExpandedWild();
						WinSymbol winSymbol = WinSymbol.newInstance(mMachine, symbol, payline.mLineNumber);
						winSymbol.setVisible(true);
						addChild(winSymbol);
						winningSymbols.add(winSymbol);
						numFound++;
						if (numFound == win.match_count) {
							break;
						}
					}
					else {
						Symbol symbol = mMachine.getDisplaySymbol(point.x, point.y);
						if (symbol.mVO.isNamed(win.symbols) || symbol.mVO.isWild() && !win.isBonus()) {
							symbol.play();
							WinSymbol winSymbol = WinSymbol.newInstance(mMachine, symbol, payline.mLineNumber);
							winSymbol.setVisible(true);
							addChild(winSymbol);
							winningSymbols.add(winSymbol);
							numFound++;
							if (numFound == win.match_count) {
								break;
							}
						}
					}
				} // for points
			}
			else {
				String message = "INVALID_PAYLINE: " + win.line_number + ", machine: " + mMachine.mVO.name;
				Logger.logError(message);
				Log.e(TAG, message);
			}
		} // else

		// Wins that found no symbols leave no map entry, and showSlotWin then shows no symbols for
		// that line. A later win with the same line_number replaces the earlier list, and all
		// scatter wins share their line_number key.
		if (winningSymbols.size() > 0) {
			mSlotWinSymbols.put(win.line_number, winningSymbols);
		}

	}

	/**
	 * Show WinSymbols (cycle-looping winning symbol animation) and Paylines for the specified win.
	 * 
	 * @param win
	 *            {@link WinVO} to Show.
	 */
	public void showSlotWin(WinVO win) {
		List<WinSymbol> list = mSlotWinSymbols.get(win.line_number);

		int i;
		// clean all wins
		for (i = 0; i < mNumChildren; i++) {
			mChildren.get(i).setVisible(false);
		}

		// show this group
		DisplayObject child;
		for (i = 0; i < mNumChildren; i++) {
			child = mChildren.get(i);
			// If no list exists for this line, all symbols stay hidden but the matching payline is
			// still shown.
			if (list != null && list.contains(child)) {
				child.setVisible(true);
			}
		}

		// show payline
		for (PaylineDisplay paylineDisplay : mMachine.mPaylines) {
			paylineDisplay.setVisible(paylineDisplay.mLineNumber == win.line_number, true);
		}

	}

	/**
	 * Hide all WinSymbols and Paylines, without deleting them.
	 */
	private void hideAllSlotWins() {
		for (int i = 0; i < mNumChildren; i++) {
			mChildren.get(i).setVisible(false);
		}

		mMachine.hidePaylines();
	}

	/**
	 * Hide all WinSymbols and Paylines, and delete all WinSymbols.
	 */
	public void clear() {
		// Hiding happens at once, while removal waits for the queued event, so nothing is left
		// visible in between.
		hideAllSlotWins();

		queueEvent(new Runnable() {
			@Override
			public void run() {
				removeAllChildren();
				mSlotWinSymbols.clear();
			}
		});
	}
}
