/*
 * Empty public class with no fields or methods, so it adds no behavior.
 */
package jp.talveren.casino.billing.googleplay;

public class Security {
}
