/*
 * Holds the state of one purchase while it is built up across screens, in a lazily created
 * process-wide instance. Screens set and read its fields one by one. AuthFragment, for example,
 * reads the station, card and pump, and writes back the authorization id and odometer. String
 * fields start empty rather than null, except SelectedProduct. CardHasPin starts as "0", which
 * AuthFragment treats as no PIN needed. Nothing in this class clears the fields, so values stay
 * until a setter overwrites them.
 */
package com.caltevik.denko.Models;

import com.caltevik.denko.Api.Models.Products;

import java.util.List;

public class PurchaseObject {
    /**
     * Created on the first getInstance call and never replaced, so every caller shares the same
     * fields.
     */
    private static PurchaseObject PurchaseObjectInstance = null;

    private String StationCode = "";
    private String StationDescription = "";
    private String City = "";
    private String District = "";
    private String Address = "";
    private String PumpNumber = "";
    private String Plate = "";
    private String Brand = "";
    private String Model = "";
    private String VehicleStatu = "";
    private String CardType = "";
    private String CardNumber = "";
    private String CardStatu = "";
    /**
     * Any value other than "0" makes AuthFragment demand a PIN of at least four characters.
     */
    private String CardHasPin = "0";
    private String RuleSet = "";
    private String Departmant = "";
    /**
     * Filled from the authorization response when AuthFragment's request succeeds.
     */
    private String AuthID = "";
    /**
     * Copied from AuthFragment's odometer field when authorization succeeds.
     */
    private String Odometer = "";
    /**
     * Null until set, since it has no default, so readers must expect null.
     */
    private List<Products> selectedPumpProducts;
    /**
     * Also null until set, unlike the other string fields.
     */
    private String SelectedProduct;

    /**
     * Package-private like DepId, and 0 until a setter changes it.
     */
    int Behavior = 0;
    int DepId = 0;

    /**
     * Private, so getInstance is the only way to reach an instance.
     */
    private PurchaseObject() {

    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static PurchaseObject getInstance() {
        if (PurchaseObjectInstance == null)
            PurchaseObjectInstance = new PurchaseObject();
        return PurchaseObjectInstance;
    }

    public String getStationCode() {
        return StationCode;
    }

    public void setStationCode(String stationCode) {
        StationCode = stationCode;
    }

    public String getStationDescription() {
        return StationDescription;
    }

    public void setStationDescription(String stationDescription) {
        StationDescription = stationDescription;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPumpNumber() {
        return PumpNumber;
    }

    public void setPumpNumber(String pumpNumber) {
        PumpNumber = pumpNumber;
    }

    public String getPlate() {
        return Plate;
    }

    public void setPlate(String plate) {
        Plate = plate;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getVehicleStatu() {
        return VehicleStatu;
    }

    public void setVehicleStatu(String vehicleStatu) {
        VehicleStatu = vehicleStatu;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getCardStatu() {
        return CardStatu;
    }

    public void setCardStatu(String cardStatu) {
        CardStatu = cardStatu;
    }

    public String getRuleSet() {
        return RuleSet;
    }

    public void setRuleSet(String ruleSet) {
        RuleSet = ruleSet;
    }

    public String getDepartmant() {
        return Departmant;
    }

    public void setDepartmant(String departmant) {
        Departmant = departmant;
    }

    public int getBehavior() {
        return Behavior;
    }

    public void setBehavior(int behavior) {
        Behavior = behavior;
    }

    public int getDepId() {
        return DepId;
    }

    public void setDepId(int depId) {
        DepId = depId;
    }

    public String getAuthID() {
        return AuthID;
    }

    public void setAuthID(String authID) {
        AuthID = authID;
    }

    public String getOdometer() {
        return Odometer;
    }

    public void setOdometer(String odometer) {
        Odometer = odometer;
    }


    public List<Products> getSelectedPumpProducts() {
        return selectedPumpProducts;
    }

    public void setSelectedPumpProducts(List<Products> selectedPumpProducts) {
        this.selectedPumpProducts = selectedPumpProducts;
    }

    public String getSelectedProduct() {
        return SelectedProduct;
    }

    public void setSelectedProduct(String selectedProduct) {
        SelectedProduct = selectedProduct;
    }

    /**
     * Returned as a string flag, which callers compare with "0".
     */
    public String getCardHasPin() {
        return CardHasPin;
    }

    public void setCardHasPin(String cardHasPin) {
        CardHasPin = cardHasPin;
    }
}
