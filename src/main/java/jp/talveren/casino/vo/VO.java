/*
 * Shared type for value objects, giving every implementer its column-name constants.
 */
package jp.talveren.casino.vo;

public interface VO {

    String COLUMN_ID = "id";
    String COLUMN_NAME = "name";

}
