/*
 * Declares two string constants and no methods.
 */
package jp.talveren.social.facebook;

public interface SessionRequirement {

	public static final String BASIC_INFO = "basic_info";
	public static final String PUBLISH = "publish";
}
