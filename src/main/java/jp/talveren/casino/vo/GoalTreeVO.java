/*
 * Serializable group of goals with a name, description, image path and counts of completed and
 * total parts. Serializing it also serializes every GoalVO in its list.
 */
package jp.talveren.casino.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class GoalTreeVO implements Serializable {

    // ////////////////// constants //////////////////

    private static final long serialVersionUID = 1L;

    // ////////////////// fields //////////////////

    public String description;
    public ArrayList<GoalVO> goals;
    public int completed_parts;
    public int total_parts;
    public String name;
    public String image_path;

}
