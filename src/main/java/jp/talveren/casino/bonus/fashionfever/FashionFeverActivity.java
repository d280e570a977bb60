package jp.talveren.casino.bonus.fashionfever;

import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;

/**
 * See {@link MatchTwoCardActivity}
 */
public class FashionFeverActivity extends MatchTwoCardActivity {

}
