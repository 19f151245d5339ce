/*
 * Serves a local HTTP endpoint for tests. A POST body must be at least seven bytes long and start
 * with YYB; the bytes after the seventh are unwrapped through four nested structs. Each command is
 * then routed by name to answer(), which builds its reply from the catalog JSON, mostly by filling
 * response structs through reflection in info(). GET paths return an aapt-built, JAR-signed APK, a
 * bsdiff patch between two versions, or one image, and honour a single byte range. APKs and
 * patches are cached in the static FILES map, which every instance shares. start() must run before
 * any answer is built, because every URL is formed from base.
 */
package com.nbc.appstore.stubserver;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.protocol.jce.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;

import io.sigpipe.jbsdiff.Diff;
import jdk.security.jarsigner.JarSigner;

/**
 * Stand-in for the app store's server (the real one is not part of the project): a JDK HTTP server
 * on 127.0.0.1 and a free port. It takes the client's POST ("YYB" 0 0 0 flag + PkgReq, encoded as
 * the CsCommManager stand-in encodes it), decodes each command of the MultiCmdRequest with the
 * project's protocol classes and answers it from stubserver/catalog.json, computed from the request.
 * It also serves each app's APK (made by aapt from a one-line manifest, so its package and version
 * are the catalog's, and signed with a key made at first use), bsdiff patches between two versions
 * of an APK, and one PNG for every image.
 */
public class StubStoreServer {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    private static KeyStore.PrivateKeyEntry signer;

    private final JSONObject catalog;
    private final List<Integer> commands = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<String> files = Collections.synchronizedList(new ArrayList<String>());
    private final List<OemStatItem> stats = Collections.synchronizedList(new ArrayList<OemStatItem>());
    private final Set<Long> booked = Collections.synchronizedSet(new HashSet<Long>());
    private final Map<Integer, Integer> failures = new ConcurrentHashMap<Integer, Integer>();
    private HttpServer http;
    private String base;

    public StubStoreServer() {
        try {
            catalog = new JSONObject(new String(resource("catalog.json"), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- API for tests ------------------------------------------------------------------------

    /** Starts the server and returns its base URL, "http://127.0.0.1:port". */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Throwable e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        base = "http://127.0.0.1:" + port();
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Command ids of every command received, in order. */
    public List<Integer> commands() {
        synchronized (commands) {
            return new ArrayList<Integer>(commands);
        }
    }

    /** Paths of every APK and patch asked for, in order. */
    public List<String> files() {
        synchronized (files) {
            return new ArrayList<String>(files);
        }
    }

    /** Number of stat items (OemStatReport, 3012) received. */
    public int statCount() {
        return stats.size();
    }

    /** The stat items received, in order. */
    public List<OemStatItem> stats() {
        synchronized (stats) {
            return new ArrayList<OemStatItem>(stats);
        }
    }

    /** The catalog entry of an app; a change to it shows in the next answers. */
    public JSONObject app(String pkg) {
        for (JSONObject app : list(catalog.optJSONArray("apps"))) {
            if (app.optString("pkg").equals(pkg)) {
                return app;
            }
        }
        return null;
    }

    /** Answers the command with this ret (0 answers normally again). */
    public void failCommand(int cmdId, int ret) {
        failures.put(cmdId, ret);
    }

    /** The APK of a version of an app, JAR-signed as a release build is. */
    public byte[] apk(String pkg, int versionCode) throws Exception {
        String key = pkg + "/" + versionCode;
        byte[] bytes = FILES.get(key);
        if (bytes == null) {
            JSONObject app = app(pkg);
            File dir = Files.createTempDirectory("stubapk").toFile();
            File manifest = new File(dir, "AndroidManifest.xml");
            File apk = new File(dir, "app.apk");
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                    + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName(versionCode)
                    + "\"><uses-sdk android:minSdkVersion=\"21\" android:targetSdkVersion=\"28\"/><application android:label=\""
                    + (app == null ? pkg : app.optString("name")) + "\"/></manifest>").getBytes(StandardCharsets.UTF_8));
            run("aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                    "-F", apk.getPath());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipFile zip = new ZipFile(apk)) {
                new JarSigner.Builder(signer()).build().sign(zip, out);
            }
            bytes = out.toByteArray();
            FILES.put(key, bytes);
            apk.delete();
            manifest.delete();
            dir.delete();
        }
        return bytes;
    }

    /** One signing key for all APKs, made by the JDK's keytool when first needed. */
    private static synchronized KeyStore.PrivateKeyEntry signer() throws Exception {
        if (signer == null) {
            File store = new File(Files.createTempDirectory("stubkey").toFile(), "store.p12");
            run(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "stubstore", "-alias", "stub",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "36500", "-dname", "CN=Stub Store");
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, "stubstore".toCharArray());
            }
            signer = (KeyStore.PrivateKeyEntry) keyStore.getEntry("stub", new KeyStore.PasswordProtection("stubstore".toCharArray()));
            store.delete();
            store.getParentFile().delete();
        }
        return signer;
    }

