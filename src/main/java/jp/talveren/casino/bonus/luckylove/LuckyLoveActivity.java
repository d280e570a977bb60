package jp.talveren.casino.bonus.luckylove;

import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;

/**
 * Lucky Love reuses the match-two-card game logic unchanged.
 */

public class LuckyLoveActivity extends MatchTwoCardActivity {
}
