/*
 * Gives the tests one lazily started in-process backend and helpers that talk to it. waitFor pumps
 * Robolectric's main looper until a condition holds. signUp turns ApiClient's asynchronous
 * callbacks into values in a one-slot array that await polls. post sends form requests directly
 * over HTTP. The server lives in a static field and is started only while that field is null, and
 * each call to server() points AppConfig.serverUrl at it again.
 */
package com.zenrodor.formhabit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.ResponseHandler;
import com.zenrodor.formhabit.util.SpanUtils;
import com.zenrodor.formhabit.util.UserSession;

import backend.BackendServer;

/** Shared plumbing of the tests: the backend replacement, waiting for callbacks, a signed-in user. */
public final class TestSupport {

    /**
     * The deadline uses wall-clock time, so both looper draining and the sleeps count against it.
     */
    private static final long TIMEOUT_MS = 10000;

    /**
     * Stays null until the first server() call and is reused afterwards; nothing here stops it.
     */
    private static BackendServer server;

    private TestSupport() {
    }

    /** Starts the backend once on a free port and points AppConfig.serverUrl at it. */
    public static synchronized BackendServer server() {
        if (server == null) {
            // Port 0 is passed in, and getPort supplies the port actually used in every URL built
            // here.
            server = new BackendServer(0);
            server.start();
        }
        // This runs on every call, not only the first, so a serverUrl changed elsewhere is pointed
        // back at the local backend.
        AppConfig.serverUrl = "http://127.0.0.1:" + server.getPort();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // Drains the tasks already posted to the main looper so that callbacks posted there
            // run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Boolean.TRUE.equals treats a null result as false.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // An exception thrown by the condition fails the test at once instead of being
                // retried.
                throw new AssertionError(e);
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // round still passes; fail throws, which ends the loop.
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within " + TIMEOUT_MS + " ms");
            }
            try {
                // The short real-time pause lets background request threads make progress between
                // drains.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Registers phone/password on the server (verify code, then registration, through ApiClient;
     * a phone the server already knows logs in instead) and stores the session as LoginCallback
     * does. Returns the stored user.
     */
    public static UserInfo signUp(Context context, String phone, String password) {
        server();
        // Shared with the handlers as a mailbox. A String is success, a String[] wraps an error
        // text, an AssertionError is a refusal that await rethrows, and null means no answer yet.
        final Object[] answer = new Object[1];
        ApiClient.getInstance(context).sendVerifyCode(new ResponseHandler<String>(context) {
            @Override
            public void onSuccess(String encodedCode) {
                answer[0] = encodedCode;
            }

            @Override
            public void onFailure(String error) {
                answer[0] = new String[] { error };
            }
        }, phone, "0");
        Object codeAnswer = await(answer);
        // Only the server's exact already-registered error counts as a known phone; any other
        // error aborts.
        boolean known = codeAnswer instanceof String[] && "该手机号已注册".equals(((String[]) codeAnswer)[0]);
        if (codeAnswer instanceof String[] && !known) {
            throw new AssertionError("sendVerifyCode refused: " + ((String[]) codeAnswer)[0]);
        }
        // The slot is cleared so await waits for the second request instead of returning the first
        // answer again.
        answer[0] = null;
        ResponseHandler<UserInfo> userHandler = new ResponseHandler<UserInfo>(context) {
            @Override
            public void onSuccess(UserInfo user) {
                answer[0] = user;
            }

            @Override
            public void onFailure(String error) {
                answer[0] = new AssertionError("sign-up refused: " + error);
            }
        };
        if (known) {
            // A known phone logs in with the password passed through SpanUtils.encrypt, while
            // register below receives it as typed.
            ApiClient.getInstance(context).login(userHandler, phone, SpanUtils.encrypt(password));
        } else {
            // The code from sendVerifyCode arrives Base64-encoded and is decoded with the default
            // charset before it goes back to register.
            String code = new String(Base64.decode((String) codeAnswer, Base64.NO_WRAP));
            ApiClient.getInstance(context).register(userHandler, phone, code, password);
        }
        UserInfo user = (UserInfo) await(answer);
        // Saving the user and the account lets activities started afterwards find a signed-in
        // session.
        UserSession.saveUserInfo(context, user);
        UserSession.setUserAccount(context, phone);
        return user;
    }

    private static Object await(final Object[] answer) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // Only AssertionError answers are thrown. A String[] error is returned for the caller to
        // inspect, which signUp relies on for the known-phone case.
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        return answer[0];
    }

    /**
     * Posts form fields straight to the backend (path e.g. "/api/getMyHabits") and returns its
     * answer {resCode, resDes, resContent}; for looking at the server's state from a test.
     */
    public static JSONObject post(String path, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            // Keys and values are read in pairs, so a trailing key without a value is dropped; for
            // example ("a","1","b") sends a=1.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            // server() is called here so the backend is running even if no earlier test started
            // it.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server().getPort()
                    + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For an HTTP error status getInputStream throws an IOException, which becomes an
            // AssertionError below.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The whole body is parsed as one JSON object, so a non-JSON reply surfaces as a
            // fastjson exception rather than an AssertionError.
            return JSON.parseObject(new String(bytes.toByteArray(), "UTF-8"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
