package com.taltator.norravia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltator.norravia.SdkTestCase;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.db.DbService;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.EuropeanUnionEntity;
import com.taltator.norravia.core.model.NoBodyReq;
import com.taltator.norravia.core.model.PushResaultEntity;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.plugins.core.CoreServiceApi;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FoundationTest extends SdkTestCase {

    @Before
    public void setUpArea() {
        GameApplication.setApplication(activity);
        AssetConfigEntity.RegionsBean.AreaBean area = SdkConfig.getAssetConfig().getRegions().getEn();
        SdkConfig.setCurrentAssetConfig(area, "En");
    }

    private int failureCode(String baseUrl) {
        AtomicInteger code = new AtomicInteger();
        new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
                .create(CoreServiceApi.class).getEuropeanUnion("", new NoBodyReq())
                .enqueue(new HttpCallBack<BaseResposeEntity<EuropeanUnionEntity>>() {
                    @Override
                    public void onResponse(BaseResposeEntity body) {
                        code.set(body.Code);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        code.set(errorCode);
                    }
                });
        await(() -> code.get() != 0);
        return code.get();
    }

    @Test
    public void httpCallBackAsksForTheBackupLineOnlyFromThePrimaryWithABackup() {
        // A parsed body goes to onResponse whatever its Code.
        assertEquals(100401, failureCode("http://localhost:18080/"));
        server.primaryDown = true;
        assertEquals(100610, failureCode("http://localhost:18080/"));
        server.stop();
        assertEquals(100404, failureCode("http://localhost:18080/bl/"));
        AssetConfigEntity.RegionsBean.AreaBean area = SdkConfig.getCurrentAssetConfig();
        area.setSdk_Url_LB("");
        SdkConfig.setCurrentAssetConfig(area, "En");
        assertEquals(100404, failureCode("http://localhost:18080/"));
    }

    @Test
    public void gsonReadsEmptyInputAsNothing() {
        assertNull(GsonUtils.gsonToBean("", PushResaultEntity.class));
        assertNull(GsonUtils.gsonToBean("{not json", PushResaultEntity.class));
        assertTrue(GsonUtils.gsonToHashMaps("").isEmpty());
        assertEquals("2", GsonUtils.gsonToHashMaps("{\"5\":{\"pid\":\"2\",\"status\":1}}").get(5).getPid());
    }

    @Test
    public void errorTableReplaceDropsTheOldRows() {
        ErrorCodeEntity.DataBean first = new ErrorCodeEntity.DataBean();
        first.Code = 1;
        first.Msg = "one";
        ErrorCodeEntity.DataBean second = new ErrorCodeEntity.DataBean();
        second.Code = 2;
        second.Msg = "two";
        second.Type = "pop";
        ArrayList<ErrorCodeEntity.DataBean> list = new ArrayList<>();
        list.add(first);
        DbService.replaceSdkErrorMsg(activity, list);
        list.set(0, second);
        DbService.replaceSdkErrorMsg(activity, list);
        assertNull(DbService.querySdkErrorMsg(activity, 1));
        assertEquals("two", TaltaTorSDK.queryErrorMsg(activity, 2));
        assertEquals("pop", DbService.querySdkErrorMsg(activity, 2).Type);
    }

    @Test
    public void preferencesKeepAValuePerFile() {
        SPUtils.getInstance("a").put("key", "in a");
        SPUtils.getInstance().put("key", 3);
        assertEquals("in a", SPUtils.getInstance("a").getString("key"));
        assertEquals("", SPUtils.getInstance("b").getString("key"));
        assertEquals(3, SPUtils.getInstance().getInt("key", 0));
        assertTrue(SPUtils.getInstance("a").isContain("key"));
    }

    @Test
    public void userIsSavedReadBackAndLoggedOutKeepingTheGuest() {
        UserConfig user = UserConfig.getCurrentUser();
        assertEquals("", user.loginToken);
        user.loginUid = "u1";
        user.loginToken = "t1";
        user.loginGuestUid = "u1";
        user.save();
        assertTrue(UserConfig.getCurrentUser().isLoginLocalGuest());
        assertEquals("t1", UserConfig.getCurrentUser().loginToken);
        UserConfig.getCurrentUser().removeCurrentUser();
        assertEquals("", UserConfig.getCurrentUser().loginToken);
        assertEquals("u1", UserConfig.getCurrentUser().loginGuestUid);
    }
}
