/*
 * Declares no members; implementing it adds no methods to a class.
 */
package jp.talveren.casino.network.core.model;

public interface Command {
}
