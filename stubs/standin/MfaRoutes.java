package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.RSADecrypter;
import com.nimbusds.jose.crypto.RSAEncrypter;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.Type;

/**
 * Stand-in for the vendor's cloud authentication service that the MFA token library talks to
 * (/mas/4/...), its homing service and the DNS TXT records that name the homing service. Each
 * command arrives as a JWS (signed by the device's key, carried in its header) inside a JWE for
 * the server's key, and is answered the same way for the device's key. Enrolment checks the
 * registration code a test made (/mas-test/register), records the device and its key, and hands
 * out the factors asked for (an OTP seed among them); challenges are made by a test call and
 * answered by the device's approve or deny; threat reports are kept. State is in memory.
 */
final class MfaRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();
    private static final List<String> LOOKUPS = Arrays.asList("lookup-one.example.", "lookup-two.example.",
            "lookup-three.example.");
    /** The DNS server (UDP, 127.0.0.1) answering the homing lookups with the latest server's homing URL. */
    private static DatagramSocket dns;
    private static volatile String homingBase;

    /** A user a test set up for enrolment, and the device enrolled for them. */
    private static final class User {
        final String tenant;
        final String email;
        final String userId = "u-" + digits(8);
        final String code = digits(8);
        volatile boolean pinRequired;
        volatile String pushToken;
        volatile String sdkId;
        volatile RSAKey deviceKey;
        volatile JsonObject factors;

        User(String tenant, String email) {
            this.tenant = tenant;
            this.email = email;
        }
    }

    /** The service's key pair, made once for the process. */
    private static RSAKey serverKey;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> challenges = new ConcurrentHashMap<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();

    static void install(StandInServer server) {
        MfaRoutes mas = new MfaRoutes();
        try {
            synchronized (MfaRoutes.class) {
                if (serverKey == null) serverKey = new RSAKeyGenerator(2048).keyID("mas-stand-in").generate();
            }
            homingBase = server.baseUrl() + "/homing/";
            startDns();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/mas-test/dns", r -> StandInServer.Response.text(200, "text/plain",
                "127.0.0.1:" + dns.getLocalPort()));
        server.route("/mas-test/register", r -> {
            Map<String, String> form = StandInServer.parseForm(r.text());
            User user = new User(form.get("tenant"), form.get("email"));
            user.pinRequired = "1".equals(form.get("pin"));
            mas.users.put(user.userId, user);
            JsonObject company = new JsonObject();
            company.addProperty("companyid", user.tenant);
            company.addProperty("aliasname", user.tenant);
            company.addProperty("url", "https://" + user.tenant + ".mas.example");
            company.addProperty("ttl", "3600");
            server.route("/homing/" + user.tenant + ".json", h -> StandInServer.Response.json(200, company.toString()));
            return StandInServer.Response.text(200, "text/plain", user.code);
        });
        server.route("/mas-test/device", r -> {
            User user = mas.byEmail(r.query.get("email"));
            return StandInServer.Response.text(200, "text/plain", user == null || user.deviceKey == null ? ""
                    : user.sdkId + " " + user.deviceKey.computeThumbprint() + " " + user.pushToken);
        });
        server.route("/mas-test/policy", r -> {
            Map<String, String> form = StandInServer.parseForm(r.text());
            mas.byEmail(form.get("email")).pinRequired = "1".equals(form.get("pin"));
            return StandInServer.Response.text(200, "text/plain", "");
        });
        server.route("/mas-test/challenge", r -> {
            if (r.method.equals("GET")) {
                JsonObject challenge = mas.challenges.get(r.query.get("ref"));
                return StandInServer.Response.text(200, "text/plain", challenge.get("answer").getAsString());
            }
            Map<String, String> form = StandInServer.parseForm(r.text());
            JsonObject challenge = new JsonObject();
            challenge.addProperty("user_id", mas.byEmail(form.get("email")).userId);
            challenge.addProperty("ref_id", "ref-" + digits(10));
            challenge.addProperty("token", digits(16));
            challenge.addProperty("factor", form.getOrDefault("factor", "APPROVE"));
            challenge.addProperty("app_name", form.get("app"));
            challenge.addProperty("answer", "PENDING");
            mas.challenges.put(challenge.get("ref_id").getAsString(), challenge);
            return StandInServer.Response.text(200, "text/plain", challenge.get("ref_id").getAsString());
        });
        server.route("/mas-test/reports", r -> StandInServer.Response.json(200, GSON.toJson(mas.reports)));
        server.route("/mas/4/server/key", r -> StandInServer.Response.text(200, "application/json",
                serverKey.toPublicJWK().toJSONString()));
        server.route("/mas/4/server/time", r -> StandInServer.Response.text(200, "text/plain", utc(new Date())));
        server.route("/mas/4/enrollment/enroll", r -> mas.sealed(r, mas::enroll));
        server.route("/mas/4/enrollment/unenroll", r -> mas.sealed(r, (req, key) -> {
            User user = mas.device(req, key);
            user.deviceKey = null;
            return answer(0);
        }));
        server.route("/mas/4/enrollment/update", r -> mas.sealed(r, (req, key) -> {
            User user = mas.device(req, key);
            user.pushToken = req.getAsJsonObject("device").get("reg_token").getAsString();
            user.factors = mas.factors(req.getAsJsonObject("factors"), user);
            JsonObject out = answer(0);
            out.add("factors", user.factors);
            return out;
        }));
        server.route("/mas/4/factorpolicy", r -> mas.sealed(r, (req, key) -> mas.policies(answer(0), mas.device(req, key))));
        server.route("/mas/4/notification/notifications", r -> mas.sealed(r, (req, key) -> {
            User user = mas.device(req, key);
            JsonArray pending = new JsonArray();
            for (JsonObject challenge : mas.challenges.values()) {
                boolean wanted = !req.has("ref_id") || challenge.get("ref_id").getAsString()
                        .equals(req.get("ref_id").getAsString());
                if (wanted && challenge.get("user_id").getAsString().equals(user.userId)
                        && challenge.get("answer").getAsString().equals("PENDING")) {
                    pending.add(challenge);
                }
            }
            JsonObject out = answer(0);
            out.add("notifications", pending);
            return out;
        }));
        for (String kind : new String[]{"approve", "biometric", "qrcode"}) {
            server.route("/mas/4/verification/" + kind, r -> mas.sealed(r, (req, key) -> {
                mas.device(req, key);
                JsonObject challenge = mas.challenges.get(req.get("ref_id").getAsString());
                if (challenge == null || !challenge.get("token").getAsString().equals(req.get("token").getAsString())) {
                    return answer(-34);
                }
                challenge.addProperty("answer", req.get("status").getAsString());
                return answer(0);
            }));
        }
        server.route("/mas/4/defend/report", r -> mas.sealed(r, (req, key) -> {
            mas.device(req, key);
            mas.reports.add(req.toString());
            return answer(0);
        }));
    }

    /** What a command does with its opened request and the key that signed it. */
    private interface Command {
        JsonObject run(JsonObject request, RSAKey deviceKey) throws Exception;
    }

    /** Opens the JWE, checks the inner JWS with the key in its header, runs the command, seals the answer. */
    private StandInServer.Response sealed(StandInServer.Request request, Command command) throws Exception {
        JWEObject jwe = JWEObject.parse(request.text());
        jwe.decrypt(new RSADecrypter(serverKey));
        JWSObject jws = jwe.getPayload().toJWSObject();
        RSAKey deviceKey = (RSAKey) jws.getHeader().getJWK();
        if (deviceKey == null || !jws.verify(new RSASSAVerifier(deviceKey))) {
            return StandInServer.Response.text(400, "text/plain", "bad signature");
        }
        JsonObject out = command.run(GSON.fromJson(jws.getPayload().toString(), JsonObject.class), deviceKey);
        JWSObject signed = new JWSObject(new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(serverKey.getKeyID()).build(),
                new Payload(out.toString()));
        signed.sign(new RSASSASigner(serverKey));
        JWEObject sealed = new JWEObject(new JWEHeader.Builder(JWEAlgorithm.RSA_OAEP_256, EncryptionMethod.A256GCM)
                .contentType("JWT").build(), new Payload(signed));
        sealed.encrypt(new RSAEncrypter(deviceKey));
        return StandInServer.Response.text(200, "application/jwt", sealed.serialize());
    }

    private JsonObject enroll(JsonObject request, RSAKey deviceKey) {
        User user = byEmail(request.get("user").getAsString());
        if (user == null || !user.code.equals(request.get("code").getAsString())) {
            return answer(-19);
        }
        if (user.deviceKey != null) {
            return answer(-32);
        }
        user.sdkId = request.get("sdk_id").getAsString();
        user.pushToken = request.getAsJsonObject("device").get("reg_token").getAsString();
        user.deviceKey = deviceKey;
        user.factors = factors(request.getAsJsonObject("factors"), user);
        JsonObject out = policies(answer(0), user);
        out.add("factors", user.factors);
        JsonObject details = new JsonObject();
        details.addProperty("user_id", user.userId);
        details.addProperty("username", user.email);
        out.add("user", details);
        return out;
    }

    /** The factors asked for; an OTP factor gets a fresh token (serial number and seed). */
    private JsonObject factors(JsonObject asked, User user) {
        JsonObject granted = asked == null ? new JsonObject() : asked.deepCopy();
        if (granted.has("otp")) {
            JsonObject otp = user.factors != null && user.factors.has("otp") ? user.factors.getAsJsonObject("otp")
                    : new JsonObject();
            if (!otp.has("seed")) {
                byte[] seed = new byte[16];
                RANDOM.nextBytes(seed);
                StringBuilder hex = new StringBuilder();
                for (byte b : seed) hex.append(String.format("%02x", b));
                otp.addProperty("sn", digits(12));
                otp.addProperty("seed", hex.toString());
                otp.addProperty("interval", 60);
                otp.addProperty("length", 8);
            }
            granted.add("otp", otp);
        }
        return granted;
    }

    private JsonObject policies(JsonObject out, User user) {
        JsonObject pin = new JsonObject();
        pin.addProperty("pin_required", user.pinRequired);
        pin.addProperty("pin_minimum_length", 4);
        out.add("pin_policy", pin);
        JsonObject options = new JsonObject();
        options.addProperty("qrcode_feature", true);
        options.addProperty("defend_feature", true);
        options.addProperty("defend_license", "defend-license");
        out.add("options", options);
        return out;
    }

    /** The user whose enrolled device sent this request (sdk id and user id), signed by that device's key. */
    private User device(JsonObject request, RSAKey key) throws Exception {
        User user = users.get(request.get("user_id").getAsString());
        if (user == null || user.deviceKey == null || !request.get("sdk_id").getAsString().equals(user.sdkId)
                || !user.deviceKey.computeThumbprint().equals(key.computeThumbprint())) {
            throw new IllegalStateException("unknown device");
        }
        return user;
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private static JsonObject answer(int errorCode) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", errorCode);
        return out;
    }

    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String digits(int n) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) out.append(RANDOM.nextInt(10));
        return out.toString();
    }

    /** Answers the homing lookups' TXT queries with the homing URL; every other name does not exist. */
    private static synchronized void startDns() throws Exception {
        if (dns != null) return;
        dns = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (true) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    dns.receive(packet);
                    Message query = new Message(Arrays.copyOf(buffer, packet.getLength()));
                    Record question = query.getQuestion();
                    Message reply = new Message(query.getHeader().getID());
                    reply.getHeader().setFlag(Flags.QR);
                    reply.getHeader().setFlag(Flags.AA);
                    reply.addRecord(question, Section.QUESTION);
                    if (question.getType() == Type.TXT && LOOKUPS.contains(question.getName().toString())) {
                        reply.addRecord(new TXTRecord(question.getName(), DClass.IN, 60, homingBase), Section.ANSWER);
                    } else {
                        reply.getHeader().setRcode(Rcode.NXDOMAIN);
                    }
                    byte[] wire = reply.toWire();
                    dns.send(new DatagramPacket(wire, wire.length, packet.getSocketAddress()));
                } catch (Exception e) {
                    // a bad query gets no answer
                }
            }
        }, "stand-in dns");
        thread.setDaemon(true);
        thread.start();
    }
}
