/*
 * Records which submenu buttons are marked as clicked in a set with no duplicates, where set adds
 * a button and unset removes it.
 */
package jp.talveren.casino.dialogs;

import java.util.EnumSet;

/**
 * Keeps track of which submenu buttons were clicked.
 */
public class ButtonClickedEnumSet {
    public enum ButtonClicked {
        MENU_BTN,
        BUY_BTN,
        PAYTABLE_BTN,
        LOBBY_BTN,
        LEADER_BTN,
        GIFTS_BTN
        };
    private EnumSet<ButtonClicked> mButtonClickedEnumSet;
    
    public ButtonClickedEnumSet() {
        mButtonClickedEnumSet = EnumSet.noneOf(ButtonClicked.class);
    }
    
    public void set(ButtonClicked d) {
        mButtonClickedEnumSet.add(d);
    }

    public void unset(ButtonClicked d) {
        mButtonClickedEnumSet.remove(d);
    }

    /**
     * True when at least one button is marked.
     */
    public boolean isClicked() {
        return !(mButtonClickedEnumSet.isEmpty());
    }
    
    public boolean isClicked(ButtonClicked d) {
        // A linear scan that gives the same answer as a contains check on the set.
        for(ButtonClicked bc : mButtonClickedEnumSet) {
            if(bc == d){
                return true;
            }
        }
        return false;
    }
}
