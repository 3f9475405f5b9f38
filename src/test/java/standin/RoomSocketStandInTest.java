package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Clients enter a room (enterRoom) and log in to its socket: heartbeat, chat relayed to the others, a gift shown to the room. */
@RunWith(RobolectricTestRunner.class)
public class RoomSocketStandInTest {

    private static JsonObject get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.liveshow.example" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The room as enterRoom hands it out: socket address, room token and the viewer's (guest) uid. */
    private static JsonObject enterRoom(String query) throws Exception {
        return get("/v2/room_live/enterRoom?rid=20001" + query).getAsJsonObject("data");
    }

    private static void login(DataOutputStream out, JsonObject room) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("token", room.get("roomtoken").getAsString());
        login.addProperty("uid", room.get("uid").getAsLong());
        login.addProperty("msgid", 1);
        send(out, 1, "20001", login);
    }

    /** As CommandEncoder writes a TextCommand: 2-byte length of what follows, then WriteCommand.writeBytes (2-byte length, bytes). */
    private static void send(DataOutputStream out, int msgid, String rid, JsonObject body) throws Exception {
        byte[] text = (RoomSocketStandIn.message(msgid, rid, 900001, body) + "\r\n").getBytes(StandardCharsets.UTF_8);
        out.writeShort(text.length + 2);
        out.writeShort(text.length);
        out.write(text);
        out.flush();
    }

    /** As ChatClientManager's LengthFieldBasedFrameDecoder(.., 0, 2, -2, 2) and BinaryReadCommand read a frame. */
    private static JsonObject receive(DataInputStream in) throws Exception {
        int frame = in.readUnsignedShort();
        int length = in.readUnsignedShort();
        assertEquals(frame, length + 4);
        byte[] text = new byte[length];
        in.readFully(text);
        String json = new String(text, StandardCharsets.UTF_8);
        assertEquals("\r\n", json.substring(json.length() - 2));
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static int msgid(JsonObject msg) {
        return msg.getAsJsonObject("msghead").get("msgid").getAsInt();
    }

    @Test
    public void chatIsRelayedToTheOtherClientInTheRoom() throws Exception {
        StandInServer.start();
        JsonObject roomA = enterRoom("");
        JsonObject roomB = enterRoom("");
        int port = Integer.parseInt(roomA.get("g_port").getAsString());
        try (Socket a = new Socket(roomA.get("g_ip").getAsString(), port); Socket b = new Socket(roomB.get("g_ip").getAsString(), port)) {
            a.setSoTimeout(5000);
            b.setSoTimeout(5000);
            DataOutputStream aOut = new DataOutputStream(a.getOutputStream());
            DataInputStream aIn = new DataInputStream(a.getInputStream());
            DataInputStream bIn = new DataInputStream(b.getInputStream());
            login(aOut, roomA);
            assertEquals(1001, msgid(receive(aIn)));
            login(new DataOutputStream(b.getOutputStream()), roomB);
            JsonObject entered = receive(bIn);
            assertEquals(1001, msgid(entered));
            assertEquals(2, entered.getAsJsonObject("msgbody").get("roomcount").getAsInt());
            assertEquals(1001, msgid(receive(aIn)));

            send(aOut, 7, "20001", new JsonObject());
            assertEquals(7, msgid(receive(aIn)));

            JsonObject chat = new JsonObject();
            chat.addProperty("content", "hello room");
            send(aOut, 3, "20001", chat);
            JsonObject relayed = receive(bIn);
            assertEquals(3, msgid(relayed));
            assertEquals("hello room", relayed.getAsJsonObject("msgbody").get("content").getAsString());
        }
    }

    @Test
    public void giftLowersTheBalanceAndShowsInTheRoom() throws Exception {
        StandInServer.start();
        JsonObject tom = get("/oAuth/regLogin/login?accountname=viewer_tom&password=123456").getAsJsonObject("data");
        String token = "&token=" + tom.get("token").getAsString();
        long money = tom.get("money").getAsLong();
        JsonObject room = enterRoom("");
        try (Socket b = new Socket(room.get("g_ip").getAsString(), Integer.parseInt(room.get("g_port").getAsString()))) {
            b.setSoTimeout(5000);
            DataInputStream bIn = new DataInputStream(b.getInputStream());
            login(new DataOutputStream(b.getOutputStream()), room);
            assertEquals(1001, msgid(receive(bIn)));

            JsonObject sent = get("/gift/sendGift?rid=20001&dstuid=10001&gid=104&count=2&isstock=2" + token);
            assertEquals(200, sent.get("code").getAsInt());
            assertEquals(money - 1000, sent.getAsJsonObject("data").get("srcmoney").getAsLong());
            JsonObject shown = receive(bIn);
            assertEquals(8, msgid(shown));
            assertEquals(2, shown.getAsJsonObject("msgbody").get("giftcount").getAsInt());

            // more than the balance: refused (4202 opens recharge), nothing taken
            assertTrue(money - 1000 < 5000);
            assertEquals(4202, get("/gift/sendGift?rid=20001&dstuid=10001&gid=106&count=1&isstock=2" + token).get("code").getAsInt());
            JsonObject fans = get("/room/getroomfans?rid=20001").getAsJsonObject("data").getAsJsonArray("day").get(0).getAsJsonObject();
            assertEquals(tom.get("uid").getAsLong(), fans.get("uid").getAsLong());
            assertEquals(1000, fans.get("totalprice").getAsLong());
        }
    }

    @Test
    public void aRoomTokenLogsInToItsOwnRoomOnly() throws Exception {
        StandInServer.start();
        JsonObject room = enterRoom("");
        try (Socket s = new Socket(room.get("g_ip").getAsString(), Integer.parseInt(room.get("g_port").getAsString()))) {
            s.setSoTimeout(5000);
            JsonObject login = new JsonObject();
            login.addProperty("token", room.get("roomtoken").getAsString());
            login.addProperty("uid", room.get("uid").getAsLong());
            send(new DataOutputStream(s.getOutputStream()), 1, "20002", login);
            assertEquals(-1, s.getInputStream().read());
        }
    }
}
