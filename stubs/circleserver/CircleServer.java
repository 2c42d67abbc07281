/*
 * Stand-in for the circle server, which can't be had: a small HTTP server that answers every call
 * of CircleService from its own state. Users and a few posts come from a data file (see
 * circle-data.json); media keys become addresses on the OSS stand-in. Every answer is a Result
 * envelope: 1 success, 8 no content (with an empty list), 0 an error with errMsg.
 */
package circleserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CircleServer {
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    private static final int NO_CONTENT = 8;
    private static final long HOUR = 3600 * 1000L;
    /** day, week and month of the top list, by its type 0, 1, 2 */
    private static final long[] PERIODS = {24 * HOUR, 7 * 24 * HOUR, 30 * 24 * HOUR};

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String ossUrl;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private long nextId = 1;

    /**
     * @param dataFile users and seed posts
     * @param ossUrl   address of the OSS stand-in; a media key k is served at ossUrl/k
     */
    public CircleServer(String dataFile, String ossUrl) throws IOException {
        this.ossUrl = ossUrl;
        JsonObject data;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("userId").getAsString(), user.getAsJsonObject());
        }
        long now = System.currentTimeMillis();
        for (JsonElement element : data.getAsJsonArray("posts")) {
            JsonObject seed = element.getAsJsonObject();
            Post post = newPost(seed.get("userId").getAsString(), seed, now - seed.get("hoursAgo").getAsLong() * HOUR);
            for (JsonElement liker : seed.getAsJsonArray("likes")) {
                post.likes.put(liker.getAsString(), post.time);
            }
            for (JsonElement comment : seed.getAsJsonArray("comments")) {
                JsonObject c = comment.getAsJsonObject();
                post.comments.add(0, newComment(post, c.get("userId").getAsString(), c.get("content").getAsString(), null, post.time));
            }
        }
        // newest first, as published posts are added
        Collections.sort(posts, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return Long.compare(b.time, a.time);
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JsonObject body = "POST".equals(exchange.getRequestMethod()) ?
                gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class) : null;
        JsonObject result;
        synchronized (this) {
            result = call(method, query, body);
        }
        byte[] bytes = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(result == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject call(String method, Map<String, String> q, JsonObject body) {
        // every call is made for a user of the circle
        String userId = body != null && body.has("userId") ? body.get("userId").getAsString() : q.get("userId");
        if (userId != null && !users.containsKey(userId)) {
            return error("用户不存在");
        }
        switch (method) {
            case "getCircleList": {
                String viewer = q.get("userId");
                List<Post> found = new ArrayList<>();
                for (Post post : posts) {
                    // type 0 is the whole circle; any other type only the viewer's and friends' posts
                    if ("0".equals(q.get("type")) || post.userId.equals(viewer) || isFriend(viewer, post.userId)) {
                        found.add(post);
                    }
                }
                return page(found, viewer, q);
            }
            case "getCircleListSelf": {
                List<Post> found = new ArrayList<>();
                for (Post post : posts) {
                    if (post.userId.equals(q.get("userId"))) {
                        found.add(post);
                    }
                }
                return page(found, q.get("myUserId"), q);
            }
            case "searchCircleContent": {
                List<Post> found = new ArrayList<>();
                for (Post post : posts) {
                    if (post.content != null && post.content.contains(q.get("keyWord"))) {
                        found.add(post);
                    }
                }
                return page(found, q.get("userId"), q);
            }
            case "circleTopList": {
                long since = System.currentTimeMillis() - PERIODS[Integer.parseInt(q.get("type"))];
                List<Post> found = new ArrayList<>();
                for (Post post : posts) {
                    if (post.time >= since) {
                        found.add(post);
                    }
                }
                Collections.sort(found, new Comparator<Post>() {
                    @Override
                    public int compare(Post a, Post b) {
                        return b.likes.size() - a.likes.size();
                    }
                });
                return page(found, q.get("userId"), q);
            }
            case "getCircleInfo": {
                Post post = find(Long.parseLong(q.get("circleId")));
                if (post == null) {
                    return error("朋友圈不存在");
                }
                JsonObject resp = toResp(post, q.get("userId"));
                resp.add("comments", comments(post, Integer.parseInt(q.get("countPerPage")), 1));
                return result(SUCCESS, null, resp);
            }
            case "getCommentCircleById": {
                Post post = find(Long.parseLong(q.get("circleId")));
                if (post == null) {
                    return error("朋友圈不存在");
                }
                JsonArray page = comments(post, Integer.parseInt(q.get("countPerPage")), Integer.parseInt(q.get("pageIndex")));
                return result(page.size() == 0 ? NO_CONTENT : SUCCESS, page.size() == 0 ? "没有更多评论" : null, page);
            }
            case "getRewardList": {
                Post post = find(Long.parseLong(q.get("circleId")));
                if (post == null) {
                    return error("朋友圈不存在");
                }
                JsonArray amounts = new JsonArray();
                for (long amount : post.rewardMoney) {
                    if (amount > 0) {
                        JsonObject reward = new JsonObject();
                        reward.addProperty("amount", amount);
                        amounts.add(reward);
                    }
                }
                return result(amounts.size() == 0 ? NO_CONTENT : SUCCESS, amounts.size() == 0 ? "没有打赏金额" : null, amounts);
            }
            case "publishCircle": {
                JsonObject info = body.getAsJsonObject("circleInfo");
                if (body.has("position")) {
                    info.add("position", body.get("position"));
                }
                Post post = newPost(body.get("userId").getAsString(), info, System.currentTimeMillis());
                return result(SUCCESS, null, post.circleId);
            }
            case "deleteCircle": {
                Post post = find(body.get("circleId").getAsLong());
                if (post == null || !post.userId.equals(body.get("userId").getAsString())) {
                    return error("只能删除自己的朋友圈");
                }
                posts.remove(post);
                return result(SUCCESS, null, null);
            }
            case "doLike":
            case "doNotLike": {
                Post post = find(body.get("circleId").getAsLong());
                if (post == null) {
                    return error("朋友圈不存在");
                }
                if (method.equals("doLike")) {
                    post.likes.put(body.get("userId").getAsString(), System.currentTimeMillis());
                } else {
                    post.likes.remove(body.get("userId").getAsString());
                }
                return result(SUCCESS, null, null);
            }
            case "addComment": {
                Post post = find(body.get("circleId").getAsLong());
                if (post == null) {
                    return error("朋友圈不存在");
                }
                String reply = body.has("replyUserId") ? body.get("replyUserId").getAsString() : null;
                JsonObject comment = newComment(post, body.get("userId").getAsString(), body.get("content").getAsString(),
                        reply, System.currentTimeMillis());
                post.comments.add(0, comment);
                return result(SUCCESS, null, comment.get("id").getAsLong());
            }
            case "deleteComment": {
                for (Post post : posts) {
                    for (JsonObject comment : post.comments) {
                        if (comment.get("id").getAsLong() == body.get("commentId").getAsLong()) {
                            if (!comment.get("userId").getAsString().equals(body.get("userId").getAsString())) {
                                return error("只能删除自己的评论");
                            }
                            post.comments.remove(comment);
                            return result(SUCCESS, null, null);
                        }
                    }
                }
                return error("评论不存在");
            }
            case "payReward": {
                Post post = find(body.get("circleId").getAsLong());
                if (post == null) {
                    return error("朋友圈不存在");
                }
                post.rewards.add(body.get("amount").getAsLong());
                return result(SUCCESS, null, null);
            }
            default:
                return null;
        }
    }

    private Post newPost(String userId, JsonObject info, long time) {
        Post post = new Post();
        post.circleId = nextId++;
        post.userId = userId;
        post.time = time;
        post.type = info.get("type").getAsInt();
        post.content = info.has("content") ? info.get("content").getAsString() : null;
        post.netUrl = info.has("netUrl") ? info.get("netUrl").getAsString() : null;
        post.position = info.getAsJsonObject("position");
        if (info.has("images")) {
            for (JsonElement key : info.getAsJsonArray("images")) {
                post.images.add(key.getAsString());
            }
        }
        post.video = info.getAsJsonObject("video");
        if (info.has("rewardMoney")) {
            post.rewardMoney = gson.fromJson(info.get("rewardMoney"), long[].class);
        }
        posts.add(0, post);
        return post;
    }

    private JsonObject newComment(Post post, String userId, String content, String replyUserId, long time) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId++);
        comment.addProperty("userId", userId);
        comment.addProperty("nickName", users.get(userId).get("nickName").getAsString());
        comment.addProperty("headPicture", media(users.get(userId).get("headPicture").getAsString()));
        comment.addProperty("content", content);
        comment.addProperty("time", time);
        if (replyUserId != null) {
            comment.addProperty("replyUserId", replyUserId);
            comment.addProperty("replyNickName", users.get(replyUserId).get("nickName").getAsString());
        }
        return comment;
    }

    private Post find(long circleId) {
        for (Post post : posts) {
            if (post.circleId == circleId) {
                return post;
            }
        }
        return null;
    }

    private boolean isFriend(String viewer, String userId) {
        JsonObject user = users.get(viewer);
        return user != null && user.getAsJsonArray("friends").toString().contains("\"" + userId + "\"");
    }

    private JsonObject page(List<Post> found, String viewer, Map<String, String> q) {
        int count = Integer.parseInt(q.get("countPerPage"));
        int from = (Integer.parseInt(q.get("pageIndex")) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < found.size() && i < from + count; i++) {
            page.add(toResp(found.get(i), viewer));
        }
        return result(page.size() == 0 ? NO_CONTENT : SUCCESS, page.size() == 0 ? "没有更多内容" : null, page);
    }

    private JsonArray comments(Post post, int count, int pageIndex) {
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * count; i >= 0 && i < post.comments.size() && i < pageIndex * count; i++) {
            page.add(post.comments.get(i));
        }
        return page;
    }

    /** the post as a CircleMessageResp, seen by the viewer */
    private JsonObject toResp(Post post, String viewer) {
        JsonObject resp = new JsonObject();
        resp.addProperty("circleId", post.circleId);
        resp.addProperty("type", post.type);
        resp.addProperty("content", post.content);
        resp.addProperty("time", post.time);
        resp.addProperty("likeCount", post.likes.size());
        resp.addProperty("commentCount", post.comments.size());
        resp.addProperty("rewardCount", post.rewards.size());
        resp.addProperty("isLike", post.likes.containsKey(viewer) ? 1 : 0);
        resp.addProperty("isOwn", post.userId.equals(viewer) ? 1 : 0);
        resp.addProperty("isFriend", isFriend(viewer, post.userId) ? 1 : 0);
        JsonObject author = users.get(post.userId);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("userId", post.userId);
        userInfo.addProperty("nickName", author.get("nickName").getAsString());
        userInfo.addProperty("headPicture", media(author.get("headPicture").getAsString()));
        resp.add("userInfo", userInfo);
        JsonArray likeUsers = new JsonArray();
        for (String liker : post.likes.keySet()) {
            JsonObject likeUser = new JsonObject();
            likeUser.addProperty("nickName", users.get(liker).get("nickName").getAsString());
            likeUsers.add(likeUser);
        }
        resp.add("likeUsers", likeUsers);
        JsonArray images = new JsonArray();
        for (String key : post.images) {
            JsonObject image = new JsonObject();
            image.addProperty("url", media(key));
            images.add(image);
        }
        resp.add("images", images);
        if (post.video != null && post.video.has("url")) {
            JsonObject video = new JsonObject();
            video.addProperty("url", media(post.video.get("url").getAsString()));
            video.addProperty("cover", media(post.video.get("cover").getAsString()));
            resp.add("video", video);
        }
        if (post.netUrl != null) {
            JsonObject netUrl = new JsonObject();
            netUrl.addProperty("url", post.netUrl);
            netUrl.addProperty("title", post.netUrl);
            resp.add("netUrl", netUrl);
        }
        resp.add("position", post.position);
        return resp;
    }

    private String media(String key) {
        return ossUrl + "/" + key;
    }

    private JsonObject error(String errMsg) {
        return result(ERROR, errMsg, null);
    }

    private JsonObject result(int returnValue, String errMsg, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("returnValue", returnValue);
        result.addProperty("errMsg", errMsg);
        result.add("data", gson.toJsonTree(data));
        return result;
    }

    private static class Post {
        long circleId;
        String userId;
        long time;
        int type;
        String content;
        String netUrl;
        JsonObject position;
        List<String> images = new ArrayList<>();
        JsonObject video;
        long[] rewardMoney = new long[0];
        /** liker's id and when */
        Map<String, Long> likes = new LinkedHashMap<>();
        /** newest first */
        List<JsonObject> comments = new ArrayList<>();
        List<Long> rewards = new ArrayList<>();
    }
}
