package jp.talveren.casino.vo;

/**
 * Has no fields or methods.
 */
public class PayTableConfigVO {
	/* not in use at this moment, dummy only */
}
