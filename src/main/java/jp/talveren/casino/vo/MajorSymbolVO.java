/*
 * A reel symbol marked as major, adding an asset folder and an animation count to the base symbol
 * fields.
 */
package jp.talveren.casino.vo;

public class MajorSymbolVO extends SymbolVO {
	public MajorSymbolVO() {
		super();
	}
	public MajorSymbolVO(String theme, String name, String asset_key) {
		super();
		this.mTheme = theme;
		this.mName = name;
		this.asset_key = asset_key;
	}
	
	public String folder;
	
	public int animation_num;
	
	/**
	 * Builds a new instance from theme, name and asset key, then copies folder, animation count
	 * and preferential order.
	 */
	public SymbolVO clone() {
		MajorSymbolVO vo = new MajorSymbolVO(this.mTheme, this.mName, this.asset_key);
		vo.folder = this.folder;
		vo.animation_num = this.animation_num;
		vo.mPreferentialOrder = this.mPreferentialOrder;
		return vo;
	}
	@Override
	public boolean isMajor() {
		return true;
	}
}
