/*
 * Parcelable holder for one cabin entry: a code, a display name, a selected index and a disabled
 * flag, plus a free-text reason with its own getter and setter. writeToParcel and the Parcel
 * constructor must keep the same field order, and the copy constructor builds a second instance
 * from an existing one.
 */
package com.dalrotia.merci.app.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CabinClassObject implements Parcelable {

  private String reasonToDisable;

  public String getReasonToDisable() {
    return reasonToDisable;
  }

  public void setReasonToDisable(String reasonToDisable) {
    this.reasonToDisable = reasonToDisable;
  }

  private String cabinCode;

  private String cabinClassName;

  /**
   * Copies cabinCode, cabinClassName, indexOfSelected and isDisabled from another instance, so the
   * copy can be changed through setters without affecting the source; a null argument throws
   * NullPointerException.
   */
  public CabinClassObject(CabinClassObject cabinClassObject) {
    this.cabinCode = cabinClassObject.getCabinCode();
    this.cabinClassName = cabinClassObject.getCabinClassName();
    this.indexOfSelected = cabinClassObject.getIndexOfSelected();
    this.isDisabled = cabinClassObject.isDisabled();
  }

  public String getCabinCode() {
    return cabinCode;
  }

  public void setCabinCode(String cabinCode) {
    this.cabinCode = cabinCode;
  }

  public String getCabinClassName() {
    return cabinClassName;
  }

  public void setCabinClassName(String cabinClassName) {
    this.cabinClassName = cabinClassName;
  }

  public int getIndexOfSelected() {
    return indexOfSelected;
  }

  public void setIndexOfSelected(int indexOfSelected) {
    this.indexOfSelected = indexOfSelected;
  }

  private int indexOfSelected;

  public boolean isDisabled() {
    return isDisabled;
  }

  public void setDisabled(boolean disabled) {
    isDisabled = disabled;
  }

  private boolean isDisabled;

  public CabinClassObject() {

  }

  protected CabinClassObject(Parcel in) {
    cabinCode = in.readString();
    cabinClassName = in.readString();
    indexOfSelected = in.readInt();
    // The flag travels as a byte written as 1 for true and 0 for false; any nonzero byte reads
    // back as true.
    isDisabled = in.readByte() != 0;
  }

  public static final Creator<CabinClassObject> CREATOR = new Creator<CabinClassObject>() {
    @Override
    public CabinClassObject createFromParcel(Parcel in) {
      return new CabinClassObject(in);
    }

    @Override
    public CabinClassObject[] newArray(int size) {
      return new CabinClassObject[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order here must match the Parcel constructor exactly: string, string, int, byte;
    // reordering either side shifts every later read.
    dest.writeString(cabinCode);
    dest.writeString(cabinClassName);
    dest.writeInt(indexOfSelected);
    dest.writeByte((byte) (isDisabled ? 1 : 0));
  }
}
