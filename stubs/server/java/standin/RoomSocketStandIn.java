// Stand-in for the live-room chat server: room login (msgid 1), heartbeat (msgid 7), relay of room messages; and the game rooms' bet socket.
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Frames as lib.net's codec does. Each message is the JSON text {msghead, msgbody} with "\r\n",
 * carried as a 2-byte length and its UTF-8 bytes (WriteCommand.writeBytes / ReadCommand.readBytes;
 * BinaryCodec leaves the bytes as they are). Client to server (CommandEncoder) that is preceded by
 * a 2-byte length of what follows it; server to client (ChatClientManager's
 * LengthFieldBasedFrameDecoder(.., 0, 2, -2, 2)) by a 2-byte length that counts itself too.
 */
public final class RoomSocketStandIn {
    private final Map<String, Set<Client>> rooms = new ConcurrentHashMap<>();
    /** The game rooms' bet sockets, by room. */
    private final Map<String, Set<Client>> games = new ConcurrentHashMap<>();
    private final Store store;
    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-room");
        t.setDaemon(true);
        return t;
    });

    private static final class Client {
        final Socket socket;
        String room;
        long uid;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(JsonObject msg) {
            byte[] text = (msg + "\r\n").getBytes(StandardCharsets.UTF_8);
            try {
                OutputStream out = socket.getOutputStream();
                DataOutputStream data = new DataOutputStream(out);
                data.writeShort(text.length + 4);
                data.writeShort(text.length);
                data.write(text);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    RoomSocketStandIn(Store store) throws IOException {
        this.store = store;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Client c = new Client(server.accept());
                    pool.execute(() -> serve(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    int port() {
        return server.getLocalPort();
    }

    /** The number of clients logged in to a room. */
    public int count(String rid) {
        Set<Client> g = rooms.get(rid);
        return g == null ? 0 : g.size();
    }

    /**
     * The room's head count as the room API gives it: the room's usercount in the data set (rooms or
     * the hall's anchors) and the clients logged in now.
     */
    public int headCount(String rid) {
        JsonObject room = store.find("rooms", "rid", rid);
        room = room != null ? room : store.find("anchors", "rid", rid);
        return (room != null && room.has("usercount") ? room.get("usercount").getAsInt() : 0) + count(rid);
    }

    /** The uids of the clients logged in to a room. */
    public List<Long> uids(String rid) {
        List<Long> uids = new ArrayList<>();
        for (Client c : rooms.getOrDefault(rid, Set.of())) {
            uids.add(c.uid);
        }
        return uids;
    }

    private void serve(Client c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            in.mark(1);
            if (in.read() == '{') {
                in.reset();
                try {
                    serveGame(c, in);
                } finally {
                    if (c.room != null) {
                        games.get(c.room).remove(c);
                    }
                }
                return;
            }
            in.reset();
            while (true) {
                int frame = in.readUnsignedShort();
                byte[] text = new byte[in.readUnsignedShort()];
                in.readFully(text);
                in.skipBytes(frame - 2 - text.length);
                receive(c, new String(text, StandardCharsets.UTF_8).trim());
            }
        } catch (IOException | RuntimeException e) {
            // the client left or sent something unreadable
        } finally {
            Set<Client> left = c.room == null ? null : rooms.get(c.room);
            if (left != null && left.remove(c)) {
                JsonObject body = new JsonObject();
                body.addProperty("uid", c.uid);
                body.addProperty("roomcount", headCount(c.room));
                broadcast(c.room, message(2, c.room, c.uid, body));
            }
            c.close();
        }
    }

    private void receive(Client c, String text) {
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        JsonObject head = msg.getAsJsonObject("msghead");
        int msgid = head.get("msgid").getAsInt();
        if (msgid == 1) {
            JsonObject body = msg.getAsJsonObject("msgbody");
            String rid = store.roomOfToken(body.has("token") ? body.get("token").getAsString() : null);
            if (rid == null || !rid.equals(head.get("rid").getAsString())) {
                c.close();
                return;
            }
            c.room = rid;
            c.uid = body.has("uid") ? body.get("uid").getAsLong() : 0;
            Set<Client> room = rooms.computeIfAbsent(rid, r -> ConcurrentHashMap.newKeySet());
            room.add(c);
            broadcast(rid, enterMessage(rid, body, headCount(rid)));
        } else if (msgid == 7) {
            JsonObject reply = new JsonObject();
            reply.add("msghead", head);
            reply.add("msgbody", new JsonObject());
            c.write(reply);
        } else if (c.room != null && msgid == 3 && isBanned(c.room, c.uid)) {
            JsonObject refused = new JsonObject();
            refused.addProperty("result", 8);
            c.write(message(3001, c.room, c.uid, refused));
        } else if (c.room != null) {
            // the sender of a chat message (msgid 3) shows it itself (ChatClientManager's msgid -33)
            for (Client other : rooms.get(c.room)) {
                if (other != c || msgid != 3) {
                    other.write(msg);
                }
            }
        }
    }

    private boolean isBanned(String rid, long uid) {
        synchronized (store) {
            for (JsonElement e : store.table("banned")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("rid").getAsString().equals(rid) && row.get("uid").getAsLong() == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The game socket of the game rooms (ChatSocketManager): JSON text lines on the same port.
     * Login (msgid 1) gets the room's round (111: status 1 and the seconds its bets stay open, or
     * status 3 during its draw), the room's first round opening with it. A bet (101: nid, money)
     * while the bets are open is paid from the user's money and confirmed (102, result 200; 4202 when
     * the money is short, 4203 when the bets are closed), and the room's chat socket gets the new
     * balance (24).
     */
    private void serveGame(Client c, DataInputStream in) throws IOException {
        BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JsonObject msg = JsonParser.parseString(line).getAsJsonObject();
            JsonObject head = msg.getAsJsonObject("msghead");
            JsonObject body = msg.getAsJsonObject("msgbody");
            String rid = head.get("rid").getAsString();
            JsonObject reply = new JsonObject();
            int msgid = head.get("msgid").getAsInt();
            if (msgid == 1) {
                c.uid = body.get("uid").getAsLong();
                c.room = rid;
                synchronized (this) {
                    if (!rounds.containsKey(rid)) {
                        openRound(rid, ROUND_SECONDS);
                    }
                    games.computeIfAbsent(rid, r -> ConcurrentHashMap.newKeySet()).add(c);
                    writeLine(c, message(111, rid, c.uid, roundState(rounds.get(rid))));
                }
            } else if (msgid == 101) {
                JsonObject user = store.user(c.uid);
                long money = body.get("money").getAsLong();
                int result;
                synchronized (this) {
                    Round round = rounds.get(rid);
                    synchronized (store) {
                        result = round == null || System.currentTimeMillis() >= round.closes ? 4203
                                : user == null || user.get("money").getAsLong() < money ? 4202 : 200;
                        if (result == 200) {
                            user.addProperty("money", user.get("money").getAsLong() - money);
                            JsonObject bet = new JsonObject();
                            bet.addProperty("uid", c.uid);
                            bet.add("nid", body.get("nid"));
                            bet.addProperty("money", money);
                            round.bets.add(bet);
                        }
                    }
                }
                reply.addProperty("result", result);
                reply.addProperty("nid", body.get("nid").getAsInt());
                reply.addProperty("money", money);
                writeLine(c, message(102, rid, c.uid, reply));
                if (result == 200) {
                    JsonObject balance = new JsonObject();
                    balance.addProperty("uid", c.uid);
                    balance.add("money", user.get("money"));
                    balance.addProperty("tokencoin", 0);
                    JsonArray update = new JsonArray();
                    update.add(balance);
                    JsonObject updated = message(24, rid, c.uid, new JsonObject());
                    updated.add("msgbody", update);
                    broadcast(rid, updated);
                }
            }
        }
    }

    /**
     * A round's bets stay open ROUND_SECONDS. The draw comes DRAW_SECONDS after they close, once the app's wheel
     * has begun to turn (it turns when its own count of the bets' seconds ends), and the next round opens
     * DRAWING_SECONDS after they close (the drawing time the app counts after the bets' seconds).
     */
    static final int ROUND_SECONDS = 20;
    static final int DRAW_SECONDS = 2;
    static final int DRAWING_SECONDS = 18;

    /** A game room's round: when its bets close, its bets (uid, nid, money) and its next step (the draw, then the next round). */
    private static final class Round {
        long closes;
        final List<JsonObject> bets = new ArrayList<>();
        boolean drawn;
        java.util.concurrent.ScheduledFuture<?> next;
    }

    /** The game rooms' rounds, by room; a room whose bet sockets have all left opens no next round. */
    private final Map<String, Round> rounds = new ConcurrentHashMap<>();
    private final java.util.concurrent.ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-rounds");
        t.setDaemon(true);
        return t;
    });

    /**
     * Opens a round of game room rid whose bets stay open lessTime seconds and tells the room's bet sockets
     * (111, status 1); the bets of a round not drawn yet go back to their users. The draw ends it on time.
     */
    public synchronized void openRound(String rid, int lessTime) {
        Round old = rounds.get(rid);
        if (old != null) {
            old.next.cancel(false);
            synchronized (store) {
                for (JsonObject bet : old.bets) {
                    JsonObject user = store.user(bet.get("uid").getAsLong());
                    user.addProperty("money", user.get("money").getAsLong() + bet.get("money").getAsLong());
                }
            }
        }
        Round round = new Round();
        round.closes = System.currentTimeMillis() + lessTime * 1000L;
        round.next = clock.schedule(() -> {
            synchronized (this) {
                if (rounds.get(rid) == round && !round.drawn) {
                    drawRound(rid);
                }
            }
        }, lessTime + DRAW_SECONDS, java.util.concurrent.TimeUnit.SECONDS);
        rounds.put(rid, round);
        sendGame(rid, message(111, rid, 0, roundState(round)));
    }

    /** 111 for a round: status 1 with the seconds its bets stay open, or status 3 during its draw with the seconds
     * to the next round less the 6 the app adds to them. */
    private static JsonObject roundState(Round round) {
        long now = System.currentTimeMillis();
        JsonObject state = new JsonObject();
        state.addProperty("result", 0);
        state.addProperty("status", now < round.closes ? 1 : 3);
        state.addProperty("lessTime", now < round.closes ? (round.closes - now + 999) / 1000
                : (round.closes + DRAWING_SECONDS * 1000L - now) / 1000 - 6);
        return state;
    }

    /**
     * Draws the round of game room rid as the game server does when its bets have closed (a test may draw it at
     * once): of each of the room's rings (game_cells) the cell whose id is given, or one at random. Each bet on a
     * drawn cell wins its money times the cell's odds, credited to its user. The draw (rid, time, each ring's id
     * and name: inner and outer, or winId and winName) joins table game_rounds (the draw records, getBetRecord);
     * the room's bet sockets get 100 (status 2: the bets closed) and 104 with the draw and its users (uid,
     * nickname, allPrice won, money and tokencoin after it). The next round opens when the drawing time is over,
     * while anyone is in the room.
     */
    public synchronized void drawRound(String rid, String... ids) {
        JsonObject draw = new JsonObject();
        draw.addProperty("rid", rid);
        draw.addProperty("time", new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date()));
        Map<String, Long> odds = new java.util.HashMap<>();
        JsonArray rings = store.find("game_cells", "rid", rid).getAsJsonArray("rings");
        for (int i = 0; i < rings.size(); i++) {
            JsonObject ring = rings.get(i).getAsJsonObject();
            JsonArray cells = ring.getAsJsonArray("cells");
            JsonObject cell = cells.get(java.util.concurrent.ThreadLocalRandom.current().nextInt(cells.size())).getAsJsonObject();
            for (JsonElement e : cells) {
                if (i < ids.length && e.getAsJsonObject().get("id").getAsString().equals(ids[i])) {
                    cell = e.getAsJsonObject();
                }
            }
            draw.add(ring.get("id").getAsString(), cell.get("id"));
            draw.add(ring.get("name").getAsString(), cell.get("name"));
            odds.put(cell.get("id").getAsString(), cell.get("odds").getAsLong());
        }
        Round round = rounds.get(rid);
        Map<Long, Long> won = new java.util.LinkedHashMap<>();
        for (JsonObject bet : round == null ? List.<JsonObject>of() : round.bets) {
            won.merge(bet.get("uid").getAsLong(), bet.get("money").getAsLong() * odds.getOrDefault(bet.get("nid").getAsString(), 0L), Long::sum);
        }
        JsonObject result = draw.deepCopy();
        JsonArray users = new JsonArray();
        synchronized (store) {
            store.table("game_rounds").add(draw);
            for (Map.Entry<Long, Long> w : won.entrySet()) {
                JsonObject user = store.user(w.getKey());
                user.addProperty("money", user.get("money").getAsLong() + w.getValue());
                JsonObject u = new JsonObject();
                u.addProperty("uid", String.valueOf(w.getKey()));
                u.add("nickname", user.get("nickname"));
                u.addProperty("allPrice", w.getValue());
                u.add("money", user.get("money"));
                u.add("tokencoin", user.get("tokencoin"));
                users.add(u);
            }
        }
        result.add("users", users);
        JsonObject closed = new JsonObject();
        closed.addProperty("status", 2);
        sendGame(rid, message(100, rid, 0, closed));
        sendGame(rid, message(104, rid, 0, result));
        if (round != null) {
            long now = System.currentTimeMillis();
            round.bets.clear();
            round.drawn = true;
            round.closes = Math.min(round.closes, now);
            round.next.cancel(false);
            round.next = clock.schedule(() -> {
                synchronized (this) {
                    if (rounds.get(rid) == round && games.getOrDefault(rid, Set.of()).isEmpty()) {
                        rounds.remove(rid);
                    } else if (rounds.get(rid) == round) {
                        openRound(rid, ROUND_SECONDS);
                    }
                }
            }, round.closes + DRAWING_SECONDS * 1000L - now, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Sends a message to the bet sockets of game room rid. */
    private void sendGame(String rid, JsonObject msg) {
        for (Client c : games.getOrDefault(rid, Set.of())) {
            try {
                writeLine(c, msg);
            } catch (IOException e) {
                c.close();
            }
        }
    }

    private static void writeLine(Client c, JsonObject msg) throws IOException {
        synchronized (c) {
            OutputStream out = c.socket.getOutputStream();
            out.write((msg + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /**
     * Starts a PK of a type (9, 10 gifts; 31, 32 with an MVP) between room rid and the hall's next
     * live anchor (data/pk.json: its times, subject and punishment): the battle is kept in table pk_battles
     * (getPkingData reads it) and the rooms get msgid 94 with is_pk 1.
     */
    public JsonObject startPk(String rid, int type) {
        String opponent = null;
        for (JsonElement e : store.table("anchors")) {
            JsonObject a = e.getAsJsonObject();
            if (opponent == null && a.get("status").getAsInt() == 1 && !a.get("rid").getAsString().equals(rid)) {
                opponent = a.get("rid").getAsString();
            }
        }
        JsonObject theme = store.object("pk");
        return startPk(rid, opponent, type, theme.get("subject").getAsString(), theme.get("des").getAsString());
    }

    /** Starts a PK of a type between rooms rid and opponent with the subject and punishment (des) of an accepted invitation: as startPk(rid, type). */
    public JsonObject startPk(String rid, String opponent, int type, String subject, String des) {
        JsonObject pk = store.object("pk").deepCopy();
        pk.remove("subjects");
        pk.remove("punishments");
        pk.addProperty("type", type);
        pk.addProperty("subject", subject);
        pk.addProperty("des", des);
        JsonArray users = new JsonArray();
        for (String side : new String[]{rid, opponent}) {
            JsonObject a = store.find("rooms", "rid", side);
            long uid = a != null ? a.get("artistuid").getAsLong() : store.find("anchors", "rid", side).get("uid").getAsLong();
            a = a != null ? a : store.find("anchors", "rid", side);
            JsonObject u = new JsonObject();
            u.addProperty("uid", uid);
            u.addProperty("rid", Long.parseLong(side));
            u.addProperty("roomId", side);
            u.add("nickname", a.get("nickname"));
            u.add("headimage", a.get("headimage"));
            u.addProperty("totalprice", "0");
            users.add(u);
        }
        pk.addProperty("starttime", System.currentTimeMillis());
        // the linked-screen PKs (9, 10) and the MVP ones (31, 32) join the anchors on the mic; a gift race (3) does not
        pk.addProperty("isMic", type == 3 ? 0 : 1);
        pk.addProperty("is_pk", 1);
        pk.addProperty("pkid", "pk" + rid);
        pk.addProperty("state", "1");
        pk.add("user", users);
        synchronized (store) {
            store.table("pk_battles").add(pk);
        }
        broadcastPk(pk);
        return pk;
    }

    /** A PK score: anchor uid's side of the PK of room rid reaches totalprice (msgid 96). */
    public void pkScore(String rid, long uid, long totalprice) {
        JsonObject pk = store.find("pk_battles", "pkid", "pk" + rid);
        JsonObject body = new JsonObject();
        for (JsonElement u : pk.getAsJsonArray("user")) {
            if (u.getAsJsonObject().get("uid").getAsLong() == uid) {
                u.getAsJsonObject().addProperty("totalprice", String.valueOf(totalprice));
            }
        }
        body.add("type", pk.get("type"));
        body.addProperty("uid", uid);
        body.addProperty("totalprice", String.valueOf(totalprice));
        body.addProperty("userReward", "{}");
        for (JsonElement u : pk.getAsJsonArray("user")) {
            broadcast(u.getAsJsonObject().get("roomId").getAsString(), message(96, rid, uid, body));
        }
    }

    /** A gift of price to anchor dstuid in room rid: when that anchor is in a PK, its side's score grows (96). */
    public void pkGift(String rid, long dstuid, long price) {
        JsonObject battle = pkOf(store, rid);
        JsonObject side = battle == null ? null : battle.getAsJsonArray("user").get(0).getAsJsonObject();
        if (side != null && side.get("uid").getAsLong() == dstuid) {
            pkScore(battle.get("pkid").getAsString().substring(2), dstuid, side.get("totalprice").getAsLong() + price);
        }
    }

    /** The MVP of an ended PK: who gave the winner (result 1) the most since the PK began; "" on a draw. */
    private String mvp(JsonObject pk, JsonArray results) {
        java.util.Map<Long, Long> given = new java.util.HashMap<>();
        for (JsonElement r : results) {
            if (r.getAsJsonObject().get("result").getAsInt() == 1) {
                givenInPk(store, pk, r.getAsJsonObject().get("uid").getAsLong()).forEach((uid, price) -> given.merge(uid, price, Long::sum));
            }
        }
        return given.entrySet().stream().max(Map.Entry.comparingByValue()).map(t -> String.valueOf(t.getKey())).orElse("");
    }

    /** Who gave anchor uid how much in room gifts since PK pk began (the gifts' time in seconds, the PK's starttime in milliseconds). */
    public static Map<Long, Long> givenInPk(Store store, JsonObject pk, long uid) {
        Map<Long, Long> given = new java.util.HashMap<>();
        synchronized (store) {
            for (JsonElement e : store.table("room_gifts")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("dstuid").getAsLong() == uid && g.has("time") && g.get("time").getAsLong() >= pk.get("starttime").getAsLong() / 1000) {
                    given.merge(g.get("uid").getAsLong(), g.get("price").getAsLong(), Long::sum);
                }
            }
        }
        return given;
    }

    /** Ends the PK of room rid: the higher score wins (result 1, the loser 2, both 0 on a draw); msgid 94 with is_pk 2, naming the MVP
     * (who gave the winner the most); each side's record joins pk_history, its pkuid the two anchors with their pkresult. */
    public void endPk(String rid) {
        JsonObject pk = store.find("pk_battles", "pkid", "pk" + rid);
        JsonArray users = pk.getAsJsonArray("user");
        long first = users.get(0).getAsJsonObject().get("totalprice").getAsLong();
        long second = users.get(1).getAsJsonObject().get("totalprice").getAsLong();
        JsonArray results = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject r = users.get(i).getAsJsonObject().deepCopy();
            long mine = i == 0 ? first : second;
            long theirs = i == 0 ? second : first;
            r.addProperty("result", mine == theirs ? 0 : mine > theirs ? 1 : 2);
            users.get(i).getAsJsonObject().add("result", r.get("result"));
            results.add(r);
        }
        pk.addProperty("is_pk", 2);
        pk.add("pkresult", results);
        pk.addProperty("mvpuid", mvp(pk, results));
        broadcastPk(pk);
        JsonArray pkuid = new JsonArray();
        for (JsonElement r : results) {
            JsonObject u = r.getAsJsonObject().deepCopy();
            u.add("pkresult", u.get("result"));
            pkuid.add(u);
        }
        synchronized (store) {
            store.table("pk_battles").remove(pk);
            for (JsonElement r : results) {
                JsonObject h = new JsonObject();
                h.add("uid", r.getAsJsonObject().get("uid"));
                h.add("pkid", pk.get("pkid"));
                h.addProperty("pkresult", r.getAsJsonObject().get("result").getAsString());
                h.add("totalprice", r.getAsJsonObject().get("totalprice"));
                h.addProperty("starttime", String.valueOf(pk.get("starttime").getAsLong() / 1000));
                h.add("pkuid", pkuid);
                h.add("mvpuid", pk.get("mvpuid"));
                store.table("pk_history").add(h);
            }
        }
    }

    /** msgid 94 to each side's room, its own side first in user and pkresult (the PK panels take the first as theirs). */
    private void broadcastPk(JsonObject pk) {
        for (JsonElement u : pk.getAsJsonArray("user")) {
            String room = u.getAsJsonObject().get("roomId").getAsString();
            JsonObject body = ownSideFirst(pk, room);
            body.addProperty("type", pk.get("type").getAsString());
            broadcast(room, message(94, room, 0, body));
        }
    }

    /** The PK that room rid is a side of (inviter or invited), its own side first; null when it has none. */
    public static JsonObject pkOf(Store store, String rid) {
        synchronized (store) {
            for (JsonElement e : store.table("pk_battles")) {
                for (JsonElement u : e.getAsJsonObject().getAsJsonArray("user")) {
                    if (u.getAsJsonObject().get("roomId").getAsString().equals(rid)) {
                        return ownSideFirst(e.getAsJsonObject(), rid);
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject ownSideFirst(JsonObject pk, String room) {
        JsonObject body = pk.deepCopy();
        for (String sides : new String[]{"user", "pkresult"}) {
            JsonArray list = body.getAsJsonArray(sides);
            if (list != null && !list.get(0).getAsJsonObject().get("roomId").getAsString().equals(room)) {
                list.add(list.remove(0));
            }
        }
        return body;
    }

    /** msgid 1001: a user entered the room (with the badge lists ChatMessage reads), with the room's new head count (userinfo.roomcount, where ChatMessage reads it). */
    private JsonObject enterMessage(String rid, JsonObject loginBody, int roomcount) {
        long uid = loginBody.has("uid") ? loginBody.get("uid").getAsLong() : 0;
        JsonObject user = store.user(uid);
        user = user == null ? new JsonObject() : store.publicUser(user);
        user.addProperty("uid", uid);
        if (loginBody.has("nickname")) {
            user.addProperty("nickname", loginBody.get("nickname").getAsString());
        }
        if (!user.has("badge")) {
            user.add("badge", new JsonArray());
        }
        if (!user.has("badgeNew")) {
            user.add("badgeNew", new JsonArray());
        }
        JsonObject userinfo = new JsonObject();
        userinfo.add("user", user);
        userinfo.addProperty("weight", 0);
        userinfo.addProperty("roomcount", roomcount);
        JsonObject body = new JsonObject();
        body.add("userinfo", userinfo);
        body.addProperty("roomcount", roomcount);
        return message(1001, rid, uid, body);
    }

    /** A room message {msghead:{msgid, rid, uid, transmode:0}, msgbody}. */
    public static JsonObject message(int msgid, String rid, long uid, JsonObject body) {
        JsonObject head = new JsonObject();
        head.addProperty("msgid", msgid);
        head.addProperty("rid", rid);
        head.addProperty("uid", uid);
        head.addProperty("transmode", 0);
        JsonObject msg = new JsonObject();
        msg.add("msghead", head);
        msg.add("msgbody", body);
        return msg;
    }

    /** Sends a message to every client in room rid (the HTTP routes use this for gifts and room events). */
    public void broadcast(String rid, JsonObject msg) {
        Set<Client> g = rooms.get(rid);
        if (g != null) {
            for (Client c : g) {
                c.write(msg);
            }
        }
    }

    /** Sends a message to every client in every room (loudspeakers). */
    public void broadcastAll(JsonObject msg) {
        for (String rid : rooms.keySet()) {
            broadcast(rid, msg);
        }
    }
}
