/*
 * Describes one win by line number, match count and symbols; Jackson picks the concrete subclass
 * from the name in the _explicitType property.
 */
package jp.talveren.casino.vo;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

//This is a base class of each win 
@JsonSubTypes({ @JsonSubTypes.Type(name = "slot_machines.SlotWin", value = SlotWinVO.class), 
				@JsonSubTypes.Type(name = "slot_machines.BonusSlotWin", value = BonusSlotWinVO.class), 
				@JsonSubTypes.Type(name = "slot_machines.SpecialScatterWin", value = SpecialScatterWinVO.class) })
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_explicitType", use = JsonTypeInfo.Id.NAME)
public class WinVO implements VO, Serializable
{
    // Fixed so that Java serialization of wins stays compatible while the fields are unchanged.
    private static final long serialVersionUID = 6749200451286030571L;
    public int line_number = 0;
    public int match_count = 0;
    public String symbol;
    public String symbols[] = null;
    public String _explicitType;

    // True when symbol equals "bonus" ignoring case, so "BONUS" also counts.
    public boolean isBonus() {
        return symbol.equalsIgnoreCase("bonus");
    }

}
