/*
 * Sends and receives length-prefixed messages over blocking sockets and reports each outcome as an
 * ErlResult rather than throwing, except for invalid connect arguments. Each frame is a 4-byte
 * big-endian length followed by the payload: send writes that header, and recv reads it back and
 * rejects lengths over MAX_CONTENT_SIZE. Connection and byte counts go to ClientFactory under the
 * Constant captions, and debug logging goes through erlLogger.
 */
package com.valronia.op.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Erlang风格的TCP模块实现
 */
public class ErlTCP {
	// 接收的数据最大限制
	private static int MAX_CONTENT_SIZE = 1024 * 1024;

	/**
	 * Fetched once when the class loads; every debug call is guarded by isDebugEnabled.
	 */
	public static IClientLogger erlLogger = ClientFactory.getInstance().getLogger();

	/**
	 * Connect to the specified TCP server
	 * 
	 * @param host
	 *            "ip:port"
	 * @param options 
	 * @param timeout
	 *            milliseconds
	 * @return connect result
	 */
	public static ErlResult connect(String host, String options, int timeout) {
		// A host without ':' makes addr[1] throw ArrayIndexOutOfBoundsException, and a non-numeric
		// port throws NumberFormatException; neither is caught here.
		String[] addr = host.split(":");
		return connect(addr[0], Integer.parseInt(addr[1]), options, timeout);
	}

	/**
	 * Connect to the specified TCP server.
	 * 
	 * @param ip The IP
	 * @param port The port
	 * @param optons 可选项设置
	 * @param timeout The connect timeout
	 * @return connect result
	 */
	public static ErlResult connect(String ip, int port, String optons, int timeout) {
		ErlResult ret = null;
		// 请求数量+1
		ClientFactory.getInstance().inc(Constant.CAPTION_CONNECTS, 1);

		// The connect counter is raised before validation, so calls that throw below are still
		// counted.
		if (ip == null || "".equals(ip))
			throw new RuntimeException("ip is empty!");

		if (port <= 0)
			throw new RuntimeException("port " + port + " definition error!");

		if (timeout <= 0)
			throw new RuntimeException("timeout " + timeout + " definition error!");

		// parseOptions returns an empty map, so keep_alive and tcp_no_delay both resolve to false
		// here.
		Map<String, String> options = ErlTCP.parseOptions(optons);

		try {
			Socket socket = new Socket();
			InetSocketAddress addr = new InetSocketAddress(ip, port);

			socket.connect(addr, timeout);
			socket.setKeepAlive("true".equals(options.get("keep_alive")));
			socket.setTcpNoDelay("true".equals(options.get("tcp_no_delay")));

			DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			DataInputStream dis = new DataInputStream(socket.getInputStream());

			ret = new ErlResult(socket);
		} catch (UnknownHostException unknownHost) {
			if (erlLogger.isDebugEnabled()) {
				erlLogger.debug(unknownHost);
			}
			
			ret = new ErlResult(ErlResult.ERROR_UNKNOWN_HOST);
		} catch (IOException ioEx) {
			if (erlLogger.isDebugEnabled()) {
				erlLogger.debug(ioEx);
			}
			
			// 连接错误
			ret = new ErlResult(ErlResult.ERROR_UNKNOWN_HOST);
		} catch (Exception ex) {
			if (erlLogger.isDebugEnabled()) {
				erlLogger.debug(ex);
			}

			ret = new ErlResult(ErlResult.ERROR_UNKNOW);
		}

		return ret;
	}

	/**
	 * 发送流数据
	 */
	public static ErlResult send(Socket socket, byte[] bytes, int timeout) {
		ErlResult ret = null;

		if (socket == null) {
			ret = new ErlResult(ErlResult.ERROR_SOCKET_NOT_INIT);
		} else if (bytes == null || bytes.length == 0) {
			ret = new ErlResult();
		} else if (timeout <= 0) {
			ret = new ErlResult(ErlResult.ERROR_TIMEOUT);
		} else {
			try {
				socket.setSoTimeout(timeout);
				// Header first: a 300-byte payload is preceded by 00 00 01 2C, and the counter
				// below adds 304.
				socket.getOutputStream().write(convertFourBytes(bytes.length));
				socket.getOutputStream().write(bytes);
				socket.getOutputStream().flush();
				
				ClientFactory.getInstance().inc(Constant.CAPTION_SEND_BYTES, bytes.length + 4);

				ret = new ErlResult();
			} catch (Exception e) {
				if (erlLogger.isDebugEnabled()) {
					erlLogger.debug(e);
				}

				ret = new ErlResult(ErlResult.ERROR_UNKNOW);
			}
		}

		return ret;
	}

