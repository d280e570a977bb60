/*
 * Reuses the match-two-card bonus activity unchanged, adding no members of its own.
 */
package jp.talveren.casino.bonus.diamond;

import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;

public class DiamondActivity extends MatchTwoCardActivity {
}