    private static void run(String... command) throws Exception {
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IOException(command[0] + " failed");
        }
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/octet-stream";
        if (path.startsWith("/apk/") || path.startsWith("/patch/")) {
            files.add(path);
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            body = post(read(exchange.getRequestBody()));
            if (body == null) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
        } else if (path.startsWith("/apk/")) {
            String[] parts = path.substring(5).replace(".apk", "").split("/");
            body = apk(parts[0], Integer.parseInt(parts[1]));
        } else if (path.startsWith("/patch/")) {
            String[] parts = path.substring(7).replace(".patch", "").split("[/-]");
            body = patch(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } else if (path.startsWith("/img/")) {
            body = resource("image.png");
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int start = Integer.parseInt(se[0]);
            int end = se[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(se[1]), body.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            body = Arrays.copyOfRange(body, start, end + 1);
            status = 206;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    /** Answers one packet: every command of the MultiCmdRequest, in one MultiCmdResponse. */
    private byte[] post(byte[] data) throws Exception {
        if (data.length < 7 || !"YYB".equals(new String(data, 0, 3, StandardCharsets.US_ASCII))) {
            return null;
        }
        PkgReq pkg = decode(new PkgReq(), Arrays.copyOfRange(data, 7, data.length));
        Request request = decode(new Request(), pkg.body);
        MultiCmdRequest multi = decode(new MultiCmdRequest(), request.body);
        ArrayList<SingleCmdResponse> answers = new ArrayList<SingleCmdResponse>();
        boolean auth = false;
        for (SingleCmdRequest cmd : multi.multiCmds) {
            commands.add(cmd.cmdId);
            auth |= cmd.cmdId == JceCmd._Auth;
            Integer ret = failures.get(cmd.cmdId);
            byte[] body = new byte[0];
            if (ret == null || ret == 0) {
                ret = 0;
                try {
                    String name = JceCmd.convert(cmd.cmdId).toString();
                    JceStruct in = decode((JceStruct) Class.forName("com.tencent.protocol.jce." + name + "Request").newInstance(), cmd.body);
                    body = encode(answer(name, in));
                } catch (Throwable e) {
                    e.printStackTrace();
                    ret = -1;
                }
            }
            answers.add(new SingleCmdResponse(cmd.cmdId, ret, body));
        }
        RspHead head = new RspHead();
        // 1 marks the session open after an auth command, 0 keeps it open; the ticket TTL stays 0.
        head.csTicketState = auth ? 1 : 0;
        head.svrTimestamp = System.currentTimeMillis() / 1000;
        return encode(new PkgRsp(encode(new Response(head, encode(new MultiCmdResponse(answers))))));
    }

    // ---- the commands -------------------------------------------------------------------------

    private JceStruct answer(String name, JceStruct in) throws Exception {
        switch (name) {
            case "Auth":
                return new AuthResponse(0);
            case "OemStatReport":
                stats.addAll(((OemStatReportRequest) in).data);
                return new OemStatReportResponse(0);
            case "GetSetting":
                return getSetting((GetSettingRequest) in);
            case "GetGameUpdate":
                return getGameUpdate((GetGameUpdateRequest) in);
            case "GetOemSelfUpdateInfo": {
                JSONObject self = catalog.optJSONObject("selfUpdate");
                int version = self.optInt("versionCode");
                OemSelfUpdateInfo info = new OemSelfUpdateInfo();
                if (version > ((GetOemSelfUpdateInfoRequest) in).versioncode) {
                    byte[] apk = apk("com.nbc.appstore", version);
                    info = new OemSelfUpdateInfo("com.nbc.appstore", self.optString("title"), self.optString("desc"),
                            apkUrl("com.nbc.appstore", version), self.optString("updateType"), version, apk.length, md5(apk), img("store"));
                }
                return new GetOemSelfUpdateInfoResponse(0, info);
            }
            case "GetSearchHotWords": {
                ArrayList<AppHotWord> words = new ArrayList<AppHotWord>();
                for (String word : strings(catalog.optJSONArray("hotWords"))) {
                    List<JSONObject> found = search(word);
                    JSONObject app = found.isEmpty() ? null : found.get(0);
                    words.add(new AppHotWord(word, 0, 1, app == null ? "" : app.optString("pkg"),
                            app == null ? "" : app.optString("name"), app == null ? "" : img(app.optString("pkg"))));
                }
                return new GetSearchHotWordsResponse(0, words, "", "");
            }
            case "GetOemSearchSuggest": {
                GetOemSearchSuggestRequest r = (GetOemSearchSuggestRequest) in;
                List<JSONObject> found = search(r.keyword);
                ArrayList<String> keywords = new ArrayList<String>();
                for (JSONObject app : found) {
                    keywords.add(app.optString("name"));
                }
                return new GetOemSearchSuggestResponse(0, keywords, 0, "", infos(OemSimpleAppInfo.class, found.subList(0, Math.min(3, found.size()))));
            }
            case "SearchGame": {
                SearchGameRequest r = (SearchGameRequest) in;
                List<JSONObject> found = search(r.keyword);
                int start = offset(r.contextData);
                List<JSONObject> page = page(found, start, r.pageSize);
                SearchGameResponse out = new SearchGameResponse();
                out.contextData = context(start + page.size());
                out.appList = infos(SimpleGameAppInfo.class, page);
                out.correctList = new ArrayList<String>();
                out.hasNext = (byte) (start + page.size() < found.size() ? 1 : 0);
                out.searchId = r.searchId;
                out.totalCount = found.size();
                return out;
            }
            case "GetOemRelatedMaterialList": {
                ArrayList<OemMaterialADItem> items = new ArrayList<OemMaterialADItem>();
                for (JSONObject app : related(((GetOemRelatedMaterialListRequest) in).pkgname)) {
                    items.add(new OemMaterialADItem(new OemMaterialInfo(1, app.optString("shortDesc"), shots(app)),
                            info(OemSimpleAppInfo.class, app)));
                }
                return new GetOemRelatedMaterialListResponse(0, items);
            }
            case "GetHostBannerInfoByScene": {
                ArrayList<HostBannerInfo> banners = new ArrayList<HostBannerInfo>();
                for (JSONObject banner : list(catalog.optJSONArray("banners"))) {
                    JSONObject app = appById(banner.optLong("app"));
                    banners.add(new HostBannerInfo(img(banner.optString("pic")), banners.size(),
                            info(SimpleGameAppInfo.class, app), 0, detailLink(app)));
                }
                return new GetHostBannerInfoBySceneResponse(0, banners);
            }
            case "GetOemHomePage": {
                GetOemHomePageRequest r = (GetOemHomePageRequest) in;
                List<OemHomePageColumnInfo> columns = homeColumns();
                int start = offset(r.pageContext);
                List<OemHomePageColumnInfo> page = page(columns, start, r.pageSize);
                return new GetOemHomePageResponse(0, "", context(start + page.size()),
                        (byte) (start + page.size() < columns.size() ? 1 : 0), new ArrayList<OemHomePageColumnInfo>(page));
            }
            case "GetAppRankList": {
                GetAppRankListRequest r = (GetAppRankListRequest) in;
                List<JSONObject> apps = rank(apps((int) r.categoryId), (int) r.sceneId);
                int start = offset(r.pageContext);
                List<JSONObject> page = page(apps, start, r.pageSize);
                return new GetAppRankListResponse(0, start + page.size() < apps.size() ? 1 : 0,
                        infos(SimpleGameAppInfo.class, page), context(start + page.size()), categories((int) r.categoryId));
            }
            case "GetAppRankListAll": {
                GetAppRankListAllRequest r = (GetAppRankListAllRequest) in;
                List<JSONObject> apps = apps((int) r.categoryId);
                return new GetAppRankListAllResponse(0, infos(SimpleGameAppInfo.class, page(rank(apps, 0), 0, r.size)),
                        infos(SimpleGameAppInfo.class, page(rank(apps, 1), 0, r.size)),
                        infos(SimpleGameAppInfo.class, page(rank(apps, 2), 0, r.size)));
            }
            case "GetNewCategoryList": {
                int type = ((GetNewCategoryListRequest) in).reqType;
                ArrayList<NewCategoryInfo> top = categories(type);
                Map<Integer, ArrayList<NewCategoryInfo>> children = new HashMap<Integer, ArrayList<NewCategoryInfo>>();
                for (NewCategoryInfo category : top) {
                    children.put(category.categoryId, categories(category.categoryId));
                }
                ArrayList<CateBannerItem> banners = new ArrayList<CateBannerItem>();
                for (String word : strings(catalog.optJSONArray("hotWords"))) {
                    banners.add(new CateBannerItem(word, img("word-" + word), banners.size() + 1, word));
                }
                return new GetNewCategoryListResponse(0, top, children, banners);
            }
            case "GetCategoryAppList": {
                GetCategoryAppListRequest r = (GetCategoryAppListRequest) in;
                List<JSONObject> apps = rank(apps(r.categoryId != 0 ? r.categoryId : r.parentId), 0);
                int start = offset(r.contextData);
                List<JSONObject> page = page(apps, start, r.pageSize);
                return new GetCategoryAppListResponse(0, infos(SimpleGameAppInfo.class, page), context(start + page.size()),
                        start + page.size() < apps.size());
            }
            case "GetAppList":
                return getAppList((GetAppListRequest) in);
            case "GetTencentGameList": {
                GetTencentGameListRequest r = (GetTencentGameListRequest) in;
                Map<Integer, String> tabs = new HashMap<Integer, String>();
                for (JSONObject tag : list(catalog.optJSONArray("tags"))) {
                    tabs.put(tag.optInt("id"), tag.optString("name"));
                }
                List<JSONObject> apps = withTag(apps(-2), r.tabId);
                int start = offset(r.contextData);
                List<JSONObject> page = page(apps, start, r.pageSize);
                return new GetTencentGameListResponse(0, start + page.size() < apps.size() ? 1 : 0, tabs,
                        infos(SimpleGameAppInfo.class, page), context(start + page.size()));
            }
            case "GetRecommendList": {
                GetRecommendListRequest r = (GetRecommendListRequest) in;
                JSONObject app = appById(r.sceneId);
                List<JSONObject> apps = app == null ? rank(apps(0), 0) : related(app.optString("pkg"));
                int start = offset(r.pageContext);
                List<JSONObject> page = page(apps, start, r.pageSize);
                return new GetRecommendListResponse(0, start + page.size() < apps.size() ? 1 : 0, context(start + page.size()),
                        infos(SimpleGameAppInfo.class, page));
            }
            case "GetRecommendGame":
                return new GetRecommendGameResponse(0, infos(SimpleADAppInfo.class, related(((GetRecommendGameRequest) in).pkgName)));
            case "GetOemGoodNewAppList": {
                GetOemGoodNewAppListRequest r = (GetOemGoodNewAppListRequest) in;
                List<JSONObject> apps = rank(apps(0), r.contentType == 0 ? 1 : 2);
                int start = offset(r.pageContext);
                List<JSONObject> page = page(apps, start, r.pageSize);
                ArrayList<CGoodNewAppCardItemData> cards = new ArrayList<CGoodNewAppCardItemData>();
                for (JSONObject app : page) {
                    cards.add(new CGoodNewAppCardItemData(info(OemSimpleAppInfo.class, app), info(CGoodNewAppData.class, app)));
                }
                return new GetOemGoodNewAppListResponse(0, cards, context(start + page.size()),
                        (byte) (start + page.size() < apps.size() ? 1 : 0));
            }
            case "GetOemBrandAppList": {
                GetOemBrandAppListRequest r = (GetOemBrandAppListRequest) in;
                JSONObject brand = catalog.optJSONObject("brand");
                List<JSONObject> apps = appsByIds(brand.optJSONArray("apps"));
                List<JSONObject> page = page(apps, r.startIndex, r.pageSize);
                int next = r.startIndex + page.size();
                return new GetOemBrandAppListResponse(0, infos(OemSimpleAppInfo.class, page), next, next < apps.size() ? 1 : 0,
                        img("brand"), brand.optString("title"), brand.optString("desc"));
            }
            case "GetOemSubjectList": {
                GetOemSubjectListRequest r = (GetOemSubjectListRequest) in;
                List<JSONObject> subjects = list(catalog.optJSONArray("subjects"));
                int start = offset(r.pageContext);
                List<JSONObject> page = page(subjects, start, r.pageSize);
                ArrayList<OemSubjectInfo> out = new ArrayList<OemSubjectInfo>();
                for (JSONObject subject : page) {
                    out.add(subject(subject, 0));
                }
                return new GetOemSubjectListResponse(0, out, context(start + page.size()),
                        (byte) (start + page.size() < subjects.size() ? 1 : 0), "");
            }
            case "GetOemSubjectAppList": {
                GetOemSubjectAppListRequest r = (GetOemSubjectAppListRequest) in;
                JSONObject subject = subjectById(r.subjectId);
                return subject == null ? new GetOemSubjectAppListResponse(-1, "no such subject", null)
                        : new GetOemSubjectAppListResponse(0, "", subject(subject, r.maxAppNum));
            }
            case "GetUnionSubjectDetail": {
                GetUnionSubjectDetailRequest r = (GetUnionSubjectDetailRequest) in;
                JSONObject subject = subjectById(r.subjectId);
                List<JSONObject> apps = subject == null ? new ArrayList<JSONObject>() : appsByIds(subject.optJSONArray("apps"));
                return new GetUnionSubjectDetailResponse(subject == null ? -1 : 0, "",
                        infos(SimpleGameAppInfo.class, page(apps, 0, r.maxAppNum)));
            }
            case "GetOemAppDetailBatch": {
                Map<String, OemADAppDetail> details = new HashMap<String, OemADAppDetail>();
                for (OemChannelAppKey key : ((GetOemAppDetailBatchRequest) in).chAppKeyList) {
                    JSONObject app = app(key.pkgName);
                    if (app != null) {
                        details.put(key.pkgName, info(OemADAppDetail.class, app));
                    }
                }
                return new GetOemAppDetailBatchResponse(0, details);
            }
            case "GetApplicationTagBatch": {
                Map<String, ArrayList<TagMap>> tags = new HashMap<String, ArrayList<TagMap>>();
                for (String pkg : ((GetApplicationTagBatchRequest) in).pkgNameList) {
                    JSONObject app = app(pkg);
                    if (app != null) {
                        ArrayList<TagMap> appTags = new ArrayList<TagMap>();
                        for (JSONObject tag : list(catalog.optJSONArray("tags"))) {
                            if (hasTag(app, tag.optLong("id"))) {
                                appTags.add(new TagMap(tag.optInt("id"), tag.optString("name")));
                            }
                        }
                        tags.put(pkg, appTags);
                    }
                }
                return new GetApplicationTagBatchResponse(0, "success", tags);
            }
            case "GetCommentList":
                return getCommentList((GetCommentListRequest) in);
            case "GetBookGamesList": {
                GetBookGamesListRequest r = (GetBookGamesListRequest) in;
                List<JSONObject> games = list(catalog.optJSONArray("booking"));
                int start = offset(r.contextData);
                List<JSONObject> page = page(games, start, r.pageSize);
                ArrayList<OneBookingGameInfo> out = new ArrayList<OneBookingGameInfo>();
                for (JSONObject game : page) {
                    JSONObject app = appById(game.optLong("app"));
                    OneBookingGameInfo info = info(OneBookingGameInfo.class, app);
                    info.gameIntro = game.optString("intro");
                    info.labels = strings(game.optJSONArray("labels"));
                    info.beginTime = game.optLong("begin");
                    info.endTime = game.optLong("end");
                    info.onlineStatus = released(app) ? 1 : 0;
                    info.hasBookInfo = booked.contains(app.optLong("id")) ? 1 : 0;
                    info.vtPics = new ArrayList<BookingGamePicManage>();
                    for (String shot : shots(app)) {
                        info.vtPics.add(new BookingGamePicManage(shot));
                    }
                    out.add(info);
                }
                return new GetBookGamesListResponse(out, start + page.size() < games.size() ? 1 : 0, context(start + page.size()));
            }
            case "GftBookingGameByChannel": {
                long appId = ((GftBookingGameByChannelRequest) in).appId;
                for (JSONObject game : list(catalog.optJSONArray("booking"))) {
                    if (game.optLong("app") == appId) {
                        booked.add(appId);
                        return new GftBookingGameByChannelResponse(0, "", 1, appId, "Booked");
                    }
                }
                return new GftBookingGameByChannelResponse(-1, "not a booking game", 0, appId, "");
            }
            case "GetBookGamePush": {
                // the client sends the ids it has shown already: answer the other booked games now out
                List<Long> shown = ((GetBookGamePushRequest) in).appIdList;
                List<JSONObject> online = new ArrayList<JSONObject>();
                for (Long id : new ArrayList<Long>(booked)) {
                    JSONObject app = appById(id);
                    if (app != null && released(app) && (shown == null || !shown.contains(id))) {
                        online.add(app);
                    }
                }
                return new GetBookGamePushResponse(0, "", infos(SimpleGameAppInfo.class, online));
            }
            case "GetOemPushAppList": {
                List<Long> shown = ((GetOemPushAppListRequest) in).appidList;
                ArrayList<MaterialADItem> items = new ArrayList<MaterialADItem>();
                for (JSONObject push : list(catalog.optJSONArray("push"))) {
                    JSONObject app = appById(push.optLong("app"));
                    if (shown == null || !shown.contains(app.optLong("id"))) {
                        items.add(new MaterialADItem(info(OemSimpleAppInfo.class, app), new ADMaterialInfo(1, push.optString("text"), shots(app))));
                    }
                }
                return new GetOemPushAppListResponse(0, items);
            }
            case "GetOemOpenScreenList": {
                ArrayList<OpenScreenInfo> screens = new ArrayList<OpenScreenInfo>();
                for (JSONObject a : list(catalog.optJSONArray("activities"))) {
                    JSONObject app = appById(a.optLong("app"));
                    screens.add(new OpenScreenInfo(a.optString("name"), img(a.optString("pic")), detailLink(app),
                            a.optInt("priority"), app.optString("pkg"), 0, 4102444800L));
                }
                return new GetOemOpenScreenListResponse(0, "", screens);
            }
            case "GetNPCActivityInfo": {
                ArrayList<NPCActivityInfo> npcs = new ArrayList<NPCActivityInfo>();
                for (JSONObject a : list(catalog.optJSONArray("activities"))) {
                    JSONObject app = appById(a.optLong("app"));
                    npcs.add(new NPCActivityInfo(a.optString("name"), img(a.optString("pic")), a.optInt("priority"),
                            detailLink(app), app.optString("pkg")));
                }
                return new GetNPCActivityInfoResponse(0, "", npcs);
            }
            default:
                throw new IllegalArgumentException("no answer for " + name);
        }
    }

    private GetSettingResponse getSetting(GetSettingRequest r) {
        JSONObject settings = catalog.optJSONObject("settings");
        ArrayList<SettingItem> items = new ArrayList<SettingItem>();
        for (String type : settings.keySet()) {
            int t = Integer.parseInt(type);
            if (!r.typeList.contains(t) && !r.typeList.contains(0)) {
                continue;
            }
            Object value = settings.opt(type);
            JceStruct setting;
            if (value instanceof JSONObject) {
                Map<String, String> map = new HashMap<String, String>();
                for (String key : ((JSONObject) value).keySet()) {
                    map.put(key, ((JSONObject) value).optString(key));
                }
                setting = new CommonSetting(map);
            } else {
                setting = new UpdateDescSetting((Integer) value);
            }
            items.add(new SettingItem(t, encode(setting)));
        }
        return new GetSettingResponse(0, items, System.currentTimeMillis() / 1000);
    }

    /**
     * An update for each app sent whose catalog version is newer. When the client can merge a
     * whole-APK bsdiff patch (bit 32 of its patch caps), the patch from the version sent comes with
     * it, and the cut-EOCD MD5 of the APK it applies to, for the client to compare with its own.
     */
    private GetGameUpdateResponse getGameUpdate(GetGameUpdateRequest r) throws Exception {
        ArrayList<GameUpdateInfo> updates = new ArrayList<GameUpdateInfo>();
        for (GameInfoForUpdate local : r.appInfoForUpdateList) {
            JSONObject app = app(local.packageName);
            if (app == null || !released(app) || app.optInt("versionCode") <= local.versionCode) {
                continue;
            }
            GameUpdateInfo update = info(GameUpdateInfo.class, app);
            int to = app.optInt("versionCode");
            if ((r.clientPatchCaps & 32) != 0) {
                byte[] patch = patch(local.packageName, local.versionCode, to);
                update.patchAlgorithm = 32;
                update.diffApkUrl = base + "/patch/" + local.packageName + "/" + local.versionCode + "-" + to + ".patch";
                update.diffApkMd5 = md5(patch);
                update.diffFileSize = patch.length;
                update.localVersionCode = local.versionCode;
                update.localVersionName = versionName(local.versionCode);
                update.localCutEocdMd5 = cutEocdMd5(apk(local.packageName, local.versionCode));
            }
            updates.add(update);
        }
        return new GetGameUpdateResponse(0, updates);
    }

    /**
     * MD5 of the APK up to its central directory, as the client's ApkEocdHasher takes it (up to the
     * signing block, which these JAR-signed APKs do not have): the offset is in the end record.
     */
    private static String cutEocdMd5(byte[] apk) throws Exception {
        ByteBuffer buf = ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = apk.length - 22;
        while (eocd > 0 && buf.getInt(eocd) != 0x06054b50) {
            eocd--;
        }
        return md5(Arrays.copyOf(apk, buf.getInt(eocd + 16)));
    }

    private GetAppListResponse getAppList(GetAppListRequest r) {
        List<JSONObject> apps;
        GetAppListResponse out = new GetAppListResponse();
        switch (r.listType) {
            case 1: // new games
                apps = rank(apps(-2), 1);
                out.curDay = (int) (System.currentTimeMillis() / 86400000L);
                break;
            case 2: // stand-alone games: the tags, and the games of the tag asked for
                out.tagList = new ArrayList<TagItem>();
                for (JSONObject tag : list(catalog.optJSONArray("tags"))) {
                    out.tagList.add(new TagItem(tag.optLong("id"), tag.optString("name")));
                }
                apps = withTag(apps(-2), r.tagId);
                break;
            case 3: // a category's topic
                apps = rank(apps(r.categoryId), 0);
                break;
            case 6: { // must-have apps
                JSONObject necessary = catalog.optJSONObject("necessary");
                apps = appsByIds(necessary.optJSONArray("apps"));
                out.imgUrl = img("necessary");
                out.shortDesc = necessary.optString("desc");
                break;
            }
            default: // apps of a tag
                apps = withTag(apps(0), r.tagId);
        }
        int start = offset(r.contextData);
        List<JSONObject> page = page(apps, start, r.pageSize);
        out.appList = infos(SimpleGameAppInfo.class, page);
        out.hasNext = start + page.size() < apps.size() ? 1 : 0;
        out.contextData = context(start + page.size());
        return out;
    }

    private GetCommentListResponse getCommentList(GetCommentListRequest r) {
        JSONObject app = app(r.pkgName);
        List<JSONArray> comments = new ArrayList<JSONArray>();
        if (app != null) {
            JSONArray all = app.optJSONArray("comments");
            for (int i = 0; i < all.length(); i++) {
                comments.add(all.optJSONArray(i));
            }
        }
        int start = offset(r.contextData);
        List<JSONArray> page = page(comments, start, r.pageSize);
        ArrayList<CommentDetail> out = new ArrayList<CommentDetail>();
        for (JSONArray c : page) {
            int n = start + out.size();
            out.add(new CommentDetail(app.optLong("published") + n * 3600L, c.optInt(1), 10000 + n, c.optString(0),
                    app.optInt("versionCode"), "Phone", "NBC", c.optString(2), app.optLong("id") * 1000 + n,
                    new ArrayList<CommentReply>(), 0, "", img("user-" + n)));
        }
        return new GetCommentListResponse(app == null ? -1 : 0, comments.size(), start + page.size() < comments.size() ? 1 : 0,
                context(start + page.size()), out);
    }

    /** The home feed: a subject before every fourth app, every third app as a picture card, a new-games and an activity column. */
    private List<OemHomePageColumnInfo> homeColumns() {
        List<OemHomePageColumnInfo> columns = new ArrayList<OemHomePageColumnInfo>();
        List<JSONObject> subjects = list(catalog.optJSONArray("subjects"));
        List<JSONObject> apps = apps(0);
        for (int i = 0; i < apps.size(); i++) {
            if (i % 4 == 0 && i / 4 < subjects.size()) {
                OemHomePageColumnInfo column = new OemHomePageColumnInfo();
                column.type = 3;
                column.subjectInfo = subject(subjects.get(i / 4), 0);
                column.name = column.subjectInfo.baseInfo.subjectName;
                columns.add(column);
            }
            JSONObject app = apps.get(i);
            OemHomePageColumnInfo column = new OemHomePageColumnInfo();
            column.type = i % 3 == 2 ? 2 : 1;
            column.name = app.optString("name");
            column.appInfo = info(OemSimpleAppInfo.class, app);
            if (column.type == 2) {
                column.mateInfo = new OemMaterialInfo(i % 2 == 0 ? 1 : 2, app.optString("shortDesc"), shots(app));
            }
            columns.add(column);
        }
        OemHomePageColumnInfo games = new OemHomePageColumnInfo();
        games.type = 5;
        games.name = "New games";
        games.newGameList = infos(OemSimpleAppInfo.class, rank(apps(-2), 1));
        columns.add(2, games);
        OemHomePageColumnInfo activities = new OemHomePageColumnInfo();
        activities.type = 4;
        activities.name = "Activities";
        activities.activityList = new ArrayList<OemActivityInfo>();
        for (JSONObject a : list(catalog.optJSONArray("activities"))) {
            JSONObject app = appById(a.optLong("app"));
            activities.activityList.add(new OemActivityInfo(a.optString("name"), img(a.optString("pic")), detailLink(app), app.optString("pkg")));
        }
        columns.add(6, activities);
        return columns;
    }

    private OemSubjectInfo subject(JSONObject subject, int maxApps) {
        List<JSONObject> apps = appsByIds(subject.optJSONArray("apps"));
        return new OemSubjectInfo(new OemSubjectBaseInfo(subject.optLong("id"), subject.optString("name"), subject.optString("desc"),
                img("subject-" + subject.optLong("id")), img("subject-small-" + subject.optLong("id")),
                img("subject-bg-" + subject.optLong("id")), 0, subject.optInt("style")),
                infos(OemSimpleAppInfo.class, maxApps > 0 ? page(apps, 0, maxApps) : apps));
    }

    // ---- catalog queries ----------------------------------------------------------------------

    /** Released apps of a category: 0 all, -1 software, -2 games, else a category and its children. */
    private List<JSONObject> apps(int category) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject app : list(catalog.optJSONArray("apps"))) {
            int c = app.optInt("category");
            if (released(app) && (category == 0 || c == category || parent(c) == category || parent(parent(c)) == category)) {
                out.add(app);
            }
        }
        return out;
    }

    private int parent(int category) {
        for (JSONObject c : list(catalog.optJSONArray("categories"))) {
            if (c.optInt("id") == category) {
                return c.optInt("parent");
            }
        }
        return 0;
    }

    private ArrayList<NewCategoryInfo> categories(int parent) {
        ArrayList<NewCategoryInfo> out = new ArrayList<NewCategoryInfo>();
        for (JSONObject c : list(catalog.optJSONArray("categories"))) {
            if (c.optInt("parent") == parent) {
                out.add(new NewCategoryInfo(c.optInt("id"), c.optString("name"), parent, img("category-" + c.optInt("id")),
                        parent(c.optInt("id")) < 0 ? parent(c.optInt("id")) : parent(parent)));
            }
        }
        return out;
    }

    /** Apps whose name or description holds the keyword, ignoring case. */
    private List<JSONObject> search(String keyword) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String word = keyword == null ? "" : keyword.trim().toLowerCase();
        for (JSONObject app : apps(0)) {
            String text = (app.optString("name") + " " + app.optString("shortDesc") + " " + app.optString("desc")).toLowerCase();
            if (!word.isEmpty() && text.contains(word)) {
                out.add(app);
            }
        }
        return out;
    }

