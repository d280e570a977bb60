/*
 * Carries one scratcher through Android Parcels. writeToParcel and the private Parcel constructor
 * must handle the same fields in the same order: type, scratcher id, unique id, multiplier, then
 * the numbers list.
 */
package jp.talveren.casino.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The VOs required for representing a "Scratcher".
 */
public class ScratcherVO implements Parcelable {

  @Override
  public int describeContents() {
    // Returning 0 reports that there are no file descriptors in the parcelled data.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    // This write order must match the reads at 896 to 901. A new field has to be added in both
    // places at the same position.
    dest.writeString(_explicitType);
    dest.writeInt(scratcher_id);
    dest.writeInt(unique_id);
    dest.writeInt(multiplier);
    dest.writeList(numbers);
  }

  private ScratcherVO(Parcel in) {
    _explicitType = in.readString();
    scratcher_id = in.readInt();
    unique_id = in.readInt();
    multiplier = in.readInt();
    // readList fills a list that already exists, so the list is created first. The null class
    // loader is enough here because Integer values are parcel-native.
    numbers = new ArrayList<Integer>();
    in.readList(numbers, null);
  }

  /**
   * Public no-argument constructor that leaves every field at its default value.
   */
  public ScratcherVO() {
  }

  /**
   * Android looks for this static field named CREATOR to rebuild instances and arrays from a
   * Parcel.
   */
  public static final Parcelable.Creator<ScratcherVO> CREATOR = new Parcelable.Creator<ScratcherVO>() {

                                                                @Override
                                                                public ScratcherVO createFromParcel(Parcel source) {
                                                                  return new ScratcherVO(source);
                                                                }

                                                                @Override
                                                                public ScratcherVO[] newArray(int size) {
                                                                  return new ScratcherVO[size];
                                                                }

                                                              };

  public String     _explicitType;

  public int        scratcher_id;

  public int        unique_id;

  public int        multiplier;

  public ArrayList<Integer> numbers;

}
