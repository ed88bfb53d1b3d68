// Stand-in for the sbt launcher jar (xsbt.boot.Boot, the main class of sbt-launch.jar): runs nothing, prints each command it is given as sbt would.
package xsbt.boot;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class Boot {
  /**
   * Unlike the real launcher, which starts sbt, this only prints fixed sbt-style lines per
   * command, waits for one stdin line on run, and exits with status 1 on an unknown command.
   */
  public static void main(String[] args) throws IOException {
    File base = new File("").getAbsoluteFile();
    System.out.println("[info] JVM options: " + String.join(" ", java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments()));
    System.out.println("[info] Loading project definition from " + new File(base, "project"));
    System.out.println("[info] Set current project to " + base.getName() + " (in build " + base.toURI() + ")");
    for (String arg : args) {
      System.out.println("> " + arg);
      String[] command = arg.trim().split("\\s+");
      switch (command[0]) {
        case "project" -> System.out.println("[info] Set current project to " + command[1] + " (in build " + base.toURI() + ")");
        case "compile", "test:compile", "Test/compile" -> System.out.println("[success] Total time: 0 s");
        case "run", "~run" -> {
          String port = command.length > 1 ? command[1] : System.getProperty("http.port", "9000");
          System.out.println();
          System.out.println("--- (Running the application, auto-reloading is enabled) ---");
          System.out.println();
          System.out.println("[info] p.c.s.AkkaHttpServer - Listening for HTTP on /0:0:0:0:0:0:0:0:" + port);
          System.out.println();
          System.out.println("(Server started, use Enter to stop and go back to the console...)");
          System.out.println();
          new BufferedReader(new InputStreamReader(System.in)).readLine();
          System.out.println("[success] Total time: 0 s");
        }
        default -> {
          System.out.println("[error] Not a valid command: " + command[0]);
          System.exit(1);
        }
      }
    }
  }
}