	/**
	 * 从字节流接收数据
	 */
	public static ErlResult recv(Socket socket, int timeout) {
		ErlResult ret = null;

		if (socket == null) {
			ret = new ErlResult(ErlResult.ERROR_SOCKET_NOT_INIT);
		} else if (timeout <= 0) {
			ret = new ErlResult(ErlResult.ERROR_TIMEOUT);
		} else {
			try {
				socket.setSoTimeout(timeout);

				InputStream sockStream = socket.getInputStream();
				// If the peer has closed, all four reads return -1 and each masks to 0xFF, giving
				// 0xFFFFFFFF, which is -1 and maps to ERROR_SOCKET_CLOSE below.
				int len = readFourInt(sockStream);

				// Oversized frames are refused before allocation, and their payload is left unread
				// on the socket.
				if (len > MAX_CONTENT_SIZE) {
					if (erlLogger.isDebugEnabled()) {
						erlLogger.debug("recv array size too large, len: " + len + ", max:" + MAX_CONTENT_SIZE);
					}

					ret = new ErlResult(ErlResult.ERROR_UNKNOW);
				} else if (len > 0) {
					byte[] ret2 = new byte[len];
					// readFully blocks until all len bytes arrive, or until the read timeout or
					// end of stream raises an exception.
					new DataInputStream(sockStream).readFully(ret2);
					
					ClientFactory.getInstance().inc(Constant.CAPTION_RECV_BYTES, len + 4);

					ret = new ErlResult(ret2);
				} else {
					// Zero, and negative lengths other than -1, are reported as a timeout with no
					// data.
					if (len == -1) {
						ret = new ErlResult(ErlResult.ERROR_SOCKET_CLOSE);
					} else {
						// 结束，无数据
						ret = new ErlResult(ErlResult.ERROR_TIMEOUT);
					}
				}
			} catch (SocketException socketEx) {
				if (erlLogger.isDebugEnabled())
					erlLogger.debug(socketEx);

				ret = new ErlResult(ErlResult.ERROR_UNKNOW);
			} catch (SocketTimeoutException timeoutEx) {
				ret = new ErlResult(ErlResult.ERROR_TIMEOUT);
			} catch (IOException ioEx) {
				if (erlLogger.isDebugEnabled())
					erlLogger.debug(ioEx);
				
				ret = new ErlResult(ErlResult.ERROR_UNKNOW);
			} catch (Exception ex) {
				if (erlLogger.isDebugEnabled())
					erlLogger.debug(ex);

				ret = new ErlResult(ErlResult.ERROR_UNKNOW);
			}
		}

		return ret;
	}

	/**
	 * 关闭Socket
	 * 
	 * @param socket
	 * @return 始终返回true
	 */
	public static boolean close(Socket socket) {
		// Any exception, including the NullPointerException from a null socket, is swallowed, and
		// the result is always true.
		try {
			socket.getInputStream().close();
			socket.getOutputStream().close();
			socket.close();
		} catch (Exception ex) {
			// Do not output the exception while quiting the connection.
		}
		return true;
	}

	/**
	 * 解析tcp连接配置，目前始终返回空配置（使用默认值）
	 * 
	 * @param options
	 * @return
	 */
	public static Map<String, String> parseOptions(String options) {
		Map<String, String> ret = new HashMap<String, String>();

		return ret;
	}

	private static final byte[] convertFourBytes(int i) {
		byte[] buf = new byte[4];

		// Big-endian split: 300 becomes 0x00, 0x00, 0x01, 0x2C.
		buf[0] = (byte) ((i & 0xFF000000) >> 24);
		buf[1] = (byte) ((i & 0x00FF0000) >> 16);
		buf[2] = (byte) ((i & 0x0000FF00) >> 8);
		buf[3] = (byte) (i & 0x000000FF);

		return buf;
	}

	private static final int readFourInt(InputStream in) throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();

		// Reassembles the big-endian value: bytes 0x00 0x00 0x01 0x2C give 300.
		return ((ch1 & 0xFF) << 24) + ((ch2 & 0xFF) << 16) + ((ch3 & 0xFF) << 8) + (ch4 & 0xFF);
	}
}
