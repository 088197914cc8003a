// Part of the stand-in replacement of the app's backend: the user calls (SMS code, Facebook login, name, user with tweaks).
package mobi.obletix.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;

/**
 * /api/user: POST sms/request {iso2, phone}, POST sms/verify {phone, code}, POST facebook/login
 * {accessToken}, POST update {firstName, lastName}, GET (the session's user with its tweaks).
 */
class UserHandler extends JsonHandler {
    static class Request {
        String iso2;
        String phone;
        String code;
        String accessToken;
        String firstName;
        String lastName;
    }

    UserHandler(BackendServer backend) {
        super(backend);
    }

    @Override
    protected void serve(HttpExchange exchange, String path) throws IOException {
        final String call = exchange.getRequestMethod() + " " + path;
        switch (call) {
            case "POST /sms/request": {
                final String phone = phone(readJson(exchange, Request.class));
                backend.sendSmsCode(phone);
                sendJson(exchange, 200, Collections.singletonMap("sent", true));
                break;
            }
            case "POST /sms/verify": {
                final Request request = readJson(exchange, Request.class);
                final BackendServer.LoginAnswer answer = backend.verifySmsCode(phone(request), request.code);
                if (answer == null) throw new HttpError(400, "wrong code");
                sendJson(exchange, 200, answer);
                break;
            }
            case "POST /facebook/login": {
                final Request request = readJson(exchange, Request.class);
                require(request.accessToken != null && !request.accessToken.trim().isEmpty(), "no access token");
                sendJson(exchange, 200, backend.loginWithFacebook(request.accessToken));
                break;
            }
            case "POST /update": {
                final String userId = authenticatedUserId(exchange);
                final Request request = readJson(exchange, Request.class);
                require(request.firstName != null && !request.firstName.trim().isEmpty(), "no first name");
                backend.updateUser(userId, request.firstName, request.lastName == null ? "" : request.lastName);
                sendJson(exchange, 200, Collections.singletonMap("updated", true));
                break;
            }
            case "GET ":
            case "GET /":
                sendJson(exchange, 200, backend.user(authenticatedUserId(exchange)));
                break;
            default:
                throw new HttpError(404, "no such call: " + call);
        }
    }

    /** The phone as the app sends it (URL-encoded E.164), checked and reduced to its digits. */
    private static String phone(Request request) {
        require(request.phone != null, "no phone");
        final String phone = BackendServer.phoneDigits(request.phone);
        require(phone.length() >= 6 && phone.length() <= 15, "not a phone number: " + request.phone);
        return phone;
    }
}
