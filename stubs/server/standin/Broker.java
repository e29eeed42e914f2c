/*
 * Starts the MQTT broker the app and the station stand-in talk through: Debian's mosquitto on
 * 127.0.0.1:1883, accepting the app's MQTT user name and password (ConstantValue), unless a
 * broker already listens there. It stops with the JVM.
 */
package standin;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Broker {
    public static final int PORT = 1883;
    private static Process process;

    public static synchronized void start(String user, String password) throws Exception {
        if (listening()) return;
        File dir = new File("target/mqtt");
        dir.mkdirs();
        File passwd = new File(dir, "passwd");
        passwd.delete();
        run("mosquitto_passwd", "-b", "-c", passwd.getPath(), user, password);
        File conf = new File(dir, "mosquitto.conf");
        // run as root, mosquitto drops to the named user: name our own, so it can still read target/mqtt in a private folder
        Files.write(conf.toPath(), ("listener " + PORT + " 127.0.0.1\npersistence false\nallow_anonymous false\nuser "
                + System.getProperty("user.name") + "\npassword_file " + passwd.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
        process = new ProcessBuilder("mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "mosquitto.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(50);
        if (!listening()) throw new IllegalStateException("mosquitto did not start, see target/mqtt/mosquitto.log");
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void run(String... command) throws Exception {
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IllegalStateException(String.join(" ", command));
    }
}
