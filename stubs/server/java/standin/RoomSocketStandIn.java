// Stand-in for the live-room chat server: room login (msgid 1), heartbeat (msgid 7), relay of room messages.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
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
            if (c.room != null) {
                rooms.get(c.room).remove(c);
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
            broadcast(rid, enterMessage(rid, body, room.size()));
        } else if (msgid == 7) {
            JsonObject reply = new JsonObject();
            reply.add("msghead", head);
            reply.add("msgbody", new JsonObject());
            c.write(reply);
        } else if (c.room != null) {
            // the sender of a chat message (msgid 3) shows it itself (ChatClientManager's msgid -33)
            for (Client other : rooms.get(c.room)) {
                if (other != c || msgid != 3) {
                    other.write(msg);
                }
            }
        }
    }

    /** msgid 1001: a user entered the room, with the room's new head count. */
    private JsonObject enterMessage(String rid, JsonObject loginBody, int roomcount) {
        long uid = loginBody.has("uid") ? loginBody.get("uid").getAsLong() : 0;
        JsonObject user = store.user(uid);
        user = user == null ? new JsonObject() : store.publicUser(user);
        user.addProperty("uid", uid);
        if (loginBody.has("nickname")) {
            user.addProperty("nickname", loginBody.get("nickname").getAsString());
        }
        JsonObject userinfo = new JsonObject();
        userinfo.add("user", user);
        userinfo.addProperty("weight", 0);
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
