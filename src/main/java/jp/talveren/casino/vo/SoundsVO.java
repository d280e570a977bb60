/*
 * Holds the sound names for one machine's events as Jackson-bound strings. setProperty, marked
 * @JsonAnySetter, takes any unknown JSON keys and discards them.
 */
package jp.talveren.casino.vo;

import com.fasterxml.jackson.annotation.JsonAnySetter;

public class SoundsVO implements VO {

  public String              reel_spin;
  public String              reel_stop;
  public String              bonus;
  public String              win;
  public String              bigwin;
  public String              theme;
  public String              expandingwild;

  @JsonAnySetter
  public void setProperty(String name, Object value) {
    // unknown properties are ignored
  }

}
