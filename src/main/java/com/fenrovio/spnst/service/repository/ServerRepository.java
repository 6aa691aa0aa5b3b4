/*
 * Wraps each ServerServices endpoint in a method that starts the call asynchronously and returns a
 * new MutableLiveData at once. The value is filled in later from the Retrofit callback: the parsed
 * JSON body when there is one, and null both when the body is absent and when the call fails.
 * Because RetrofitClient posts callbacks to the main thread, every method can use setValue rather
 * than postValue. Each call yields its own LiveData, so a caller must observe the object returned
 * by that call to see its result.
 */
package com.fenrovio.spnst.service.repository;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerRepository {

    /**
     * Shared proxy from the RetrofitClient singleton; every instance of this class talks through
     * the same OkHttp client.
     */
    private ServerServices services;
    private Context context;

    /**
     * Passing the context into RetrofitClient also replaces the context its interceptor reads the
     * access token through.
     */
    public ServerRepository(Context context) {
        this.context = context;
        services = RetrofitClient.getInstance(context).getServerServices();
    }

    /**
     * The returned LiveData starts without a value and gets exactly one value once the callback
     * runs.
     */
    public MutableLiveData<JsonObject> authenticate(JsonObject reqObj) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        // enqueue returns at once; onResponse or onFailure runs later on the main thread.
        services.authenticate(reqObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Retrofit gives a null body for non-2xx responses, so an HTTP error status ends
                // up as null just like a missing body.
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            // Network errors, timeouts and body parse failures arrive here, and are reported the
            // same way as an empty response, so observers cannot tell them apart.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        // Returned before the response arrives; reading getValue right away yields null.
        return responseData;
    }

    /**
     * Sends the request object unchanged as the JSON body of the registration POST.
     */
    public MutableLiveData<JsonObject> register(JsonObject reqObj) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.register(reqObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * Posts the request object as the body; the result follows the same null-on-error rule as the
     * methods above.
     */
    public MutableLiveData<JsonObject> verifyOTP(JsonObject reqObj) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.verifyOTP(reqObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * The id travels as a query parameter, so userId 42 requests resendOTP?userId=42.
     */
    public MutableLiveData<JsonObject> resendOTP(int userId) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.resendOTP(userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * Takes no input because the temple id is fixed in the ServerServices path.
     */
    public MutableLiveData<JsonObject> getTempleDetails() {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.getTempleDetails().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * Passes userId as a query parameter to the devotee list GET and delivers the parsed JSON
     * body, or null on any failure.
     */
    public MutableLiveData<JsonObject> getDevoteeList(int userId) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.getDevoteeList(userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * Posts the devotee object as the request body; the server response is delivered unchanged.
     */
    public MutableLiveData<JsonObject> addDevotee(JsonObject reqObj) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.addDevotee(reqObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * Unlike the other methods, this one logs both outcomes at debug level under the tag "TAG".
     */
    public MutableLiveData<JsonObject> getOTPforForgotPassword(String email) {

        // Pretty printing spreads the logged body over several indented lines; it does not change
        // the value passed to observers.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.getOTPforForgotPassword(email).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Logs before the null check, so an empty body is logged as the text null.
                Log.d("TAG", "Response : " + gson.toJson(response.body()));
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Both strings pass through toJson, so each appears in the log wrapped in quotes
                // with special characters escaped.
                Log.d("TAG", "Response Failure: " + gson.toJson(t.toString()) + gson.toJson(call.toString()));
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * Posts the password-change object as the body; an error status and a network failure both
     * produce null.
     */
    public MutableLiveData<JsonObject> changePassword(JsonObject reqObj) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.changePassword(reqObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * Forwards the basket object as the POST body and emits the server's JSON reply, or null when
     * there is none.
     */
    public MutableLiveData<JsonObject> addBasketAction(JsonObject reqObj) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.addBasketAction(reqObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * Posts the payment object as the body; the returned LiveData receives the reply once, on the
     * main thread.
     */
    public MutableLiveData<JsonObject> updatePaymentAction(JsonObject paymentObj) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.updatePaymentAction(paymentObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * userId goes into the query string of the profile GET; the parsed JSON reply is passed on
     * unchanged.
     */
    public MutableLiveData<JsonObject> getUserProfile(int userId) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.getUserProfile(userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * Fetches past orders for userId through a query parameter; a missing body becomes null.
     */
    public MutableLiveData<JsonObject> getPastOrders(int userId) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.getPastOrders(userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * The devotee id is sent as the devoId query parameter of a GET request, not in a body.
     */
    public MutableLiveData<JsonObject> deleteDevotee(int devoId) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.deleteDevotee(devoId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * Posts the object carrying the device token and emits the server's JSON reply or null.
     */
    public MutableLiveData<JsonObject> updateDeviceToken(JsonObject reqObj) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        services.updateDeviceToken(reqObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }

    /**
     * Combines both inputs in one request: the id as a query parameter and the changes as the JSON
     * body.
     */
    public MutableLiveData<JsonObject> editUser(int userId, JsonObject reqObj) {

        MutableLiveData<JsonObject> responseData = new MutableLiveData<>();
        // For userId 7 the request becomes a POST to editUser?userId=7 carrying reqObj as its
        // body.
        services.editUser(userId, reqObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject object = response.body();
                    responseData.setValue(object);
                } else {
                    responseData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                responseData.setValue(null);
            }
        });

        return responseData;
    }


}
