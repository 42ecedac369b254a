/*
 * Builds and caches the single Retrofit ApiService that ApiController uses, with a lenient Jackson
 * mapper, the RxJava2 call adapter and an OkHttp client. The client's interceptors add JSON
 * headers and, when Config holds a token, a Bearer Authorization header. The base URL comes from
 * Config on first use, and updateBaseUrl replaces it and rebuilds the service.
 */
package com.caltevik.denko.Api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.caltevik.denko.Helpers.Config;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiModule {

    /**
     * getService reads this when building Retrofit, so it must be set before getService runs.
     */
    public static String baseUrlString;

    /**
     * Only the first call's Config is captured by the interceptors; later calls return the cached
     * service whatever Config they pass.
     */
    public static ApiService getInstance( Config config) {
        if (mInstance == null) {
            baseUrlString = config.getBaseUrl();
            mInstance = getService(config);
        }
        return mInstance;
    }

    /**
     * Persists the URL and rebuilds the service right away; ApiController keeps its old reference
     * until ApiController.setNewInstance is called.
     */
    public static void updateBaseUrl(String baseUrl,Config config) {
        baseUrlString = baseUrl;
        config.setBaseUrl(baseUrl);
        mInstance = getService(config);
    }

    private static ApiService mInstance;
    private static ApiService getService(Config config) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES,false);
        // Unknown JSON fields are skipped instead of failing deserialization.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(SerializationFeature.WRAP_ROOT_VALUE, false);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Full bodies are logged only when the OkHttp tag is loggable at DEBUG.
        logging.setLevel(Log.isLoggable("OkHttp", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);


        Interceptor interceptor = new Interceptor(){

            @Override
            public Response intercept(Chain chain) throws IOException {
                 Request request = chain.request().newBuilder()
                        .addHeader("Accept", "application/json")
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .build();

                // Read on every request, so a token set or cleared after the client is built still
                // takes effect; an empty token sends the request without Authorization.
                String token = config.getToken();

                if (token.equals("")) return chain.proceed(request);

                String bearerToken = "Bearer " + token;
                request = request.newBuilder()
                        .addHeader("Authorization", bearerToken)
                        .build();
                return chain.proceed(request);
            }
        };

        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Content-Type is added to the response after it arrives, before Retrofit's
                // converter reads it.
                Response response = chain.proceed(originalRequest);
                return response.newBuilder()
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .build();
            }
        };
        Authenticator basicAuth = new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                // OkHttp calls this on a 401 response; the retry replaces any Bearer header with
                // fixed Basic credentials.
                String credential = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD");
                return response.request().newBuilder().header("Authorization", credential).build();
            }
        };

        // Application interceptors run in the order added, so logging records the request before
        // the JSON and Authorization headers are attached.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .addInterceptor(interceptor)
                .authenticator(basicAuth)
                .addInterceptor(headerInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrlString)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        return retrofit.create(ApiService.class);
    }


}
