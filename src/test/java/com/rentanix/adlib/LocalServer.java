package com.rentanix.adlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentanix.adlib.platform.AdNetworkConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A small HTTP server on 127.0.0.1 standing for the config and ad servers: every request's body
 * is kept, and each is answered with the next of {@link #answers}, or else with {@link #answer}.
 */
public final class LocalServer implements AutoCloseable {

  /**
   * Written on the server's thread and read on the test thread, hence the concurrent collections
   * and the volatile answer.
   */
  public final List<String> bodies = new CopyOnWriteArrayList<>();
  public volatile String answer;
  public final Queue<String> answers = new ConcurrentLinkedQueue<>();
  private final HttpServer server;

  public LocalServer(String answer) throws IOException {
    this.answer = answer;
    // Port 0 takes any free port, so callers get the address from url().
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      try (InputStream in = exchange.getRequestBody()) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        bodies.add(body.toString("UTF-8"));
      }
      String next = answers.poll();
      byte[] out = (next != null ? next : this.answer).getBytes("UTF-8");
      // An empty answer gives length 0, which HttpServer takes as a chunked body rather than no
      // body.
      exchange.sendResponseHeaders(200, out.length);
      exchange.getResponseBody().write(out);
      // Closing the exchange ends the response; without it the client keeps waiting.
      exchange.close();
    });
    server.start();
  }

  /** A server answering a plain config, with CONFIG_URL pointed at it. */
  public static LocalServer forConfig() throws IOException {
    LocalServer server = new LocalServer("{\"result\":\"0\",\"data\":{\"interval\":600}}");
    // CONFIG_URL is static, so it stays pointed here for later code until reassigned.
    AdNetworkConstants.CONFIG_URL = server.url("/ad/config/init");
    return server;
  }

  public String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  @Override
  public void close() {
    // stop(0) does not wait for open exchanges; later requests to this url fail to connect.
    server.stop(0);
  }

  /** Runs the main looper until done holds, as the app's background answers come in. */
  public static void until(BooleanSupplier done) throws InterruptedException {
    // Five seconds of wall time, since the answers arrive on other threads, not in looper time.
    long deadline = System.currentTimeMillis() + 5000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean() || System.currentTimeMillis() > deadline) break;
      Thread.sleep(5);
    }
    // Checked once more so a timeout fails the test instead of passing silently.
    assertTrue("timed out", done.getAsBoolean());
  }
}
