package standin;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two clients in one room: login with the room token, heartbeat, and a chat message relayed to the other. */
@RunWith(RobolectricTestRunner.class)
public class RoomSocketStandInTest {

    private static void send(DataOutputStream out, int msgid, String rid, JsonObject body) throws Exception {
        byte[] text = (RoomSocketStandIn.message(msgid, rid, 10004, body) + "\r\n").getBytes(StandardCharsets.UTF_8);
        out.writeShort(text.length + 2);
        out.write(text);
        out.flush();
    }

    private static JsonObject receive(DataInputStream in) throws Exception {
        byte[] frame = new byte[in.readUnsignedShort() - 2];
        in.readFully(frame);
        String text = new String(frame, StandardCharsets.UTF_8);
        assertEquals("\r\n", text.substring(text.length() - 2));
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static int msgid(JsonObject msg) {
        return msg.getAsJsonObject("msghead").get("msgid").getAsInt();
    }

    @Test
    public void chatIsRelayedToTheOtherClientInTheRoom() throws Exception {
        StandInServer server = StandInServer.start();
        try (Socket a = new Socket("127.0.0.1", server.roomPort); Socket b = new Socket("127.0.0.1", server.roomPort)) {
            a.setSoTimeout(5000);
            b.setSoTimeout(5000);
            DataOutputStream aOut = new DataOutputStream(a.getOutputStream());
            DataInputStream aIn = new DataInputStream(a.getInputStream());
            DataInputStream bIn = new DataInputStream(b.getInputStream());
            JsonObject login = new JsonObject();
            login.addProperty("token", server.store.issueRoomToken("20001"));
            login.addProperty("uid", 10004);
            send(aOut, 1, "20001", login);
            assertEquals(1001, msgid(receive(aIn)));
            login.addProperty("token", server.store.issueRoomToken("20001"));
            send(new DataOutputStream(b.getOutputStream()), 1, "20001", login);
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
