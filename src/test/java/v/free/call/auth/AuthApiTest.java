package v.free.call.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static v.free.call.TestSupport.await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;
import v.free.call.core.config.ApiHost;
import v.free.call.core.result.ApiResult;
import v.free.call.core.result.AuthResponse;
import v.free.call.core.result.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {

    private static ApiResult<AuthResponse> check(int countryCode, String number) {
        List<ApiResult<AuthResponse>> results = new ArrayList<>();
        AuthApi.checkPhoneNumber(countryCode, number, new ResultCallback<AuthResponse>() {
            @Override
            public void onResult(ApiResult<AuthResponse> result) {
                results.add(result);
            }
        });
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void backendAcceptsOnlyValidNumbers() throws Exception {
        BackendServer backend = BackendServer.start(0, new BackendServer.Options());
        try {
            ApiHost.BASE_URL = backend.getBaseUrl();
            ApiResult<AuthResponse> valid = check(91, "9876543210");
            assertTrue(valid.isSuccess());
            assertEquals("+919876543210", valid.getData().e164);
            assertFalse(check(91, "12345").isSuccess());
            assertFalse(check(44, "9876543210").isSuccess());
        } finally {
            backend.stop();
        }
    }
}
