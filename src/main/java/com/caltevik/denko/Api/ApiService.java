/*
 * Declares the backend's HTTP GET endpoints for Retrofit. Each method's arguments become query
 * parameters, and each method returns an RxJava Observable that emits the decoded JSON body.
 * Almost every body is a JSON array, decoded into a list of one response model from the Models
 * package. Most of those models extend ApiResponse, so they carry ResponseCode, ReturnCode and
 * Message. Apart from setup, login, registration, customer check, forgotten password and terms,
 * every call sends a token value; LoginResponse, the MobLogin result, is the model that has a
 * Token field.
 */
package com.caltevik.denko.Api;

import com.caltevik.denko.Api.Models.ApiResponse;
import com.caltevik.denko.Api.Models.AuthResponse;
import com.caltevik.denko.Api.Models.CardListResponse;
import com.caltevik.denko.Api.Models.CardValidationResponse;
import com.caltevik.denko.Api.Models.CitiesResponse;
import com.caltevik.denko.Api.Models.CustomerProfileResponse;
import com.caltevik.denko.Api.Models.FuelPriceListResponse;
import com.caltevik.denko.Api.Models.ImageListResponse;
import com.caltevik.denko.Api.Models.LoginResponse;
import com.caltevik.denko.Api.Models.MapStationResponse;
import com.caltevik.denko.Api.Models.MobCheckCustomerResponse;
import com.caltevik.denko.Api.Models.MobCreateUserResponse;
import com.caltevik.denko.Api.Models.MobSetupResponse;
import com.caltevik.denko.Api.Models.MobTransResponse;
import com.caltevik.denko.Api.Models.PumpResponse;
import com.caltevik.denko.Api.Models.ReceiptResponse;
import com.caltevik.denko.Api.Models.tcnResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * This path has no api/values prefix, so it resolves directly against the Retrofit base URL.
     * The map's keys and values are inserted unencoded. The overload further down reaches the
     * api/values path and takes the same five fields as separate arguments.
     */
    @GET("MobCheckCustomer")
    Observable<List<MobCheckCustomerResponse>> MobCheckCustomer(@QueryMap(encoded = true) Map<String, String> params);

    /**
     * The address comes from path at call time: a relative path resolves against the base URL, and
     * an absolute URL replaces it. Unlike every other method here, encoded is left false, so
     * Retrofit percent-encodes the map's values itself.
     */
    @GET
    Observable<List<MobSetupResponse>> MobSetup(@Url String path,@QueryMap Map<String, String> params);

    /**
     * The five arguments match LoginRequest's fields one for one. The reply's LoginResponse
     * carries the Token field.
     */
    @GET("api/values/MobLogin")
    Observable<List<LoginResponse>> MobLogin(@Query(value = "CustomerCode", encoded = true)     String CustomerCode,
                                             @Query(value = "PhoneNumber", encoded = true)  String PhoneNumber,
                                             @Query(value = "UserName", encoded = true)     String UserName,
                                             @Query(value = "Password", encoded = true)     String Password,
                                             @Query(value = "ApplicationType", encoded = true)  String ApplicationType);

    /**
     * The arguments match MobCreateUserRequest's fields one for one. MobCreateUserResponse adds no
     * fields, so only the inherited status fields come back.
     */
    @GET("api/values/MobCreateUser")
    Observable<List<MobCreateUserResponse>> MobCreateUser(@Query(value = "CustomerCode", encoded = true)     String CustomerCode,
                                                          @Query(value = "PhoneNumber", encoded = true)     String PhoneNumber,
                                                          @Query(value = "UserName", encoded = true)        String UserName,
                                                          @Query(value = "Password", encoded = true)        String Password,
                                                          @Query(value = "Email", encoded = true)           String Email,
                                                          @Query(value = "ApplicationType", encoded = true) String ApplicationType);

    /**
     * The arguments match MobCheckCustomerRequest's fields one for one. This overload differs from
     * the map overload above only in path and in how the values are passed.
     */
    @GET("api/values/MobCheckCustomer")
    Observable<List<MobCheckCustomerResponse>> MobCheckCustomer(@Query(value = "CustomerCode", encoded = true)     String CustomerCode,
                                                                @Query(value = "PhoneNumber", encoded = true)      String PhoneNumber,
                                                                @Query(value = "CardNumber", encoded = true)       String CardNumber,
                                                                @Query(value = "CitizenID", encoded = true)        String CitizenID,
                                                                @Query(value = "ApplicationType", encoded = true)  String ApplicationType);

    /**
     * Latitude, Longitude and Range are strings inserted unencoded, so the caller fixes their text
     * format, including the decimal separator. MobLocationForMap takes the same parameters and
     * returns the same model at another path.
     */
    @GET("api/values/MobStationLocator")
    Observable<List<MapStationResponse>> MobStationLocator( @Query(value = "token", encoded = true)         String token,
                                                            @Query(value = "Latitude", encoded = true)      String Latitude,
                                                            @Query(value = "Longitude", encoded = true)     String Longitude,
                                                            @Query(value = "Range", encoded = true)         String Range);

    /**
     * Returns a station's pumps in PumpResponse.pumplist; each PumpModel lists its Products.
     */
    @GET("api/values/MobPumpSelector")
    Observable<List<PumpResponse>> MobPumpSelector( @Query(value = "token", encoded = true)         String token,
                                                    @Query(value = "StationCode", encoded = true)   String StationCode);

    /**
     * The per-product limits for this card at this station come back in
     * CardValidationResponse.cardinfo.Data.
     */
    @GET("api/values/MobCardValidation")
    Observable<List<CardValidationResponse>> MobCardValidation( @Query(value = "token", encoded = true)         String token,
                                                                @Query(value = "StationCode", encoded = true)   String StationCode,
                                                                @Query(value = "CardNumber", encoded = true)    String CardNumber);

    /**
     * All seven values are sent as strings, PumpNumber and Odometer included. The reply's
     * AuthorizationId field shares its name with MobGetReceipt's parameter.
     */
    @GET("api/values/MobAuthorization")
    Observable<List<AuthResponse>> MobAuthorization(@Query(value = "token", encoded = true)         String token,
                                                    @Query(value = "StationCode", encoded = true)   String StationCode,
                                                    @Query(value = "CardNumber", encoded = true)    String CardNumber,
                                                    @Query(value = "PinCode", encoded = true)       String PinCode,
                                                    @Query(value = "PumpNumber", encoded = true)    String PumpNumber,
                                                    @Query(value = "Odometer", encoded = true)      String Odometer,
                                                    @Query(value = "DriverRut", encoded = true)     String DriverRut);

    /**
     * The city list comes back directly under CitiesResponse.Data.
     */
    @GET("api/values/MobGetCities")
    Observable<List<CitiesResponse>> MobGetCities( @Query(value = "token", encoded = true) String token);

    /**
     * Profiles come back directly under CustomerProfileResponse.Data.
     */
    @GET("api/values/MobGetCustomer")
    Observable<List<CustomerProfileResponse>> MobGetCustomer( @Query(value = "token", encoded = true) String token,
                                                             @Query(value = "ApplicationType", encoded = true) String ApplicationType);

    /**
     * Cards come back at CardListResponse.result.Data.
     */
    @GET("api/values/MobGetVehCards")
    Observable<List<CardListResponse>> MobGetVehCards( @Query(value = "token", encoded = true) String token,
                                                       @Query(value = "ApplicationType", encoded = true) String ApplicationType);

    /**
     * TrxNumber is passed as a string here, while MobTransRequest stores it as an int.
     */
    @GET("api/values/MobGetTransaction")
    Observable<List<MobTransResponse>> MobGetTransaction(@Query(value = "TrxNumber", encoded = true)  String TrxNumber,
                                                         @Query(value = "token", encoded = true)  String token,
                                                         @Query(value = "ApplicationType", encoded = true) String ApplicationType);

    /**
     * Returns the same MobTransResponse model as MobGetTransaction, with CardNumber added before
     * TrxNumber.
     */
    @GET("api/values/MobGetLoyaltyTrx")
    Observable<List<MobTransResponse>> MobGetLoyaltyTrx(@Query(value = "CardNumber", encoded = true)  String CardNumber,
                                                        @Query(value = "TrxNumber", encoded = true)  String TrxNumber,
                                                        @Query(value = "token", encoded = true)  String token,
                                                        @Query(value = "ApplicationType", encoded = true) String ApplicationType);

    /**
     * Receipt entries come back at ReceiptResponse.receiptlist.Data.
     */
    @GET("api/values/MobGetReceipt")
    Observable<List<ReceiptResponse>> MobGetReceipt( @Query(value = "token", encoded = true) String token,
                                                     @Query(value = "AuthorizationId", encoded = true) String AuthorizationId);

    /**
     * Both passwords go into the query unencoded, so any URL-reserved characters in them must be
     * encoded before the call.
     */
    @GET("api/values/MobChangePass")
    Observable<List<ApiResponse>> MobChangePass( @Query(value = "token", encoded = true) String token,
                                                             @Query(value = "OldPass", encoded = true) String OldPass,
                                                             @Query(value = "NewPass", encoded = true) String NewPass);

    @GET("api/values/MobUpdateCustomer")
    Observable<List<ApiResponse>> MobUpdateCustomer( @Query(value = "token", encoded = true) String token,
                                                     @Query(value = "ApplicationType", encoded = true) String ApplicationType,
                                                     @Query(value = "Name", encoded = true) String Name,
                                                     @Query(value = "Surname", encoded = true) String Surname,
                                                     @Query(value = "City", encoded = true) String City,
                                                     @Query(value = "Phone", encoded = true) String Phone,
                                                     @Query(value = "Mail", encoded = true) String Mail,
                                                     @Query(value = "CitizenId", encoded = true) String CitizenId,
                                                     @Query(value = "BirthDate", encoded = true) String BirthDate,
                                                     @Query(value = "Gender", encoded = true) Integer Gender);

    /**
     * Only the inherited status fields come back.
     */
    @GET("api/values/MobLogout")
    Observable<List<ApiResponse>> MobLogout(@Query(value = "token", encoded = true) String token);

    /**
     * Prices come back at FuelPriceListResponse.FuelPrices.Data.
     */
    @GET("api/values/MobFuelPrices")
    Observable<List<FuelPriceListResponse>> MobFuelPrices(@Query(value = "token", encoded = true) String token,
                                                          @Query(value = "StationCode", encoded = true) String StationCode);

    /**
     * This has the same parameters and model as MobStationLocator but a different path.
     */
    @GET("api/values/MobLocationForMap")
    Observable<List<MapStationResponse>> MobLocationForMap( @Query(value = "token", encoded = true)         String token,
                                                            @Query(value = "Latitude", encoded = true)      String Latitude,
                                                            @Query(value = "Longitude", encoded = true)     String Longitude,
                                                            @Query(value = "Range", encoded = true)         String Range);

    /**
     * This call takes no token; the card number and citizen id identify the account.
     */
    @GET("api/values/MobForgotPassword")
    Observable<List<ApiResponse>> MobForgotPassword(@Query(value = "CardNumber", encoded = true) String CardNumber,
                                                                @Query(value = "CitizenId", encoded = true) String CitizenId,
                                                                @Query(value = "ApplicationType", encoded = true) String ApplicationType);

    /**
     * The parameter names are lowercase, unlike the other endpoints. tcnResponse does not extend
     * ApiResponse, so no status fields are decoded.
     */
    @GET("api/values/MobTNC")
    Observable<List<tcnResponse>> MobTNC( @Query(value = "applicationcode", encoded = true) String applicationcode,
                                                 @Query(value = "language", encoded = true) String language);

    /**
     * ImageListResponse.imageList offers lookups by image Type.
     */
    @GET("api/values/MobGetImagesAll")
    Observable<List<ImageListResponse>> MobGetImagesAll( @Query(value = "token", encoded = true) String token);

    /**
     * This is the only endpoint whose body is decoded as a single JSON object into a raw map
     * instead of a model list. Its parameter is capitalised Token, unlike the other token
     * parameters, and Type is a primitive int, so it is always sent.
     */
    @GET("api/values/MobGetStatistics")
    Observable<Map<String, Object>> MobGetStatistics( @Query(value = "Token", encoded = true) String Token,
                                                      @Query(value = "Type", encoded = true) int Type);


}
