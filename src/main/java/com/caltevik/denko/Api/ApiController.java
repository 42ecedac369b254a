/*
 * Wraps the Retrofit ApiService so that each call runs on the RxJava io scheduler. Most endpoints
 * also turn the one-element list the server returns into a single item or an error. Calls read the
 * token, application type and stored credentials from the shared Config singleton, and ApiModule
 * supplies the service built from that same Config. The server's ReturnCode string is a code,
 * optionally followed by a comma and a message; the filter helpers parse it into ResponseCode and
 * Message, and a non-zero code becomes an ApiException. The callLoginRequired helpers rebuild a
 * request after logging in again when the code is -2 and auto-login is on.
 */
package com.caltevik.denko.Api;

import android.content.Context;

import com.caltevik.denko.Api.Models.ApiException;
import com.caltevik.denko.Api.Models.ApiResponse;
import com.caltevik.denko.Api.Models.AuthResponse;
import com.caltevik.denko.Api.Models.CardListResponse;
import com.caltevik.denko.Api.Models.CardValidationResponse;
import com.caltevik.denko.Api.Models.CitiesResponse;
import com.caltevik.denko.Api.Models.CustomerProfileResponse;
import com.caltevik.denko.Api.Models.FuelPriceListResponse;
import com.caltevik.denko.Api.Models.ImageListResponse;
import com.caltevik.denko.Api.Models.LoginRequest;
import com.caltevik.denko.Api.Models.LoginResponse;
import com.caltevik.denko.Api.Models.MapStationResponse;
import com.caltevik.denko.Api.Models.MobCheckCustomerRequest;
import com.caltevik.denko.Api.Models.MobCheckCustomerResponse;
import com.caltevik.denko.Api.Models.MobCreateUserRequest;
import com.caltevik.denko.Api.Models.MobCreateUserResponse;
import com.caltevik.denko.Api.Models.MobSetupRequest;
import com.caltevik.denko.Api.Models.MobSetupResponse;
import com.caltevik.denko.Api.Models.MobTransResponse;
import com.caltevik.denko.Api.Models.PumpResponse;
import com.caltevik.denko.Api.Models.ReceiptResponse;
import com.caltevik.denko.Api.Models.tcnResponse;
import com.caltevik.denko.Helpers.Config;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiController {


    /**
     * Shared settings store; each API method reads the token and application type from it at the
     * moment the method is called, not when the returned Observable is subscribed.
     */
    private Config config;

    /**
     * Fetched once in the constructor; ApiModule.updateBaseUrl replaces ApiModule's cached service
     * but this field keeps the old one until setNewInstance builds a new controller.
     */
    private ApiService apiService;

    private ApiController(Context context) {
        config = Config.getInstance(context);
        apiService = ApiModule.getInstance(config);

    }

    private static ApiController mInstance;
    /**
     * Replaces the singleton unconditionally, so the controller picks up whatever service
     * ApiModule currently holds; code still holding the previous controller keeps the previous
     * service.
     */
    public static void setNewInstance(Context context){
        mInstance = new ApiController(context);
    }
    /**
     * Lazily creates the singleton on first use; once it exists, the context argument is ignored.
     */
    public static ApiController getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ApiController(context);
        return mInstance;

    }

    /**
     * FirstUsage is encoded as "1" or "0" in a string map; appCode travels separately from
     * request.ApplicationCode, and the raw list is returned without any ReturnCode parsing, so
     * callers must inspect it themselves.
     */
    public Observable<List<MobSetupResponse>> MobSetup(String appCode, MobSetupRequest request){
        Map<String, String> options = new HashMap<>();
        options.put("ApplicationCode", request.ApplicationCode);
        options.put("DeviceId", request.DeviceId);
        options.put("OS", request.OS);
        options.put("FirstUsage", request.FirstUsage ? "1" : "0");
        return apiService.MobSetup(appCode, options).subscribeOn(Schedulers.io());
    }

    /**
     * Subscribing on io moves the network call off the caller's thread; the flatMap emits the
     * first list element or fails with an ApiException through the list overload of
     * filterWebServiceErrorsWithMessage.
     */
    public Observable<MobCheckCustomerResponse> MobCheckCustomer(MobCheckCustomerRequest request){

        return apiService.MobCheckCustomer(
                request.CustomerCode,
                request.PhoneNumber,
                request.CardNumber,
                request.CitizenID,
                request.ApplicationType)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<MobCheckCustomerResponse>, ObservableSource<MobCheckCustomerResponse>>() {
                    @Override
                    public ObservableSource<MobCheckCustomerResponse> apply(List<MobCheckCustomerResponse> mobCheckCustomerResponses) throws Exception {
                        return filterWebServiceErrorsWithMessage(mobCheckCustomerResponses);
                    }
                });

    }
    /**
     * A registration the server rejects arrives as onError carrying an ApiException with the
     * parsed code and message, not as a normal item.
     */
    public Observable<MobCreateUserResponse> MobCreateUser(MobCreateUserRequest request){
        return apiService.MobCreateUser(request.CustomerCode, request.PhoneNumber, request.UserName, request.Password, request.Email, request.ApplicationType)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<MobCreateUserResponse>, ObservableSource<MobCreateUserResponse>>() {
                    @Override
                    public ObservableSource<MobCreateUserResponse> apply(List<MobCreateUserResponse> mobCreateUserResponses) throws Exception {
                        return filterWebServiceErrorsWithMessage(mobCreateUserResponses);
                    }
                });
    }

    /**
     * Used both by callers and by the re-login helpers; because the result is filtered, a failed
     * login ends any chain built on it with an ApiException.
     */
    public Observable<LoginResponse> Login(LoginRequest request){

        return apiService.MobLogin(request.CustomerCode, request.PhoneNumber, request.UserName, request.Password, request.ApplicationType)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<LoginResponse>, ObservableSource<LoginResponse>>() {
                    @Override
                    public ObservableSource<LoginResponse> apply(List<LoginResponse> loginResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(loginResponses);
                    }
                });
    }

    /**
     * The application type comes from Config rather than from the caller.
     */
    public Observable<ApiResponse> ForgotPassword(String userName, String email){
        return apiService.MobForgotPassword(userName, email, config.getAppType())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<ApiResponse>, ObservableSource<ApiResponse>>() {
                    @Override
                    public ObservableSource<ApiResponse> apply(List<ApiResponse> apiResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(apiResponses);
                    }
                });
    }

    /**
     * The token is captured when this method runs, so a token refreshed before subscription is not
     * used; MobGetImagesAll3 avoids this by building the request inside a generator.
     */
    public Observable<ImageListResponse> MobGetImagesAll(){
        return apiService.MobGetImagesAll(config.getToken())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<ImageListResponse>, ObservableSource<ImageListResponse>>() {
                    @Override
                    public ObservableSource<ImageListResponse> apply(List<ImageListResponse> imageListResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(imageListResponses);
                    }
                });
    }

    /**
     * Only the first element of the server's list is emitted; any further elements are dropped by
     * the filter.
     */
    public Observable<CardListResponse> MobGetVehCards(){
        return apiService.MobGetVehCards(config.getToken(), config.getAppType())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<CardListResponse>, ObservableSource<CardListResponse>>() {
                    @Override
                    public ObservableSource<CardListResponse> apply(List<CardListResponse> cardListResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(cardListResponses);
                    }
                });
    }

    /**
     * startDate and endDate are forwarded unchanged as strings; no format check happens here.
     */
    public Observable<MobTransResponse> MobGetLoyaltyTrx(String startDate, String endDate){
        return apiService.MobGetLoyaltyTrx(startDate, endDate, config.getToken(), config.getAppType())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<MobTransResponse>, ObservableSource<MobTransResponse>>() {
                    @Override
                    public ObservableSource<MobTransResponse> apply(List<MobTransResponse> mobTransResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(mobTransResponses);
                    }
                });
    }

    public Observable<MobTransResponse> MobGetTransaction(String transactionId){
        return apiService.MobGetTransaction(transactionId, config.getToken(), config.getAppType())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<MobTransResponse>, ObservableSource<MobTransResponse>>() {
                    @Override
                    public ObservableSource<MobTransResponse> apply(List<MobTransResponse> mobTransResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(mobTransResponses);
                    }
                });
    }

    /**
     * Unlike most calls, only the token and station code are sent, with no application type.
     */
    public Observable<FuelPriceListResponse> MobFuelPrices( String stationCode){
        return apiService.MobFuelPrices(config.getToken(), stationCode)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<FuelPriceListResponse>, ObservableSource<FuelPriceListResponse>>() {
                    @Override
                    public ObservableSource<FuelPriceListResponse> apply(List<FuelPriceListResponse> fuelPriceListResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(fuelPriceListResponses);
                    }
                });
    }

    public Observable<CustomerProfileResponse> MobGetCustomer(){
        return apiService.MobGetCustomer(config.getToken(), config.getAppType())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<CustomerProfileResponse>, ObservableSource<CustomerProfileResponse>>() {
                    @Override
                    public ObservableSource<CustomerProfileResponse> apply(List<CustomerProfileResponse> customerProfileResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(customerProfileResponses);
                    }
                });
    }

    /**
     * addressType is a boxed Integer, so a null value is passed straight through to the service
     * call.
     */
    public Observable<ApiResponse> MobUpdateCustomer(String firstname, String lastname, String email, String phone, String address, String cityCode, String districtCode, Integer addressType){
        return apiService.MobUpdateCustomer(config.getToken(), config.getAppType(), firstname, lastname, email, phone, address, cityCode, districtCode, addressType)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<ApiResponse>, ObservableSource<ApiResponse>>() {
                    @Override
                    public ObservableSource<ApiResponse> apply(List<ApiResponse> apiResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(apiResponses);
                    }
                });
    }
    /**
     * No application type is sent, and the current and new passwords are forwarded as given with
     * no comparison here.
     */
    public Observable<ApiResponse> MobChangePass(String current, String newPass){
        return apiService.MobChangePass(config.getToken(), current, newPass)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<ApiResponse>, ObservableSource<ApiResponse>>() {
                    @Override
                    public ObservableSource<ApiResponse> apply(List<ApiResponse> apiResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(apiResponses);
                    }
                });
    }

    public Observable<CitiesResponse> MobGetCities(){
        return apiService.MobGetCities(config.getToken())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<CitiesResponse>, ObservableSource<CitiesResponse>>() {
                    @Override
                    public ObservableSource<CitiesResponse> apply(List<CitiesResponse> citiesResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(citiesResponses);
                    }
                });
    }

    /**
     * Coordinates are strings passed through unchanged; MobStationLocator takes the same arguments
     * but calls a different service method.
     */
    public Observable<MapStationResponse> MobLocationForMap(String latitude, String longitude, String stationType){
        return apiService.MobLocationForMap(config.getToken(), latitude, longitude, stationType)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<MapStationResponse>, ObservableSource<MapStationResponse>>() {
                    @Override
                    public ObservableSource<MapStationResponse> apply(List<MapStationResponse> mapStationResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(mapStationResponses);
                    }
                });
    }

    public Observable<MapStationResponse> MobStationLocator(String latitude, String longitude, String stationType){
        return apiService.MobStationLocator(config.getToken(), latitude, longitude, stationType)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<MapStationResponse>, ObservableSource<MapStationResponse>>() {
                    @Override
                    public ObservableSource<MapStationResponse> apply(List<MapStationResponse> mapStationResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(mapStationResponses);
                    }
                });
    }

    public Observable<PumpResponse> MobPumpSelector(String stationCode){
        return apiService.MobPumpSelector(config.getToken(), stationCode)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<PumpResponse>, ObservableSource<PumpResponse>>() {
                    @Override
                    public ObservableSource<PumpResponse> apply(List<PumpResponse> pumpResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(pumpResponses);
                    }
                });
    }

    /**
     * All transaction details, including the amount and mPin, are passed as strings; any
     * formatting is left to the caller.
     */
    public Observable<AuthResponse> MobAuthorization(String cardNumber, String trxAmount , String applicationCode , String trxType , String mPin , String stationCode ){

        return apiService.MobAuthorization(config.getToken(), cardNumber, trxAmount, applicationCode, trxType, mPin, stationCode)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<AuthResponse>, ObservableSource<AuthResponse>>() {
                    @Override
                    public ObservableSource<AuthResponse> apply(List<AuthResponse> authResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(authResponses);
                    }
                });
    }

    public Observable<CardValidationResponse> MobCardValidation(String cardNumber, String mPin){
        return apiService.MobCardValidation(config.getToken(), cardNumber, mPin)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<CardValidationResponse>, ObservableSource<CardValidationResponse>>() {
                    @Override
                    public ObservableSource<CardValidationResponse> apply(List<CardValidationResponse> cardValidationResponses) throws Exception {
                        return  filterWebServiceErrorsWithMessage(cardValidationResponses);
                    }
                });

    }

    /**
     * The raw list is returned with no ReturnCode check, so a server-side error arrives as an
     * ordinary item.
     */
    public Observable<List<ReceiptResponse>> MobGetReceipt( String customCardNumber){
        return apiService.MobGetReceipt(config.getToken(), customCardNumber)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The token in Config is left unchanged by this method; the caller receives the raw response
     * list.
     */
    public Observable<List<ApiResponse>> MobLogout(){
        return apiService.MobLogout(config.getToken())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The response is an untyped map, and type is passed straight to the service.
     */
    public Observable<Map<String, Object>> MobGetStatistics(int type){
        return apiService.MobGetStatistics(config.getToken(), type)
                .subscribeOn(Schedulers.io());
    }


    /**
     * The request is built inside a generator lambda so callLoginRequiredFunctions2 can call it
     * again after a re-login, which re-reads the fresh token from Config.
     */
    public Observable<ImageListResponse> MobGetImagesAll3() {
        return callLoginRequiredFunctions2(() ->
                apiService.MobGetImagesAll(config.getToken())
                .subscribeOn(Schedulers.io())
                .flatMap(imageListResponses -> filterWebServiceErrorsWithMessage(imageListResponses)));
    }

    /**
     * Anonymous-class form of MobGetImagesAll3, except that the inner step emits get(0) without
     * parsing ReturnCode, so ResponseCode and Message stay unset and a -2 code reaches the
     * re-login check as a normal item; an empty list throws inside flatMap and becomes onError.
     */
    public Observable<ImageListResponse> MobGetImagesAll2() {
        return callLoginRequiredFunctions2(new ObservableGenerator<ImageListResponse>() {
            @Override
            public Observable<ImageListResponse> generate() {
                return apiService.MobGetImagesAll(config.getToken())
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Function<List<ImageListResponse>, ObservableSource<ImageListResponse>>() {
                            @Override
                            public ObservableSource<ImageListResponse> apply(List<ImageListResponse> imageListResponses) throws Exception {
                                return  Observable.just(imageListResponses.get(0));
                            }
                        });
            }
        });

    }

    /**
     * Terms text for the given language; the raw list is returned, and only the application type
     * from Config is sent, with no token.
     */
    public Observable<List<tcnResponse>> MobTNC( String lang){
        return apiService.MobTNC(config.getAppType(), lang)
                .subscribeOn(Schedulers.io());
    }


    /**
     * Same logic as callLoginRequiredFunctions2: a -2 code with auto-login leads to one re-login
     * and a regenerated request.
     */
    public <T extends ApiResponse> Observable<T> callLoginRequiredFunctions3(ObservableGenerator<T> observableGenerator) {
        return observableGenerator.generate().flatMap(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T apiResponse) throws Exception {
                //-2: Token is not active
                if (apiResponse.ReturnCode.split(",")[0].equals("-2") && config.getAutoLogin()) {
                    LoginRequest body = new LoginRequest();
                    body.CustomerCode = "";
                    body.ApplicationType = config.getAppType();
                    body.PhoneNumber = "";
                    body.UserName = config.getUserName();
                    body.Password = config.getPassword();
                    return Login(body)
                            .flatMap(new Function<LoginResponse, ObservableSource<LoginResponse>>() {
                                @Override
                                public ObservableSource<LoginResponse> apply(LoginResponse loginResponse) throws Exception {
                                    if (loginResponse.ReturnCode.split(",")[0].equals("0")) {
                                        config.setToken(loginResponse.Token);
                                    }
                                    return Observable.just(loginResponse);
                                }
                            })
                            .flatMap(new Function<LoginResponse, ObservableSource<T>>() {
                                @Override
                                public ObservableSource<T> apply(LoginResponse loginResponse) throws Exception {
                                    return observableGenerator.generate();
                                }
                            });

                } else
                    return Observable.just(apiResponse);
            }
        });
    }

    /**
     * Inspects each emitted item; when the code before the first comma is -2 and auto-login is
     * enabled, it logs in with the stored user name and password, stores the new token, then calls
     * generate() again. Example: ReturnCode "-2,Token expired" triggers that path, while "0" or
     * "5,Error" are re-emitted unchanged. The regenerated Observable is not checked again, so each
     * item causes at most one re-login.
     */
    public <T extends ApiResponse> Observable<T> callLoginRequiredFunctions2(ObservableGenerator<T> observableGenerator) {
        return observableGenerator.generate().flatMap(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T apiResponse) throws Exception {
                //-2: Token is not active
                if (apiResponse.ReturnCode.split(",")[0].equals("-2") && config.getAutoLogin()) {
                    // CustomerCode and PhoneNumber are sent as empty strings; the identity comes
                    // from the user name and password kept in Config.
                    LoginRequest body = new LoginRequest();
                    body.CustomerCode = "";
                    body.ApplicationType = config.getAppType();
                    body.PhoneNumber = "";
                    body.UserName = config.getUserName();
                    body.Password = config.getPassword();
                    return Login(body)
                            .flatMap(new Function<LoginResponse, ObservableSource<LoginResponse>>() {
                                @Override
                                public ObservableSource<LoginResponse> apply(LoginResponse loginResponse) throws Exception {
                                    // The token must be stored before the next flatMap, because
                                    // generate() reads config.getToken() when it builds the
                                    // retried request.
                                    if (loginResponse.ReturnCode.split(",")[0].equals("0")) {
                                        config.setToken(loginResponse.Token);
                                    }
                                    return Observable.just(loginResponse);
                                }
                            })
                            .flatMap(new Function<LoginResponse, ObservableSource<T>>() {
                                @Override
                                public ObservableSource<T> apply(LoginResponse loginResponse) throws Exception {
                                    // A fresh Observable is generated rather than resubscribing to
                                    // the earlier one, whose request already carried the old
                                    // token.
                                    return observableGenerator.generate();
                                }
                            });

                } else
                    return Observable.just(apiResponse);
            }
        });
    }

    /**
     * Normalizes only the first element, in place: every non-zero code maps to ResponseCode 1, and
     * a -2 code also clears the stored token so that ApiModule's interceptor stops sending an
     * Authorization header. Returns true only for code 0; an empty list throws
     * IndexOutOfBoundsException.
     */
    public <T extends ApiResponse> boolean IsLoginRequired(List<T> apiResponses) {
        T response = apiResponses.get(0);
        response.Message = "";
        // Example: "-2,Session expired" splits into two parts, giving ResponseCode 1, Message
        // "Session expired", an emptied token and a false result.
        String[] returnCodeSplit = apiResponses.get(0).ReturnCode.split(",");
        if (returnCodeSplit[0].equals("0"))
            response.ResponseCode = 0;
        else
            response.ResponseCode = 1;
        if (returnCodeSplit[0].equals("-2"))
            config.setToken("");
        if (response.ResponseCode == 1 && returnCodeSplit.length == 2)
            response.Message = returnCodeSplit[1];
        return response.ResponseCode == 0;
    }

    /**
     * Mutates the first element in place and emits it, or an ApiException wrapping it.
     * ResponseCode keeps the actual numeric code here. When called inside flatMap, an empty list
     * (IndexOutOfBoundsException) or a non-numeric code (NumberFormatException from parseInt)
     * becomes onError.
     */
    public <T extends ApiResponse> Observable filterWebServiceErrorsWithMessage(List<T> apiResponses) {
        T response = apiResponses.get(0);
        response.Message = "";
        // Example: "0" gives ResponseCode 0 and the item is emitted; "7,Card blocked" gives
        // ResponseCode 7, Message "Card blocked" and an ApiException.
        String[] returnCodeSplit = apiResponses.get(0).ReturnCode.split(",");
        if (returnCodeSplit[0].equals("0"))
            response.ResponseCode = 0;
        else
            response.ResponseCode = Integer.parseInt(returnCodeSplit[0]);
        // A message is taken only when the split yields exactly two parts; "3,a,b" yields three
        // parts, so Message stays empty.
        if (response.ResponseCode != 0 && returnCodeSplit.length == 2)
            response.Message = returnCodeSplit[1];
        if (response.ResponseCode == 0)
            return Observable.just(response);
        else
            return Observable.error(new ApiException(response));
    }
    /**
     * Single-item overload; unlike the list version, it collapses every non-zero code to 1, so the
     * original code survives only in ReturnCode.
     */
    public <T extends ApiResponse> Observable filterWebServiceErrorsWithMessage(T apiResponse) {
        apiResponse.Message = "";
        String[] returnCodeSplit = apiResponse.ReturnCode.split(",");
        if (returnCodeSplit[0].equals("0"))
            apiResponse.ResponseCode = 0;
        else
            apiResponse.ResponseCode = 1;
        if (apiResponse.ResponseCode == 1 && returnCodeSplit.length == 2)
            apiResponse.Message = returnCodeSplit[1];
        if (apiResponse.ResponseCode == 0)
            return Observable.just(apiResponse);
        else
            return Observable.error(new ApiException(apiResponse));
    }
    /**
     * Treats only the exact string "1" as success and sets neither ResponseCode nor Message;
     * "1,ok" or "0" both produce an ApiException here.
     */
    public <T extends ApiResponse> Observable filterWebServiceErrors(List<T> apiResponses) {
        if (apiResponses.get(0).ReturnCode.equals("1"))
            return Observable.just(apiResponses.get(0));
        else
            return Observable.error(new ApiException(apiResponses.get(0)));
    }


}
