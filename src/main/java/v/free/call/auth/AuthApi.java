package v.free.call.auth;

import v.free.call.common.model.BaseModel;
import v.free.call.core.config.ApiHost;
import v.free.call.core.net.NetworkClient;
import v.free.call.core.net.UrlBuilder;
import v.free.call.core.result.AuthResponse;
import v.free.call.core.result.ResultCallback;

/**
 * Account calls to the backend.
 */
public class AuthApi {

    /** Asks the backend whether the number is a valid phone number of that country code. */
    public static void checkPhoneNumber(int countryCode, String number, ResultCallback<AuthResponse> callback) {
        NetworkClient.with(null).post(UrlBuilder.build(ApiHost.BASE_URL, "auth/check_phone"),
                new PhoneBody(countryCode, number), callback);
    }

    private static class PhoneBody extends BaseModel {
        final int countryCode;
        final String number;

        PhoneBody(int countryCode, String number) {
            this.countryCode = countryCode;
            this.number = number;
        }
    }
}
