package org.cocos2dx.cpp;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's example. It stands in for the game's native code, which is not part of this project:
 * after the app's own start it plays the JNI calls listed in the file named by -Dcalls, one a line,
 * the method's name and its arguments separated by commas (e.g. {@code levelDuration,Level 3,45}).
 * Run it with: mvn -q test -Dtest=GameCallsExample -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsExample {

    @Test
    public void playCalls() throws Exception {
        ShadowLog.stream = System.out;
        GAnalyticsHandlerTest.start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) continue;
            String[] parts = line.split(",");
            Method method = find(parts[0].trim(), parts.length - 1);
            if (method == null) {
                System.out.println("No such GAnalyticsHandler method: " + line);
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == int.class ? Integer.parseInt(parts[i + 1].trim()) : parts[i + 1];
            }
            method.invoke(null, args);
        }
        // The SDK logs hits on its own thread: wait until its log goes quiet.
        int logged = -1;
        while (logged != ShadowLog.getLogsForTag("GAv4").size()) {
            logged = ShadowLog.getLogsForTag("GAv4").size();
            Thread.sleep(2000);
        }
    }

    /** Finds the handler's static method by name and argument count, as JNI does. */
    private static Method find(String name, int argumentCount) {
        for (Method method : GAnalyticsHandler.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argumentCount) return method;
        }
        return null;
    }
}
