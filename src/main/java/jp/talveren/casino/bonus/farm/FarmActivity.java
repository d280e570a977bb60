package jp.talveren.casino.bonus.farm;

import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;

/**
 * Farm runs the shared match-two-card game unchanged.
 */
public class FarmActivity extends MatchTwoCardActivity {
}