    /** The other apps of the app's top category, most downloaded first. */
    private List<JSONObject> related(String pkg) {
        JSONObject app = app(pkg);
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (app != null) {
            int top = parent(parent(app.optInt("category")));
            for (JSONObject other : rank(apps(top), 0)) {
                if (other != app) {
                    out.add(other);
                }
            }
        }
        return out;
    }

    private List<JSONObject> withTag(List<JSONObject> apps, long tag) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject app : apps) {
            if (tag == 0 || hasTag(app, tag)) {
                out.add(app);
            }
        }
        return out;
    }

    private static boolean hasTag(JSONObject app, long tag) {
        JSONArray tags = app.optJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            if (tags.optLong(i) == tag) {
                return true;
            }
        }
        return false;
    }

    /** Sorted for a rank: 0 most downloaded, 1 newest, 2 best rated. */
    private static List<JSONObject> rank(List<JSONObject> apps, int scene) {
        final String key = scene == 1 ? "published" : scene == 2 ? "rating" : "downloads";
        List<JSONObject> out = new ArrayList<JSONObject>(apps);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(b.optDouble(key), a.optDouble(key));
            }
        });
        return out;
    }

    private static boolean released(JSONObject app) {
        return app.optBoolean("released", true);
    }

    private JSONObject appById(long id) {
        for (JSONObject app : list(catalog.optJSONArray("apps"))) {
            if (app.optLong("id") == id) {
                return app;
            }
        }
        return null;
    }

    private List<JSONObject> appsByIds(JSONArray ids) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject app = appById(ids.optLong(i));
            if (app != null && released(app)) {
                out.add(app);
            }
        }
        return out;
    }

    private JSONObject subjectById(long id) {
        for (JSONObject subject : list(catalog.optJSONArray("subjects"))) {
            if (subject.optLong("id") == id) {
                return subject;
            }
        }
        return null;
    }

    // ---- structs from catalog entries ---------------------------------------------------------

    /**
     * Fills every public field of the struct whose name is a property of the app (the protocol
     * names one property several ways), converting to the field's type; the String, byte[], list
     * and map fields left null get empty values, so that required fields can be written.
     */
    private <T extends JceStruct> T info(Class<T> type, JSONObject app) {
        try {
            Map<String, Object> props = props(app);
            T struct = type.newInstance();
            for (Field f : type.getFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Class<?> t = f.getType();
                Object v = props.get(f.getName());
                if (v != null) {
                    if (t == String.class) {
                        f.set(struct, String.valueOf(v));
                    } else if (t == PicInfo.class) {
                        f.set(struct, new PicInfo((String) v));
                    } else if (v instanceof Number && t.isPrimitive()) {
                        Number n = (Number) v;
                        f.set(struct, t == int.class ? (Object) n.intValue() : t == long.class ? (Object) n.longValue()
                                : t == double.class ? (Object) n.doubleValue() : t == short.class ? (Object) n.shortValue() : (Object) n.byteValue());
                    } else if (t.isInstance(v)) {
                        f.set(struct, v);
                    }
                }
                if (f.get(struct) == null) {
                    f.set(struct, t == String.class ? "" : t == byte[].class ? new byte[0]
                            : t == ArrayList.class ? new ArrayList<Object>() : t == Map.class ? new HashMap<Object, Object>() : null);
                }
            }
            return struct;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private <T extends JceStruct> ArrayList<T> infos(Class<T> type, List<JSONObject> apps) {
        ArrayList<T> out = new ArrayList<T>();
        for (JSONObject app : apps) {
            out.add(info(type, app));
        }
        return out;
    }

    private Map<String, Object> props(JSONObject app) throws Exception {
        Map<String, Object> p = new HashMap<String, Object>();
        String pkg = app.optString("pkg");
        int versionCode = app.optInt("versionCode");
        byte[] apk = apk(pkg, versionCode);
        int category = app.optInt("category");
        put(p, app.optLong("id"), "appId", "appid");
        put(p, app.optLong("id") * 1000 + versionCode, "apkId");
        put(p, pkg, "pkgName", "packageName", "package_name");
        put(p, app.optString("name"), "appName", "app_name", "banner_title", "page_title");
        put(p, img(pkg), "iconUrl", "icon_url", "logoUrl");
        put(p, apkUrl(pkg, versionCode), "apkUrl");
        put(p, (long) apk.length, "fileSize", "sizeByte");
        put(p, md5(apk), "apkMd5", "apkMD5");
        put(p, versionCode, "versionCode", "version_code");
        put(p, versionName(versionCode), "versionName");
        put(p, app.optLong("downloads"), "totalDownloadTimes", "appDownCount", "downCount", "downloadCount");
        put(p, app.optString("shortDesc"), "shortDesc", "recommendIntro", "suggestReason");
        put(p, app.optString("desc"), "description", "app_desc", "editorIntro");
        put(p, app.optString("newFeature"), "newFeature");
        put(p, app.optString("author"), "authorName");
        put(p, category, "categoryId", "categoryID");
        put(p, parent(category), "parentCategoryID");
        put(p, categoryName(category), "categoryName");
        put(p, app.optDouble("rating"), "averageRating");
        put(p, (int) Math.round(app.optDouble("rating") * 20), "praise");
        put(p, app.optLong("published"), "publishTime", "apkPublishTime", "update_timestamp", "start_timestamp");
        put(p, 21, "minSdkVersion");
        put(p, new RatingInfo(app.optDouble("rating"), app.optLong("ratingCount")), "ratingInfo", "rating", "appRating", "apkRating");
        ArrayList<SnapshotsPic> snapshots = new ArrayList<SnapshotsPic>();
        for (String shot : shots(app)) {
            snapshots.add(new SnapshotsPic(shot));
        }
        put(p, snapshots, "screenshots");
        put(p, shots(app).get(0), "picture_url1", "banner_url");
        return p;
    }

    private static void put(Map<String, Object> p, Object value, String... names) {
        for (String name : names) {
            p.put(name, value);
        }
    }

    private String categoryName(int id) {
        for (JSONObject c : list(catalog.optJSONArray("categories"))) {
            if (c.optInt("id") == id) {
                return c.optString("name");
            }
        }
        return "";
    }

    private ArrayList<String> shots(JSONObject app) {
        ArrayList<String> out = new ArrayList<String>();
        for (int i = 1; i <= app.optInt("screenshots"); i++) {
            out.add(img(app.optString("pkg") + "-shot" + i));
        }
        return out;
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    private String apkUrl(String pkg, int versionCode) {
        return base + "/apk/" + pkg + "/" + versionCode + ".apk";
    }

    private static String detailLink(JSONObject app) {
        return "toasp://game_detail?package_name=" + app.optString("pkg");
    }

    private static String versionName(int versionCode) {
        return "1." + versionCode;
    }

    private byte[] patch(String pkg, int from, int to) throws Exception {
        String key = pkg + "/" + from + "-" + to;
        byte[] bytes = FILES.get(key);
        if (bytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Diff.diff(apk(pkg, from), apk(pkg, to), out);
            bytes = out.toByteArray();
            FILES.put(key, bytes);
        }
        return bytes;
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** A page context is the decimal offset of the page; empty or absent is the first page. */
    private static int offset(byte[] context) {
        try {
            return context == null || context.length == 0 ? 0 : Integer.parseInt(new String(context, StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] context(int offset) {
        return String.valueOf(offset).getBytes(StandardCharsets.US_ASCII);
    }

    private static <T> List<T> page(List<T> all, int start, int size) {
        int from = Math.min(Math.max(start, 0), all.size());
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + (size > 0 ? size : 10))));
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> out = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.optString(i));
        }
        return out;
    }

    private static <T extends JceStruct> T decode(T struct, byte[] data) {
        struct.readFrom(new JceInputStream(data));
        return struct;
    }

    private static byte[] encode(JceStruct struct) {
        JceOutputStream os = new JceOutputStream();
        struct.writeTo(os);
        return os.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubStoreServer.class.getResourceAsStream("/stubserver/" + name)) {
            return read(in);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
