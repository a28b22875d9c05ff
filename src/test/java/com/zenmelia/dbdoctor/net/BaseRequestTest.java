/*
 * Checks BaseRequest against a real HTTP server on this machine. startHttp binds a free port
 * before each test and stopHttp closes it afterwards. send points a RequestConfig at that server,
 * starts the request from a LoginActivity, and blocks until the finished callback has run.
 * Callbacks are logged in order in events and the last result is kept, so tests check both the
 * order (success or fail, then finished) and the model's fields.
 */
package com.zenmelia.dbdoctor.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zenmelia.dbdoctor.AppTestCase;
import com.zenmelia.dbdoctor.activity.login.LoginActivity;
import com.zenmelia.dbdoctor.model.BaseModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** What every screen's requests rest on: how a request is sent and how its answer reaches the screen. */
public class BaseRequestTest extends AppTestCase {
	private HttpServer http;
	private String answer, query;
	private final List<String> events = new ArrayList<>();
	private BaseModel last;

	/** a server on this machine that answers each request with `answer` and keeps its raw query */
	@Before
	public void startHttp() throws IOException {
		// Port 0 lets the system pick a free port, which send reads back through getAddress.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			query = ex.getRequestURI().getRawQuery();
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			// -1 tells HttpServer there is no body, which an empty answer needs. A length of 0
			// would instead mean a chunked response.
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		http.start();
	}

	@After
	public void stopHttp() {
		http.stop(0);
	}

	/** sends one request of that method and data (no result type) and waits for its callbacks */
	private void send(String method, HashMap<String, String> data, String answer) {
		this.answer = answer;
		RequestConfig config = new RequestConfig();
		config.setMethod(method);
		config.setWebAddress("http://127.0.0.1:" + http.getAddress().getPort() + "/app");
		config.setData(data);
		config.setRequestCode("rq_test");
		// One events list serves every send, so it is cleared before each request.
		events.clear();
		new BaseRequest(Robolectric.buildActivity(LoginActivity.class).setup().get(), config).start(new VolleyCallback() {
			public void onTaskSuccess(BaseModel result) {
				events.add("success");
				last = result;
			}

			public void onTaskFail(BaseModel result) {
				events.add("fail");
				last = result;
			}

			public void onTaskFinished(BaseModel result) {
				events.add("finished");
			}
		});
		waitUntil(() -> events.contains("finished"));
	}

	@Test
	public void getParametersAreEncodedAndAnUntypedAnswerSucceeds() {
		HashMap<String, String> data = new HashMap<>();
		data.put("q", "a b&c=医");
		send("get", data, "{\"success\":\"t\",\"result\":\"ok\"}");
		// The space becomes %20, not +, & and = are escaped, the non-ASCII character is
		// percent-encoded as UTF-8, and every pair ends with &, including the last.
		assertEquals("q=a%20b%26c%3D%E5%8C%BB&", query);
		assertEquals(List.of("success", "finished"), events);
		assertEquals("rq_test", last.getRequest_code());
		assertEquals("ok", last.getResult());
	}

	@Test
	public void anEmptyOrNonJsonAnswerFailsAsADataError() {
		// An empty body and an HTML page both fail with the data-parsing error message while still
		// carrying the request code. The body is the assertion message, so a failure names its
		// case.
		for (String body : new String[] { "", "<html>busy</html>" }) {
			send("post", new HashMap<>(), body);
			assertEquals(body, List.of("fail", "finished"), events);
			assertEquals("数据解析错误", last.getError_msg());
			assertEquals("rq_test", last.getRequest_code());
		}
	}
}
