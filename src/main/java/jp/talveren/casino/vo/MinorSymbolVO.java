/*
 * A reel symbol marked as not major, carrying only the base symbol fields.
 */
package jp.talveren.casino.vo;

public class MinorSymbolVO extends SymbolVO {
	public MinorSymbolVO(String theme, String name, String asset_key) {
		super();
		this.mTheme = theme;
		this.mName = name;
		this.asset_key = asset_key;
	}
	
	/**
	 * Builds a new instance from theme, name and asset key and copies the preferential order.
	 */
	public SymbolVO clone() {
		MinorSymbolVO vo = new MinorSymbolVO(this.mTheme, this.mName, this.asset_key);
		vo.mPreferentialOrder = this.mPreferentialOrder;
		return vo;
	}
	
	@Override
	public boolean isMajor() {
		return false;
	}
}
