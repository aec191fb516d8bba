package standin;

import com.cyvaren.android.abc.vrs.VrsImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the capture SDK's servers, which can't be had.
 * RTTI and KTA extraction: the images come as a multipart POST; the stand-in does no OCR, it reads
 * the fields that a PNG image carries as text chunks (tEXt or iTXt, keyword = field name, read as
 * the VRS stand-in reads them) and answers them as
 * {"fields":[{"name","text"}]}; a part that is no PNG or JPEG image is answered 400 with the
 * server's exception JSON. KTA also logs in (any user name with a non-empty password) and checks
 * the session id. The model-bundle server zips the bundles kept under the folder that the system
 * property "standin.cyvaren.bundles" names ({project}/{version}/project, .../variants/{variant}).
 */
final class CyvarenRoutes {
    private static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();

    private CyvarenRoutes() {}

    static void install(StandInServer s) {
        s.route("/cyvaren/rtti/extract", r -> extract(r, null));
        s.route("/cyvaren/kta/login", r -> {
            Map<String, String> form = StandInServer.parseForm(r.text());
            if (form.getOrDefault("password", "").isEmpty()) {
                return error(401, "AuthenticationException", "Invalid user name or password");
            }
            String session = UUID.randomUUID().toString();
            SESSIONS.add(session);
            return StandInServer.Response.json(200, new JSONObject().put("sessionId", session).toString());
        });
        s.route("/cyvaren/kta/extract", r -> extract(r, SESSIONS));
        s.route("/cyvaren/projects/GetHighestVersion", r -> {
            String[] versions = new File(bundles(), r.query.getOrDefault("project", "")).list();
            if (versions == null || versions.length == 0) {
                return StandInServer.Response.json(404, "{\"message\":\"Unknown project\"}");
            }
            Arrays.sort(versions, CyvarenRoutes::compareVersions);
            return StandInServer.Response.json(200, "\"" + versions[versions.length - 1] + "\"");
        });
        s.route("/cyvaren/projects/getProject", r -> zip(new File(versionFolder(r), "project")));
        s.route("/cyvaren/projects/getVariant",
                r -> zip(new File(new File(versionFolder(r), "variants"), r.query.getOrDefault("variant", ""))));
    }

    private static StandInServer.Response extract(StandInServer.Request r, Set<String> sessions) throws Exception {
        Map<String, String> text = new LinkedHashMap<>();
        List<byte[]> images = new ArrayList<>();
        parseMultipart(r, text, images);
        if (sessions != null && !sessions.contains(text.get("sessionId"))) {
            return error(401, "SessionException", "Unknown session");
        }
        if (images.isEmpty()) {
            return error(400, "ArgumentException", "No image was sent");
        }
        JSONArray fields = new JSONArray();
        for (byte[] image : images) {
            boolean jpeg = image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
            if (!jpeg && !isPng(image)) {
                return error(400, "ImageFormatException", "The image could not be decoded");
            }
            for (Map.Entry<String, String> field : VrsImage.readText(new ByteArrayInputStream(image)).entrySet()) {
                fields.put(new JSONObject().put("name", field.getKey()).put("text", field.getValue()));
            }
        }
        return StandInServer.Response.json(200, new JSONObject().put("fields", fields).toString());
    }

    private static StandInServer.Response error(int status, String type, String message) throws Exception {
        return StandInServer.Response.json(status, new JSONObject().put("message", message)
                .put("exceptionType", type).put("exceptionMessage", message).toString());
    }

    /** Splits a multipart/form-data body: parts with a file name are images, the others text fields. */
    private static void parseMultipart(StandInServer.Request r, Map<String, String> text, List<byte[]> files) {
        String type = r.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return;
        }
        byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i + delimiter.length <= r.body.length; i++) {
            if (Arrays.equals(r.body, i, i + delimiter.length, delimiter, 0, delimiter.length)) {
                starts.add(i);
            }
        }
        for (int p = 0; p + 1 < starts.size(); p++) {
            int from = starts.get(p) + delimiter.length + 2, to = starts.get(p + 1) - 2;
            String part = new String(r.body, from, to - from, StandardCharsets.ISO_8859_1);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            byte[] content = Arrays.copyOfRange(r.body, from + split + 4, to);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.add(content);
            } else {
                text.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static boolean isPng(byte[] b) {
        return b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    private static File bundles() {
        return new File(System.getProperty("standin.cyvaren.bundles", "standin-bundles"));
    }

    private static File versionFolder(StandInServer.Request r) {
        return new File(new File(bundles(), r.query.getOrDefault("project", "")), r.query.getOrDefault("version", ""));
    }

    private static StandInServer.Response zip(File folder) throws IOException {
        if (!folder.isDirectory()) {
            return StandInServer.Response.json(404, "{\"Message\":\"No such bundle\"}");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : Files.walk(folder.toPath()).map(java.nio.file.Path::toFile).filter(File::isFile).toArray(File[]::new)) {
                zip.putNextEntry(new ZipEntry(folder.toPath().relativize(file.toPath()).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return new StandInServer.Response(200, "application/zip", bytes.toByteArray());
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
