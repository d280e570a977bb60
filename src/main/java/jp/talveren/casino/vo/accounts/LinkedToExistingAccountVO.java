/*
 * Four flags covering whether a provider exists and how it links to the device.
 */
package jp.talveren.casino.vo.accounts;

import jp.talveren.casino.vo.VO;

public class LinkedToExistingAccountVO implements VO {

	public boolean success;
	public boolean provider_exists;
	public boolean device_linked_to_any_provider;
	public boolean provider_linked_to_current_device;

}
