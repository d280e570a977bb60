/*
 * Declares no methods, so its two type parameters constrain nothing here.
 */
package jp.talveren.casino.network.core.model;

public interface CommandProtocol <Cmd, Respone>{
}
