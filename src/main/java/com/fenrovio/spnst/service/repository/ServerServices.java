/*
 * Declares the HTTP endpoints that Retrofit turns into Call objects, each answering with an
 * untyped Gson JsonObject. Paths begin with a slash, so Retrofit resolves them from the host root
 * of the base URL, dropping any path the base URL has.
 */
package com.fenrovio.spnst.service.repository;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ServerServices {

    @POST("/api/addBasketAction")
    Call<JsonObject> addBasketAction(@Body JsonObject params);

    @POST("/api/addDevotee")
    Call<JsonObject> addDevotee(@Body JsonObject params);

    /**
     * The only endpoint outside the /api prefix; the Authorization header is still added by the
     * interceptor.
     */
    @POST("/authenticate")
    Call<JsonObject> authenticate(@Body JsonObject params);


    @POST("/api/changePassword")
    Call<JsonObject> changePassword(@Body JsonObject params);

    /**
     * A GET request: the id goes in the query string as devoId and no body is sent.
     */
    @GET("/api/deleteDevotee")
    Call<JsonObject> deleteDevotee(@Query("devoId") int devoId);

    /**
     * The query parameter is appended to the URL while the body is serialised to JSON by the Gson
     * converter.
     */
    @POST("/api/editUser")
    Call<JsonObject> editUser(@Query("userId") int userId, @Body JsonObject params);

    @GET("/api/userDevotees")
    Call<JsonObject> getDevoteeList(@Query("userId") int userId);

    @GET("/api/changePwdOtp")
    Call<JsonObject> getOTPforForgotPassword(@Query("email") String email);

    @GET("/api/pastOrders")
    Call<JsonObject> getPastOrders(@Query("userId") int userId);

    /**
     * The temple id is fixed in the path as 1, so this call has no parameters.
     */
    @GET("/api/templeDetailView?templeId=1")
    Call<JsonObject> getTempleDetails();

    @GET("/api/userProfileView")
    Call<JsonObject> getUserProfile(@Query("userId") int userId);

    @POST("/api/appregisterAction")
    Call<JsonObject> register(@Body JsonObject params);

    @GET("/api/resendOTP")
    Call<JsonObject> resendOTP(@Query("userId") int userId);

    @POST("/api/updateDeviceToken")
    Call<JsonObject> updateDeviceToken(@Body JsonObject params);

    @POST("/api/updatePaymentAction")
    Call<JsonObject> updatePaymentAction(@Body JsonObject params);

    @POST("/api/verifyOTP")
    Call<JsonObject> verifyOTP(@Body JsonObject params);


}
