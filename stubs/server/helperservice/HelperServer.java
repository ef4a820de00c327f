package helperservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's remote helper service (Constant.SERVICEURL, and the update file on
 * downloads.example), used by the tests and the start command. Not part of the app.
 *
 * POST /service/&lt;method&gt;: the body is a Java-serialized Object[] of the arguments; the answer is
 * 200 with the serialized result, or another status with the refusal text (UTF-8). The methods
 * and all data are in HelperData, in memory. GET /upload/res/RenQinHelper.apk serves
 * stubs/upload/RenQinHelper.apk. Both host names reach this server through the hosts file
 * stubs/hosts, passed as -Djdk.net.hosts.file; it listens on port 80.
 */
public class HelperServer {

	static final String HOST = "www.helper-service.example";
	static final String DOWNLOAD_HOST = "downloads.example";
	static final String APK_PATH = "/upload/res/RenQinHelper.apk";
	static final File APK = new File("stubs/upload/RenQinHelper.apk");
	/** 取回密码的"邮件"写到这里. */
	static final File OUTBOX = new File("target/helper-service-outbox.txt");

	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static HelperData data = new HelperData();

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (!servers.isEmpty()) {
			return;
		}
		InetAddress address = InetAddress.getByName(HOST);
		InetAddress downloads = InetAddress.getByName(DOWNLOAD_HOST);
		serve(address);
		if (!downloads.equals(address)) {
			serve(downloads);
		}
	}

	/** Drops all data (users, contacts, gifts, greetings, reminders, tasks, outbox, version setting). */
	public static synchronized void reset() {
		data = new HelperData();
		OUTBOX.delete();
	}

	/** The app version that jiancebanben reports (default "1.0"). */
	public static synchronized void setCurrentVersion(String version) {
		data.currentVersion = version;
	}

	/** The file that holds the password mails. */
	public static File outbox() {
		return OUTBOX;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("helper service stand-in on " + InetAddress.getByName(HOST) + ":80");
		new CountDownLatch(1).await();
	}

	private static void serve(InetAddress address) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 0);
		server.createContext("/service/", HelperServer::call);
		server.createContext(APK_PATH, HelperServer::download);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "helper-service");
			thread.setDaemon(true);
			return thread;
		}));
		// The dispatcher thread takes the daemon flag of the thread that starts it, so the server
		// never keeps the JVM alive.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		servers.add(server);
	}

	private static void call(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring("/service/".length());
		try {
			Object[] args = (Object[]) new ObjectInputStream(exchange.getRequestBody()).readObject();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			synchronized (HelperServer.class) {
				ObjectOutputStream out = new ObjectOutputStream(body);
				out.writeObject(invoke(method, args));
				out.close();
			}
			send(exchange, 200, "application/x-java-serialized-object", body.toByteArray());
		} catch (HelperData.Refusal e) {
			sendText(exchange, 400, e.getMessage());
		} catch (NoSuchMethodException e) {
			sendText(exchange, 404, "未知的服务方法: " + method);
		} catch (Exception e) {
			sendText(exchange, 500, "服务器错误: " + e);
		}
	}

	/** Calls the public HelperData method of that name with the arguments. */
	private static Object invoke(String name, Object[] args) throws Exception {
		for (Method m : HelperData.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && Modifier.isPublic(m.getModifiers())) {
				try {
					return m.invoke(data, args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static void download(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals(APK_PATH) || !APK.isFile()) {
			sendText(exchange, 404, "not found");
			return;
		}
		send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(APK.toPath()));
	}

	private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
