/*
 * Represents a social request record and builds outgoing ones: the factories fill only id,
 * recipient_id and provider, leaving sender, timestamp and type unset. The list builders apply one
 * shared request id to every recipient, while Type lists the request kinds and two transient
 * fields hold a tag and a processed flag.
 */
package jp.talveren.casino.vo.social;

import java.util.LinkedList;
import java.util.List;

import jp.talveren.casino.vo.VO;

/**
 * A request for something to a friend, as a record of the server's social requests.
 */
public class SocialRequest implements VO {
	public String id;
	public String recipient_id;
	public String sender_id;
	public String sender_name;
	public long timestamp;
	public String type;
	public String provider;
	public String message;
	public boolean highlight_message;
	public Payload payload;
	public transient Object mTag;

	public static SocialRequest createRequest(SocialFriendVO recipient, String requestId) {
		SocialRequest request = new SocialRequest();
		request.id = requestId;
		// Recipient id and provider are copied from the friend, so a friend whose provider is GREE
		// yields a GREE request.
		request.recipient_id = recipient.id;
		request.provider = recipient.provider;
		return request;
	}
	
	public static SocialRequest createRequest(String recipient_id, String requestId) {
		SocialRequest request = new SocialRequest();
		request.id = requestId;
		request.recipient_id = recipient_id;
		// A bare id is always treated as a Facebook recipient.
		request.provider = SocialFriendVO.FB;
		return request;
	}
	
	/**
	 * For recipients [a, b] and id r, returns two requests both with id r, in input order; an
	 * empty list yields an empty list and a null list throws NullPointerException.
	 */
	public static List<SocialRequest> createListForSlots (List<SocialFriendVO> recipients, String requestId) {
		List<SocialRequest> requests = new LinkedList<SocialRequest>();
		for (SocialFriendVO recipient : recipients) {
			requests.add(createRequest(recipient, requestId));
		}
		return requests;		
	}

	public static List<SocialRequest> createListForFacebook (List<String> recipients, String requestId) {
		List<SocialRequest> requests = new LinkedList<SocialRequest>();
		for (String recipient : recipients) {
			requests.add(createRequest(recipient, requestId));
		}
		return requests;		
	}

	/**
	 * Gets set if the user has processed the request.
	 */
	public transient boolean mIsProcessed = false;

	public static interface Type {
		public static final String INVITE = "invite";
		public static final String COIN_REQUEST = "coin_request";
		public static final String MYSTERY_GIFT = "mystery_gift";
		public static final String GIFT_BACK = "gift_back";
		public static final String PITBOSS_GIFT = "pitboss_gift";
		public static final String COIN_PACKAGE = "coin_pkg";
		public static final String SHARE_LUCK = "share_luck";
	}

	public static class Payload {
		/**
		 * Package-private, so only classes in this package can read it.
		 */
		String other;
	}
}
