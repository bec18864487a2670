/*
 * Parcelable and Cloneable passenger-type record holding a type, a count kept as text, an
 * allowed-for-primary value, a disabled flag and a reason text. It can be duplicated three ways,
 * by clone, by the copy constructor or by a Parcel round trip, and each way carries all five
 * fields.
 */
package com.dalrotia.merci.app.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaxTypeObject implements Parcelable,Cloneable  {

  private String paxType;
  private String paxTypeCount;
  private String allowedForPrimary;
  private boolean isDisabled;
  private String reasonToDisable;

  public PaxTypeObject() {

  }

  protected PaxTypeObject(Parcel in) {
    // Reads paxTypeCount before paxType, the same order writeToParcel uses; the byte for
    // isDisabled sits between allowedForPrimary and reasonToDisable.
    paxTypeCount = in.readString();
    paxType = in.readString();
    allowedForPrimary = in.readString();
    isDisabled = in.readByte() != 0;
    reasonToDisable = in.readString();
  }

  /**
   * Object.clone makes a field-by-field shallow copy; with only Strings and a boolean here, the
   * clone shares no mutable state with the source. Being protected, it is callable only from this
   * package or subclasses.
   */
  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  // This is used to copy the data
  protected PaxTypeObject(PaxTypeObject copyData){
    this.paxTypeCount = copyData.getPaxTypeCount();
    this.paxType = copyData.getPaxType();
    this.allowedForPrimary = copyData.getAllowedForPrimary();
    this.isDisabled = copyData.isDisabled();
    this.reasonToDisable = copyData.getReasonToDisable();
  }

  public static final Creator<PaxTypeObject> CREATOR = new Creator<PaxTypeObject>() {
    @Override
    public PaxTypeObject createFromParcel(Parcel in) {
      return new PaxTypeObject(in);
    }

    @Override
    public PaxTypeObject[] newArray(int size) {
      return new PaxTypeObject[size];
    }
  };

  public String getPaxType() {
    return paxType;
  }

  public void setPaxType(String paxType) {
    this.paxType = paxType;
  }

  public String getPaxTypeCount() {
    return paxTypeCount;
  }

  public void setPaxTypeCount(String paxTypeCount) {
    this.paxTypeCount = paxTypeCount;
  }

  public String getAllowedForPrimary() {
    return allowedForPrimary;
  }

  public void setAllowedForPrimary(String allowedForPrimary) {
    this.allowedForPrimary = allowedForPrimary;
  }

  public boolean isDisabled() {
    return isDisabled;
  }

  public void setDisabled(boolean disabled) {
    isDisabled = disabled;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order is count, type, allowedForPrimary, disabled byte, reason; change it only together with
    // the Parcel constructor.
    dest.writeString(paxTypeCount);
    dest.writeString(paxType);
    dest.writeString(allowedForPrimary);
    dest.writeByte((byte) (isDisabled ? 1 : 0));
    dest.writeString(reasonToDisable);
  }

  public String getReasonToDisable() {
    return reasonToDisable;
  }

  public void setReasonToDisable(String reasonToDisable) {
    this.reasonToDisable = reasonToDisable;
  }
}
