package com.quarinor.host;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import com.quarinor.glass.StandInGlass;
import com.quarinor.library.util.ServerSetting;
import com.quarinor.server.AccountApi;
import com.quarinor.server.CloudServer;
import com.quarinor.server.UpdateApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on the phone that Robolectric plays and carries out a person's actions, one a line,
 * from the file named by -Dactions. Not a test: run it with
 * {@code mvn -q test -Dtest=AppRunner -Dactions=examples/first-start.txt}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws IOException {
        String actions = System.getProperty("actions");
        if (actions == null) {
            throw new IllegalArgumentException("name the actions file: -Dactions=<file>");
        }
        CloudServer server = CloudServer.start();
        System.setProperty(ServerSetting.PROPERTY, server.url());
        System.out.println("stand-in server at " + server.url());
        // the glass within the phone's reach advertises the name its maker gave it (-Dquarinor.glass.name)
        StandInGlass glass = new StandInGlass(System.getProperty("quarinor.glass.mac", "C0:FF:EE:00:00:01"),
                System.getProperty("quarinor.glass.name", "")).inReach();
        Phone phone = Phone.boot();
        System.out.println("> (start)");
        System.out.print(phone.screen());
        try (BufferedReader reader = new BufferedReader(new FileReader(actions))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    String[] words = line.split("\\s+");
                    if (words[0].equals("shot")) {
                        System.out.println("  saved " + phone.shot(words[1]));
                    } else if (words[0].equals("sms")) {
                        // the person reads the code the server sent to the phone and types it in
                        String code = server.lastCode(words[1]);
                        if (code == null) {
                            throw new IllegalStateException("no message to " + words[1]);
                        }
                        phone.act("type " + words[2] + " " + code);
                    } else if (words[0].equals("glass") && words.length == 3 && words[1].equals("drink")) {
                        // the person drinks from the glass
                        glass.drink(Integer.parseInt(words[2]));
                        phone.act("wait 300");
                    } else if (words[0].equals("friend") && words.length == 5) {
                        // another person with the app: friend <user's phone> <phone> <nickname> <ml drunk today>
                        AccountApi.Account other = server.accounts.account(words[2]);
                        if (other == null) {
                            other = server.accounts.add(words[2], "abc123", words[3]);
                            other.goalVolume = "2000";
                        }
                        server.friends.befriend(server.accounts.account(words[1]), other);
                        server.water.drink(other, System.currentTimeMillis(), Integer.parseInt(words[4]), "");
                        phone.act("wait 300");
                    } else if (words[0].equals("nearby") && words.length == 5) {
                        // another person with the app, whose phone is at that place: nearby <phone> <nickname> <male|female> <lat>,<lng>
                        AccountApi.Account other = server.accounts.add(words[1], "abc123", words[2]);
                        other.settings = new com.google.gson.JsonObject();
                        other.settings.add("userInfoSetting", CloudServer.GSON.toJsonTree(java.util.Collections.singletonMap("sex", words[3])));
                        String[] at = words[4].split(",");
                        other.location = new double[]{Double.parseDouble(at[0]), Double.parseDouble(at[1])};
                    } else if ((words[0].equals("like") || words[0].equals("cheer")) && words.length == 3) {
                        // that person likes or cheers the user: like <their phone> <user's phone>
                        System.out.println("  [server] " + server.fishpond.give(server.accounts.account(words[1]),
                                server.accounts.account(words[2]), words[0], "264"));
                        phone.act("wait 300");
                    } else if (words[0].equals("chat") && words.length >= 4) {
                        // that person sends the user a chat text: chat <their phone> <user's phone> <text>
                        server.messages.chat(server.accounts.account(words[1]), server.accounts.account(words[2]),
                                line.split("\\s+", 4)[3]);
                        phone.act("wait 1500");
                    } else if (words[0].equals("release") && words.length >= 2) {
                        // the maker publishes a release of the app: release <version> [forced]
                        server.update.release = new UpdateApi.Release(words[1], words.length > 2 && words[2].equals("forced") ? "1" : "0",
                                "版本 " + words[1], ("PK\3\4 app " + words[1]).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    } else if (words[0].equals("firmware") && words.length == 2) {
                        // the maker publishes firmware for the glass: firmware <version>
                        server.update.firmware = new UpdateApi.Firmware(words[1],
                                ("firmware " + words[1]).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    } else if (words[0].equals("server") && words.length == 2) {
                        // the app's servers stop answering (503) or answer again: server down | server up
                        server.outOfService = words[1].equals("down");
                    } else if (!phone.act(line)) {
                        System.out.println("  ? unknown action");
                        continue;
                    }
                } catch (RuntimeException e) {
                    System.out.println("  ! " + (e.getMessage() != null ? e.getMessage() : e.toString()));
                }
                System.out.print(phone.screen());
            }
        } finally {
            server.stop();
        }
    }
}
