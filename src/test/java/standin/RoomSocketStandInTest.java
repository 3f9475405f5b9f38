package standin;

import static org.junit.Assert.assertEquals;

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

/** Two clients enter a room (enterRoom), log in to its socket with their room tokens; heartbeat; chat relayed to the other. */
@RunWith(RobolectricTestRunner.class)
public class RoomSocketStandInTest {

    /** The room as enterRoom hands it out: socket address, room token and the viewer's (guest) uid. */
    private static JsonObject enterRoom() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.liveshow.example/v2/room_live/enterRoom?rid=20001").openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        }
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
        JsonObject roomA = enterRoom();
        JsonObject roomB = enterRoom();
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
}
