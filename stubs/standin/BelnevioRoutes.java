package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the device-risk (InMobile) server. Each request is a multipart form whose "payload"
 * part is the SDK's sealed payload: the server unwraps the AES key with its private key (the
 * public half is the app's assets/inmobile_server_keys.txt), decrypts the body, checks its digest
 * and the device's signature, and then registers the device, takes its log or sends the lists it
 * asks for. Answers are the SDK's plain JSON response: {"version", "objs": [{"type", "data"}]}.
 */
final class BelnevioRoutes {
    static final String REGISTER_PATH = "/belnevio/register";
    static final String LOG_PATH = "/belnevio/log";
    static final String LIST_PATH = "/belnevio/list";
    static final String UBA_PATH = "/belnevio/uba";
    static final String ACCOUNT_GUID = "vantage-mobile";

    /** The server's private key; the app ships its public half. */
    private static final String SERVER_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC2+ac3ou51UZSLuZgFko55Nv66Veqf2h6Bo/SQTCSfAo1vV+h/cjh+gk6tKqN1xkz99g/J+EIFmClf3Llr/8CxQp0iLid/sCEP0pUle8ivJIpK4oC83q01KR+xhj55c05wT2UiiGcLnJTYAbAJBsRYdy0Uw1Rw9J1291U0fIRaB/L5EQhlU2hlYfgkRJjzaaZHSZvlfEDPRiDZfCmED5WIovZJbND7583JY5zBYcvhkzYkOQejDoIJns+5W6d0UBOBmd0YBjunGJOGY5ZoVM1WmNPQRhamuy6Hpnw3f6RjEUXfI8+M+9XRuNYxWhgsmkZz5z50AbxKRu2GW2TapI+5AgMBAAECggEABHWhQ/kx8GGBAJnkNbOPF4ipEyCW4uQJjqcqZcds55Ede+XNUVwQbcXn6SJjE9kvZT7by7RKVwsdhaJ4qvENNyZfwJZ8Vc+uPwDznvnTuyM/LLWbrC7A4DNjKQjNb9j8Q9i6U9BPZm0skNCtHVhnjR2EREkOWNPsNnSiZFCqFzmA7RwkulQ9mYnmwEvL8oxuIg1bOJg1rn07u25gETGcHoifN0majjdoo1w0sykzjjith+Uj7PqZD/cSTDGCjjQZVX6K4T2tqjU7NA5930pkUJQmcy3E/R4VJuIi9YSwgapVyDauYw8a7MI/x2ICep1loRCbk9pOjcAWLi7x3vPo4QKBgQDtxCjekBGaw0uRRE0eNJUCByG0HxJeLRAYABhpNqna6Rc7x+dEt6MgyLhPxVGdUiEyiYLbhcdQ7/zSE5qNfDRS75M3kqsPVdBGh9yfS4t6DTmHDg+iwP8ZMaph0amGYpHGqI0SiLDUT0dsni45YzdRZJVjOIFDAKwLTERHaznuYQKBgQDFAdUvXvDJ5eozQFji62wSCVH4I4b7j22+/Cz7b52Go8U5/VNLoiRQ4fhGMsjB8ZZQx7V3wZDtQSaSEN0OpthlQIC9F3rNU29JDKoBHMCKoSvhMuXDth9H+8wJ2U0gvu+LTljfdgQUZkRm11NFf2eGqG02UWCqpHYXlSQuOF6wWQKBgQDOT87yyGouM1YH+A8+rXu6pbuOEwQaKdn0KWkFKsSaSnW5js1TaFEpamHb/ijCbPiXZJDisSNxTLzBAPez21l/uZixuRerl9fAy7UZmDCvuHf5g673l6YDE4B3nrkN/cvmaGz47xkZMK2WR29upnPisXea//XR0Ox4ZTY+DoHXIQKBgE5BoR51Fy8MHlEHgYd6Pu6XNzFbY3YwDkcsQu4J80gVa/XSFDFaEhTy/j1cVPT9c1lZS1Nr15b3J0wkWLtGOXVW/wyd9BD10KHy3uEcO7uVtCl7n1tzz883TWCoKgQU9HCgyZrSdWJpEUjMxe44YrZR1zgZcU23kJVjkACwMaTZAoGAalMGDClkFTFXHdo0w4kNHTkgGZzLfIFhGr/5UCfysvkXKCiZtuqNRsyUfnPLRcxUIkKE6OkCRhi8X+D/7mo4zfYqitQitj3MVwpbZc75nJt+zOvsb7lJv85GYYfSiZdhgZsxGQK8TwnGxzV0HEp+hs1afp9MumIQ0UOfH5T8OVo=";

    /** Registered devices: device id to the account they registered under. */
    static final Map<String, String> devices = new ConcurrentHashMap<>();
    /** The log bodies taken, in order. */
    static final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    /** The behaviour events uploaded (UBA), per device, in the order they came. */
    static final Map<String, List<JsonObject>> ubaEvents = new ConcurrentHashMap<>();

    private BelnevioRoutes() {}

