/*
 * Declares a bonus-game activity that adds nothing to the inherited match-two-card behaviour.
 */
package jp.talveren.casino.bonus.puppies;

import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;

public class PuppiesActivity extends MatchTwoCardActivity {
}
