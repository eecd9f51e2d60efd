package unnamed;

import com.dft.hb.frame.HBMain;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One HTTP request to the server through MIDP's Connector, with the busy clock shown while it
 * runs. The caller waits while a worker thread sends it and a PollLoop watches it: the loop hands
 * the answer over (pending), sends it once more when it had not gone out after about 10 s, and ends
 * the wait with state 500 when time runs out or 501 when 取消 cancels it. The server is the system
 * property hb.server when set, otherwise the host and path StatisticsReporter picks for the
 * service code.
 */
public final class ConnectionTask implements Runnable {
	/** The request running now (or the last one); the busy screen's 取消 cancels it. */
	public static ConnectionTask current = new ConnectionTask(ServiceCodes.callService, 0, "", "");

	private static final String server = System.getProperty("hb.server");
	private static final int RUNNING = -1;

	private final Object lock = new Object();
	private final String code;
	private final int mode;
	private final String url;
	private final String query;
	/** -1 while running, then 0 (answered), 500, 501 or 502 (no answer). */
	private volatile int state = RUNNING;
	private volatile boolean pending;
	private volatile boolean finished;
	private volatile boolean connected;
	private volatile HttpConnection session;
	/** Sends made after the first; a worker of an earlier send no longer counts. */
	private int attempt;
	private int result;
	private byte[] answer;

	private ConnectionTask(String code, int mode, String url, String query) {
		this.code = code;
		this.mode = mode;
		this.url = url;
		this.query = query;
	}

	/**
	 * Sends the request (mode 0 GET with the query in the URL, 1 POST with it as a form body) and
	 * waits. Returns 0 with the answer parsed into params, or the state that ended it.
	 */
	static int send(String code, int mode, CallParams params) {
		String host = StatisticsReporter.getHost(code);
		String path = StatisticsReporter.getPath(code);
		String query = new StringBuffer(params.query.toString().substring(1))
				.append(AccountStore.getDeviceQuery())
				.append("&u=").append(UrlEncoder.encode(AccountStore.getAccount(), "UTF-8"))
				.append("&p=").append(UrlEncoder.encode(AccountStore.getPassword(), "UTF-8"))
				.append(StatisticsReporter.getSwapParams()).toString();
		ConnectionTask task = new ConnectionTask(code, mode,
				server != null ? server : "http://" + host + path, query);
		current = task;
		MainCanvas canvas = HBMain.instance.canvas;
		canvas.cancelled = false;
		canvas.showBusy("正在连接服务器，请稍候...");
		new Thread(task).start();
		new Thread(new PollLoop(task)).start();
		synchronized (task.lock) {
			while (task.state == RUNNING) {
				try {
					task.lock.wait(1000L);
				} catch (InterruptedException e) {
				}
			}
		}
		StatisticsReporter.countUse();
		canvas.cancelled = false;
		canvas.hideBusy();
		if (task.state == 0) {
			try {
				params.parse(new String(task.answer, "UTF-8"));
				StatisticsReporter.setSwapParams("");
			} catch (Exception e) {
				return 502;
			}
		}
		return task.state;
	}

	/** The worker: one send, its answer (or 502) left pending for the PollLoop. */
	public final void run() {
		int sent;
		synchronized (this.lock) {
			sent = this.attempt;
		}
		HttpConnection c = null;
		int code = 502;
		byte[] data = null;
		try {
			c = (HttpConnection) Connector.open(this.mode == 0 ? this.url + "?" + this.query : this.url,
					Connector.READ_WRITE, true);
			synchronized (this.lock) {
				if (sent == this.attempt) {
					this.session = c;
				}
			}
			if (this.mode != 0) {
				c.setRequestMethod(HttpConnection.POST);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.openOutputStream();
				out.write(this.query.getBytes("UTF-8"));
				out.close();
			}
			this.connected = true;
			int status = c.getResponseCode();
			InputStream in = c.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			if (status == HttpConnection.HTTP_OK) {
				data = bytes.toByteArray();
				code = 0;
			}
		} catch (Exception e) {
			System.out.println("ConnectionTask: " + e);
		}
		close(c);
		synchronized (this.lock) {
			if (sent == this.attempt && !this.finished) {
				this.session = null;
				this.answer = data;
				this.result = code;
				this.pending = true;
			}
		}
	}

	/** Stops the request with state 501 and closes its connection. */
	public final void cancel() {
		setState(this, 501);
		closeAndResend(this);
	}

	private static void close(HttpConnection c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
		}
	}

	static int getMode(ConnectionTask task) {
		return task.mode;
	}

	static int defaultMode() {
		return 0;
	}

	static String getServiceCode(ConnectionTask task) {
		return task.code;
	}

	/** Set when the PollLoop gave up: a later answer is dropped. */
	static void setFinished(ConnectionTask task, boolean value) {
		task.finished = value;
	}

	/** True once the request is over (answered, failed, timed out or cancelled). */
	static boolean isOver(ConnectionTask task) {
		return task.state != RUNNING;
	}

	static Object getLock(ConnectionTask task) {
		return task.lock;
	}

	/** Ends the request with the given state (the first end counts) and wakes the caller. */
	static void setState(ConnectionTask task, int state) {
		synchronized (task.lock) {
			if (task.state == RUNNING) {
				task.state = state;
			}
			task.lock.notifyAll();
		}
	}

	static int getAttempt(ConnectionTask task) {
		return task.attempt;
	}

	/** True once the request has gone out on the open connection (a GET's with its status request). */
	static boolean isConnected(ConnectionTask task) {
		return task.connected;
	}

	/** The open connection, or null. */
	static Object getSession(ConnectionTask task) {
		return task.session;
	}

	/** Closes the connection; while the request still runs, sends it again on a new worker. */
	static void closeAndResend(ConnectionTask task) {
		HttpConnection c;
		boolean again;
		synchronized (task.lock) {
			c = task.session;
			task.session = null;
			again = task.state == RUNNING && !task.finished;
			if (again) {
				task.attempt++;
				task.connected = false;
			}
		}
		close(c);
		if (again) {
			new Thread(task).start();
		}
	}

	/** True when a worker has left its answer to hand over. */
	static boolean isPending(ConnectionTask task) {
		return task.pending;
	}

	static void setPending(ConnectionTask task, boolean value) {
		task.pending = value;
	}

	/** Hands the worker's answer over: ends the request with its state. */
	static void handlePending(ConnectionTask task) {
		setState(task, task.result);
	}
}
