/*
 * Carries a purchase's station, pump, vehicle and card details between Android components as a
 * Parcelable. writeToParcel packs the twelve fields into one string array in a fixed order, and
 * the Parcel constructor reads them back by index, so both lists must keep the same order and
 * length. CREATOR is what the framework calls to rebuild an instance or an array of them.
 */
package com.caltevik.denko.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseDTO implements Parcelable {

    public String StationCode;
    public String StationDescription;
    public String StationCity;
    public String StationDistrict;
    public String StationAddress;
    public String PumpCode;
    public String Plate;
    public String CardType;
    public String CardNumber;
    public String CardDepartment;
    public String CarModel;
    public String CarBrand;

    /**
     * Arguments are assigned by name, so their order here does not have to follow the parcel
     * order, although the city is third in both.
     */
    public PurchaseDTO(String stationCode, String stationDescription, String stationCity, String stationDistrict, String stationAdress,
                       String pumpCode, String plate, String cardType, String cardNumber, String cardDepartment, String carModel,
                       String carBrand) {
        StationCode = stationCode;
        StationDescription = stationDescription;
        StationDistrict = stationDistrict;
        StationAddress = stationAdress;
        PumpCode = pumpCode;
        Plate = plate;
        CardType = cardType;
        CardNumber = cardNumber;
        CardDepartment = cardDepartment;
        CarModel = carModel;
        CarBrand = carBrand;
        StationCity = stationCity;
    }

    public PurchaseDTO(Parcel in) {
        // Size 12 must equal the count written by writeToParcel, because readStringArray fills a
        // caller-supplied array only when the lengths match.
        String[] data = new String[12];

        in.readStringArray(data);
        this.StationCode = data[0];
        this.StationDescription = data[1];
        this.StationCity = data[2];
        this.StationDistrict = data[3];
        this.StationAddress = data[4];
        this.PumpCode = data[5];
        this.Plate = data[6];
        this.CardType = data[7];
        this.CardNumber = data[8];
        this.CardDepartment = data[9];
        this.CarModel = data[10];
        this.CarBrand = data[11];

    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order fixes the indices read in the Parcel constructor: index 0 is the station code
        // and index 11 is the car brand.
        dest.writeStringArray(new String[]{
                this.StationCode,
                this.StationDescription,
                this.StationCity,
                this.StationDistrict,
                this.StationAddress,
                this.PumpCode,
                this.Plate,
                this.CardType,
                this.CardNumber,
                this.CardDepartment,
                this.CarModel,
                this.CarBrand
        });
    }

    public static final Parcelable.Creator<PurchaseDTO> CREATOR = new Parcelable.Creator<PurchaseDTO>() {
        public PurchaseDTO createFromParcel(Parcel in) {
            return new PurchaseDTO(in);
        }

        public PurchaseDTO[] newArray(int size) {
            return new PurchaseDTO[size];
        }
    };
}
