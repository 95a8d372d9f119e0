package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the GCable_LN back end ({@code /lndx/...}, the WebSocket {@code /lnws/websocket/{anUid}})
 * and the operator PC side, which cannot be had. One MockWebServer port serves HTTP and the
 * WebSocket; state is kept in memory and files under the data folder. The PC side (register a PC,
 * make and push a contract, push raw text) is offered as methods and as {@code POST /pc/...}.
 */
public class BackEndServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    private final File dataDir;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private final Set<String> pcs = ConcurrentHashMap.newKeySet();
    private final Set<String> businessNos = ConcurrentHashMap.newKeySet();
    private final Map<String, File> contracts = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();

    public BackEndServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public void start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // MockWebServer keeps every request it has seen: drop one per request to bound memory
                server.takeRequest(0, TimeUnit.MILLISECONDS);
                try {
                    return answer(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public File dataDir() {
        return dataDir;
    }

    /** PC side: a PC becomes known; its QR code is its pcUid. */
    public void registerPc(String pcUid) {
        pcs.add(pcUid);
    }

    /** PC side: makes a contract for businessNo, pushes it to the device when connected, returns the JSON. */
    public String pushContract(String anUid, String businessNo) throws Exception {
        String attId = UUID.randomUUID().toString().replace("-", "");
        byte[] pdf = ContractPdf.make();
        File file = new File(dataDir, "contracts/" + attId + ".pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), pdf);
        contracts.put(attId, file);
        businessNos.add(businessNo);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("signPositions", ContractPdf.signPositions(pdf));
        message.put("attId", attId);
        message.put("businessNo", businessNo);
        message.put("anUid", anUid);
        String json = GSON.toJson(message);
        push(anUid, json);
        return json;
    }

    /** Sends raw text to the device's socket; false when the device is not connected. */
    public boolean push(String anUid, String text) {
        WebSocket socket = sockets.get(anUid);
        return socket != null && socket.send(text);
    }

    private MockResponse answer(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replaceFirst("^/+", "/");
        List<String> segments = url.pathSegments();
        String last = segments.get(segments.size() - 1);
        switch (path) {
            case "/lndx/mobile/isBindingPc.action": {
                String pcUid = bindings.get(String.valueOf(form(request).get("anUid")));
                return pcUid != null ? json("status", "0", "msg", "已绑定", "pcUid", pcUid)
                        : json("status", "1", "msg", "未绑定");
            }
            case "/lndx/mobile/uploadBinding.action": {
                Map<String, String> form = form(request);
                if (!pcs.contains(String.valueOf(form.get("pcUid")))) {
                    return json("status", "1", "msg", "该坐席未登记");
                }
                bindings.put(form.get("anUid"), form.get("pcUid"));
                return json("status", "0", "msg", "绑定成功");
            }
            case "/lndx/mobile/getTime.action":
                return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                        .setBody(TIME.format(LocalDateTime.now()));
            case "/lndx/mobile/isNetPing.action":
                return json("status", "0", "msg", "ok");
            case "/lndx/mobile/ad.action":
                return ads();
            case "/lndx/client/version.action":
                return version();
            case "/lndx/mobile/verifyBusinessNo.action":
                return businessNos.contains(String.valueOf(form(request).get("businessNo")))
                        ? json("status", "0", "msg", "") : json("status", "1", "msg", "业务编号不存在");
            case "/lndx/mobile/uploadArchivesFile.action":
                return upload(request, "archives");
            case "/lndx/mobile/uploadRepair.action":
                return upload(request, "repair");
            case "/lndx/client/downloadTempByAttId.action": {
                File file = contracts.get(String.valueOf(url.queryParameter("attId")));
                return file == null ? notFound() : file(file, "application/pdf");
            }
            case "/pc/register":
                registerPc(url.queryParameter("pcUid"));
                return json("status", "0", "msg", "已登记");
            case "/pc/contract":
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(pushContract(url.queryParameter("anUid"), url.queryParameter("businessNo")));
            case "/pc/push":
                return push(url.queryParameter("anUid"), request.getBody().readUtf8())
                        ? json("status", "0", "msg", "已推送") : json("status", "1", "msg", "设备未连接");
            default:
                break;
        }
        if (path.startsWith("/lnws/websocket/")) {
            return new MockResponse().withWebSocketUpgrade(new DeviceListener(last));
        }
        if (path.startsWith("/ad/")) {
            return file(new File(dataDir, "ad/" + new File(last).getName()), null);
        }
        if (path.startsWith("/client/")) {
            return file(new File(dataDir, "client/" + new File(last).getName()), null);
        }
        return notFound();
    }

    private MockResponse ads() {
        File[] files = new File(dataDir, "ad").listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return json("status", "1", "msg", "暂无广告");
        }
        Arrays.sort(files);
        List<String> datas = new ArrayList<>();
        for (File file : files) {
            datas.add(url() + "/ad/" + file.getName());
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "0");
        answer.put("msg", "");
        answer.put("datas", datas);
        return json(answer);
    }

    private MockResponse version() throws IOException {
        File file = new File(dataDir, "client/version.properties");
        if (!file.isFile()) {
            return json("result", "fail", "failReason", "暂无版本信息");
        }
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return json("result", "success", "version", properties.getProperty("version", ""),
                "notes", properties.getProperty("notes", ""),
                "url", url() + "/client/" + properties.getProperty("file", ""));
    }

    /** Stores every part under uploads/<businessNo>/<kind>/: files in <partName>/, texts as <partName>.txt. */
    private MockResponse upload(RecordedRequest request, String kind) throws IOException {
        List<Multipart.Part> parts = Multipart.parse(request.getHeader("Content-Type"), request.getBody().readByteArray());
        String businessNo = null;
        for (Multipart.Part part : parts) {
            if (part.filename == null && part.name.equals("businessNo")) {
                businessNo = part.text();
            }
        }
        if (businessNo == null || !businessNos.contains(businessNo)) {
            return json("status", "1", "msg", "业务编号不存在");
        }
        File dir = new File(dataDir, "uploads/" + businessNo + "/" + kind);
        for (Multipart.Part part : parts) {
            File file = part.filename == null ? new File(dir, part.name + ".txt")
                    : new File(dir, part.name + "/" + new File(part.filename).getName());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), part.data);
        }
        return json("status", "0", "msg", "上传成功");
    }

    private static Map<String, String> form(RecordedRequest request) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static MockResponse json(Object answer) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(answer));
    }

    private static MockResponse json(String... keysAndValues) {
        Map<String, String> answer = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            answer.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return json(answer);
    }

    private static MockResponse file(File file, String type) throws IOException {
        if (!file.isFile()) {
            return notFound();
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(file.getName());
        }
        // setBody(Buffer) sets Content-Length
        return new MockResponse().setHeader("Content-Type", type != null ? type : "application/octet-stream")
                .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
    }

    private static MockResponse notFound() {
        return new MockResponse().setResponseCode(404).setBody("Not Found");
    }

    /** The server side of one device's socket: remembered while open. */
    private class DeviceListener extends WebSocketListener {
        private final String anUid;

        DeviceListener(String anUid) {
            this.anUid = anUid;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.put(anUid, webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(anUid, webSocket);
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sockets.remove(anUid, webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(anUid, webSocket);
        }
    }

    /** {@code [port] [dataDir]}: starts the stand-in and blocks. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        BackEndServer backEnd = new BackEndServer(dataDir);
        backEnd.start(port);
        String url = backEnd.url();
        System.out.println("GCable_LN back-end stand-in: " + url + "  (data: " + dataDir.getAbsolutePath() + ")");
        System.out.println("WebSocket: " + url.replace("http:", "ws:") + "/lnws/websocket/<anUid>");
        System.out.println("PC side:");
        System.out.println("  curl -X POST '" + url + "/pc/register?pcUid=raldeza-pc-01'   (QR code text must contain raldeza)");
        System.out.println("  curl -X POST '" + url + "/pc/contract?anUid=<anUid>&businessNo=80473626'");
        System.out.println("  curl -X POST --data-binary @message.json '" + url + "/pc/push?anUid=<anUid>'");
        new CountDownLatch(1).await();
    }
}
