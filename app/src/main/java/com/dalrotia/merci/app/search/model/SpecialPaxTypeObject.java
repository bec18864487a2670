/*
 * Parcelable, Cloneable pair of a passenger type and a message string, which can be sent through a
 * Parcel or copied by clone or the copy constructor.
 */
package com.dalrotia.merci.app.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialPaxTypeObject implements Parcelable,Cloneable  {

  private String paxType;
  private String paxMessage;

  public SpecialPaxTypeObject() {

  }

  /**
   * Reads paxType then paxMessage, matching writeToParcel; swapping either side would swap the two
   * values after a round trip.
   */
  protected SpecialPaxTypeObject(Parcel in) {
    paxType = in.readString();
    paxMessage = in.readString();
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    // Shallow field copy from Object.clone; both fields are Strings, so nothing mutable is shared.
    return super.clone();
  }

  // This is used to copy the data
  protected SpecialPaxTypeObject(SpecialPaxTypeObject copyData){
    // A null copyData throws NullPointerException on the first getter call.
    this.paxType = copyData.getPaxType();
    this.paxMessage = copyData.getPaxMessage();
   }

  public static final Creator<SpecialPaxTypeObject> CREATOR = new Creator<SpecialPaxTypeObject>() {
    @Override
    public SpecialPaxTypeObject createFromParcel(Parcel in) {
      return new SpecialPaxTypeObject(in);
    }

    @Override
    public SpecialPaxTypeObject[] newArray(int size) {
      return new SpecialPaxTypeObject[size];
    }
  };

  public String getPaxType() {
    return paxType;
  }

  public void setPaxType(String paxType) {
    this.paxType = paxType;
  }

  public String getPaxMessage() {
    return paxMessage;
  }

  public void setPaxMessage(String paxMessage) {
    this.paxMessage = paxMessage;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(paxType);
    dest.writeString(paxMessage);
  }
}
