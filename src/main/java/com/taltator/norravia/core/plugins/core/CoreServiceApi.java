/*
 * Retrofit declares every endpoint as a POST whose path is resolved against the base URL of the
 * Retrofit instance that creates the interface. Each call takes the Authorization header value and
 * a request body, and returns a Call whose parsed body is wrapped in BaseResposeEntity with the
 * typed data inside. Nothing is sent until the caller executes or enqueues the Call.
 */
package com.taltator.norravia.core.plugins.core;

import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementReq;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.CheckTextEntity;
import com.taltator.norravia.core.model.CheckTextReq;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.ErrorCodeReq;
import com.taltator.norravia.core.model.EuropeanUnionEntity;
import com.taltator.norravia.core.model.LatestNewsReq;
import com.taltator.norravia.core.model.NoBodyReq;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.SettingReq;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The core endpoints of the SDK's server: settings, agreements, the error table, the text check,
 * the news opt-in, the client's region and the log.
 */
public interface CoreServiceApi {

    /**
     * The SDK's init call; its reply carries the settings.
     */
    @POST("common/config")
    Call<BaseResposeEntity<SettingEntity>> initNorraVia(@Header("Authorization") String authorization, @Body SettingReq body);

    @POST("user/agreement")
    Call<BaseResposeEntity<AgreementEntity>> getUserAgreement(@Header("Authorization") String authorization, @Body AgreementReq body);

    /**
     * Uses the same request and reply types as getUserAgreement but posts to the version path.
     */
    @POST("common/version")
    Call<BaseResposeEntity<AgreementEntity>> getUserAgreementVersion(@Header("Authorization") String authorization, @Body AgreementReq body);

    @POST("common/error-code")
    Call<BaseResposeEntity<ErrorCodeEntity>> getCode(@Header("Authorization") String authorization, @Body ErrorCodeReq body);

    @POST("user/check-text")
    Call<BaseResposeEntity<CheckTextEntity>> checkText(@Header("Authorization") String authorization, @Body CheckTextReq body);

    /**
     * The news opt-in posts to the agreement-confirm path; its data is left untyped.
     */
    @POST("user/agreement/confirm")
    Call<BaseResposeEntity<Object>> setNews(@Header("Authorization") String authorization, @Body LatestNewsReq body);

    /**
     * Sends an empty request object; the reply describes the client's region.
     */
    @POST("common/client-info")
    Call<BaseResposeEntity<EuropeanUnionEntity>> getEuropeanUnion(@Header("Authorization") String authorization, @Body NoBodyReq body);

    /**
     * The log body is a free-form map, so its keys are set wholly by the caller.
     */
    @POST("common/log")
    Call<BaseResposeEntity<Object>> postLog(@Header("Authorization") String authorization, @Body Map<String, Object> body);
}
