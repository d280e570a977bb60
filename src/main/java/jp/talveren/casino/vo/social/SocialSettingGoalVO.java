/*
 * Holds one goal's description with its current progress and maximum value.
 */
package jp.talveren.casino.vo.social;

public class SocialSettingGoalVO {
	    
    public String goalDescription;
    public int progress;
    public int maxValue;

    public SocialSettingGoalVO(String goalDescription, int progress,
    		int maxValue) {
    	// Values are stored as given, with no check that progress stays within maxValue.
    	this.goalDescription = goalDescription;
    	this.progress = progress;
    	this.maxValue = maxValue;
    }
}