    static void install(StandInServer s) {
        s.route(REGISTER_PATH, BelnevioRoutes::handle);
        s.route(LOG_PATH, BelnevioRoutes::handle);
        s.route(LIST_PATH, BelnevioRoutes::handle);
        s.route(UBA_PATH, BelnevioRoutes::handle);
    }

    private static StandInServer.Response handle(StandInServer.Request request) throws Exception {
        JsonObject body;
        try {
            body = open(payloadPart(request));
        } catch (Exception e) {
            return answer(error("4000", "INVALID_PAYLOAD"));
        }
        String type = body.get("type").getAsString();
        String deviceId = body.get("deviceId").getAsString();
        String account = body.has("accountGuid") && !body.get("accountGuid").isJsonNull() ? body.get("accountGuid").getAsString() : null;
        if (!ACCOUNT_GUID.equals(account)) return answer(error("4003", "UNKNOWN_ACCOUNT"));
        JsonArray objs = new JsonArray();
        switch (type) {
            case "registration":
            case "upgrade": {
                devices.put(deviceId, account);
                JsonObject data = new JsonObject();
                data.addProperty("status", "registered");
                data.addProperty("deviceId", deviceId);
                objs.add(obj("registration", data));
                return answer(objs);
            }
            case "unregistration":
                devices.remove(deviceId);
                objs.add(obj("unregistration", new JsonObject()));
                return answer(objs);
            default:
                break;
        }
        if (!devices.containsKey(deviceId)) return answer(error("4001", "DEVICE_NOT_REGISTERED"));
        if (type.equals("log")) {
            logs.add(body);
            JsonObject data = new JsonObject();
            JsonObject payloadData = body.getAsJsonObject("data");
            JsonObject log = payloadData.getAsJsonObject("logs");
            data.addProperty("transactionId", log.has("transaction_id") ? log.get("transaction_id").getAsString() : "");
            data.addProperty("logs", log.getAsJsonObject("data").size());
            objs.add(obj("log", data));
        } else if (type.equals("uba")) {
            // The data is the tracker's batch, {"v", "timestamp", "utok", "payload": [events]}.
            JsonObject batch = JsonParser.parseString(body.get("data").getAsString()).getAsJsonObject();
            List<JsonObject> stored = ubaEvents.computeIfAbsent(deviceId, d -> new CopyOnWriteArrayList<>());
            for (var event : batch.getAsJsonArray("payload")) stored.add(event.getAsJsonObject());
            JsonObject data = new JsonObject();
            data.addProperty("events", stored.size());
            objs.add(obj("uba", data));
        } else if (type.equals("list_request") || type.equals("delta_request")) {
            for (var name : body.getAsJsonObject("data").getAsJsonArray("lists")) {
                JsonObject list = new JsonObject();
                list.addProperty("name", name.getAsString());
                list.addProperty("version", "1");
                list.add("signatures", new JsonArray());
                objs.add(obj("signature_list", list));
            }
        } else {
            return answer(error("4004", "UNSUPPORTED_REQUEST"));
        }
        return answer(objs);
    }

    /** The bytes of the multipart part named "payload". */
    static byte[] payloadPart(StandInServer.Request request) {
        String contentType = request.header("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        byte[] body = request.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"payload\"");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return Arrays.copyOfRange(body, start, end);
    }

    /** Opens a sealed payload: unwraps the key, decrypts, checks the digest and the signature. */
    static JsonObject open(byte[] payload) throws Exception {
        Base64.Decoder b64 = Base64.getDecoder();
        JsonObject sealed = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        String header = sealed.getAsJsonObject("header").get("data").getAsString();
        String encryptedBody = sealed.get("encryptedBody").getAsString();
        JsonObject crypto = JsonParser.parseString(new String(b64.decode(header), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("crypto");

        PublicKey deviceKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(b64.decode(crypto.get("signingPubkey").getAsString())));
        Signature signature = Signature.getInstance("SHA256WithRSA/PSS", new BouncyCastleProvider());
        signature.initVerify(deviceKey);
        signature.update((header + encryptedBody).getBytes(StandardCharsets.UTF_8));
        if (!signature.verify(b64.decode(sealed.getAsJsonObject("integrity").get("signature").getAsString()))) {
            throw new SecurityException("bad signature");
        }

        PrivateKey serverKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(b64.decode(SERVER_KEY)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
        rsa.init(Cipher.DECRYPT_MODE, serverKey, new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
        byte[] aesKey = rsa.doFinal(b64.decode(crypto.get("wrappedSymEnckey").getAsString()));
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, b64.decode(crypto.get("iv").getAsString())));
        byte[] body = aes.doFinal(b64.decode(encryptedBody));
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(body);
        if (!Arrays.equals(digest, b64.decode(crypto.get("body-md").getAsString()))) throw new SecurityException("bad digest");
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject obj(String type, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        return o;
    }

    private static JsonArray error(String code, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("message", message);
        JsonArray objs = new JsonArray();
        objs.add(obj("error", data));
        return objs;
    }

    private static StandInServer.Response answer(JsonArray objs) {
        JsonObject response = new JsonObject();
        response.addProperty("version", "1");
        response.add("objs", objs);
        return StandInServer.Response.json(200, response.toString());
    }
}
