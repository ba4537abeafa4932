/*
 * Runs the device side of a sync session with a desktop through a relay server over one TCP
 * socket. A single shared instance comes from getInstance. PerformTrackSync and PerformBackSync
 * each connect with ConnectToServer, which sets up the socket, answers a keyed SHA-256 challenge
 * and sends the device identity. Each then runs DoTrackSync or DoBackSync on the socket streams
 * and always ends with DisconnectFromServer, which clears the shared instance. Relay address, user
 * messages and the resync flag live in SyncSettings, and transfer state lives in the SyncHandler
 * holders. Lengths on the wire are four bytes, most significant first, and commands are two bytes.
 */
package com.evtavex.anynwfi.synchronization;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.StringTokenizer;

import javax.crypto.CipherInputStream;

public class SyncChannel {
	/**
	 * Shared instance: null until getInstance runs, and null again after DisconnectFromServer.
	 */
	private static SyncChannel channel = null;
	Socket sock;
	public static CipherInputStream cin;
	String ServerName;
	int Port;
	InputStream _in;
	OutputStream _out;
	/**
	 * Identity block sent after the challenge answer. It holds four 64-byte ASCII slots at offsets
	 * 0, 64, 128 and 192 for the desktop name, device ID, app name and app version, and
	 * getConnectedSocket fills them before each connect.
	 */
	byte[] Identity = new byte[256];

	/**
	 * Fetches relay node information only when SyncSettings has no relay IP, with null counted as
	 * empty. Any exception is swallowed, so construction never fails.
	 */
	private SyncChannel() {
		try {
			String strIP = SyncSettings.getInstance().getRelayServerIP();
			if (strIP == null) {
				strIP = "";
			}
			/***
			 * fetch the relay node information when no relay server IP is known
			 */
			if (strIP.length() == 0) {
				CSSUtilities.getRelayNodeInformation();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Creates the shared channel on first use or after DisconnectFromServer has cleared it; each
	 * new channel repeats the relay lookup in the constructor.
	 */
	public static SyncChannel getInstance() {
		if (channel == null) {
			channel = new SyncChannel();
		}
		return channel;
	}

	/**
	 * Makes at most two connect attempts. The first uses the stored relay settings, and the second
	 * first refreshes them with getRelayNodeInformation. If the refresh returns false, it returns
	 * null at once. Example: attempt 0 times out, count becomes 1 and the loop retries; attempt 1
	 * fails again, count becomes 2 and null is returned.
	 */
	private Socket getConnectedSocket() {
		int count = 0;
		while (true) {
			try {
				boolean flag = true;
				if (count > 0) {
					flag = CSSUtilities.getRelayNodeInformation();
				}
				if (flag) {
					Socket tempSocket = new Socket();
					ServerName = SyncSettings.getInstance().getRelayServerIP();
					Port = SyncSettings.getInstance().getRelayServerPort();
					byte[] DeskName = CSSUtilities.getDesktopName().getBytes(
							"ASCII");
					byte[] DeviceName = CSSUtilities.getDeviceID().getBytes(
							"ASCII");

					byte[] AppName = CSSUtilities.getInstance()
							.GetSyncAppName().getBytes("ASCII");
					byte[] AppVersion = CSSUtilities.getInstance()
							.GetSyncAppVersion().getBytes("ASCII");

					// Identity is built here because ConnectToServer sends it right after this
					// method returns a socket.
					System.arraycopy(DeskName, 0, Identity, 0, DeskName.length);
					System.arraycopy(DeviceName, 0, Identity, 64,
							DeviceName.length);
					System.arraycopy(AppName, 0, Identity, 128, AppName.length);
					System.arraycopy(AppVersion, 0, Identity, 192,
							AppVersion.length);

					// Attempt to parse a dotted IP Address
					byte[] array = new byte[4];
					boolean isSuccess = false;
					StringTokenizer tokenizer;
					// Four dot-separated numbers become raw address bytes with no DNS lookup, each
					// cast to a byte, so 192 is stored as -64. For a host name the first parseInt
					// throws, isSuccess stays false and getByName resolves it below.
					try {
						tokenizer = new StringTokenizer(ServerName, ".");
						array[0] = (byte) Integer.parseInt(tokenizer.nextToken());
						array[1] = (byte) Integer.parseInt(tokenizer.nextToken());
						array[2] = (byte) Integer.parseInt(tokenizer.nextToken());
						array[3] = (byte) Integer.parseInt(tokenizer.nextToken());
						isSuccess = true;
					} catch (Exception e) {

					}

					InetAddress address;
					if (isSuccess) {
						address = InetAddress.getByAddress(ServerName, array);
					} else {
						address = InetAddress.getByName(ServerName);
					}
					try {
						// Writes the numeric address text into InetAddress's private hostName
						// field by reflection. If the field is missing or not accessible on this
						// runtime, the exception is dropped and the connect goes ahead.
						String hostName = address.getHostAddress();
						Field f = InetAddress.class
								.getDeclaredField("hostName");
						f.setAccessible(true);
						f.set(address, hostName);
					} catch (Exception e) {
						e.toString();
					}
					InetSocketAddress sock_address = new InetSocketAddress(
							address, Port);
					try {
						// Connect waits at most 5000 ms, and reads also time out after 5000 ms
						// until ConnectToServer raises the timeout. On failure the socket is
						// closed and the exception is rethrown, so the outer handlers count the
						// attempt.
						tempSocket.connect(sock_address, 5000);
						tempSocket.setSoTimeout(5000);
					} catch (Exception e) {
						tempSocket.close();
						throw e;
					}

					return tempSocket;
				}
			} catch (ConnectException e) {
				// Only a refused connection sets the network message; both handlers log the
				// attempt number and retry while count is below 2.
				SyncSettings
						.getInstance()
						.setMessageString(
								"Problem with network, Please check internet on your device.");
				logHandler.getInstance().appendLogEntry(
						"TRY_CON | " + count);
				count++;
				if (count != 2)
					continue;
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"TRY_CON | " + count);
				count++;
				if (count != 2)
					continue;
			}
			return null;
		}
	}

	/**
	 * Answers a 256-byte challenge with the digest from CSSUtilities, followed by the challenge, a
	 * 1 byte and Identity. Returns false if the digest is null or any I/O throws.
	 */
	boolean PerformInitialHandShake() {
		boolean result = false;
		try {
			byte[] AuthMsg = new byte[256];
			_in.read(AuthMsg);
			byte[] Digest = CSSUtilities.SHA256HMAC(AuthMsg);
			if (null != Digest) {
				_out.write(Digest);
				_out.write(AuthMsg);
				_out.write(1);
				_out.write(Identity);
				result = true;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"PerformInitialHandShake : " + e.toString());
		}
		return result;
	}

	/**
	 * Replaces any open socket with a new one, reads a 256-byte challenge, and sends a 545-byte
	 * reply: a 32-byte digest, the challenge, a 1 byte and the 256-byte Identity. It then reads
	 * the desktop's answer and returns true only when that answer's first byte is 1. Every failure
	 * sets a user message and the resync flag.
	 */
	boolean ConnectToServer() {
		try {
			if (sock != null) {
				sock.close();
			}
			sock = getConnectedSocket();
			if (sock == null) {
				return false;
			}
			_out = sock.getOutputStream();
			_in = sock.getInputStream();
			// This read timeout replaces the 5000 ms set during connect and stays in force for
			// every later read in DoTrackSync and DoBackSync.
			sock.setSoTimeout(600000); // Setting the socket read timeout to 10
			// mins
			byte[] AuthMsg = new byte[256];

			// readFully is needed because one read may return fewer than 256 bytes, and the digest
			// must cover the whole challenge.
			readFully(AuthMsg, 0, AuthMsg.length);
			MessageDigest sha = MessageDigest.getInstance("SHA-256");

			// HMAC-SHA256 outer pad (key ^ 0x5c); the key bytes are a placeholder
			byte[] OKeyPad = { 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c,
					0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c,
					0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c,
					0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c,
					0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c,
					0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c,
					0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c,
					0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c, 0x5c };
			// HMAC-SHA256 inner pad (key ^ 0x36) followed by room for AuthMsg;
			// the key bytes are a placeholder
			byte IKeyMsg[] = { 54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54,
					54, 54, 54, 54, 54, 54, 54, 54, 54, 54 };

			// Adding AuthMsg post 64 bytes
			System.arraycopy(AuthMsg, 0, IKeyMsg, 64, AuthMsg.length);

			// Inner hash: SHA-256 over the 64 inner pad bytes followed by the challenge. digest
			// also resets sha, so the same object can compute the outer hash.
			byte[] HashIKeyMsg = sha.digest(IKeyMsg); // Calculate Hash

			// Combining Key Pad to Msg
			byte[] OPadHashIKeyMsg = new byte[OKeyPad.length
					+ HashIKeyMsg.length];
			System.arraycopy(OKeyPad, 0, OPadHashIKeyMsg, 0, OKeyPad.length);
			System.arraycopy(HashIKeyMsg, 0, OPadHashIKeyMsg, OKeyPad.length,
					HashIKeyMsg.length);

			// Outer hash over the 64 outer pad bytes plus the 32-byte inner hash; this gives the
			// 32-byte HMAC-SHA256 of the challenge.
			byte[] Digest = sha.digest(OPadHashIKeyMsg);

			byte[] DataToSend = new byte[Digest.length + AuthMsg.length
					+ 1
					+ Identity.length];

			System.arraycopy(Digest, 0, DataToSend, 0, Digest.length);

			System.arraycopy(AuthMsg, 0, DataToSend, Digest.length,
					AuthMsg.length);
			// offset is 32 + 256 = 288, so byte 288 holds the 1 flag and Identity fills bytes 289
			// to 544.
			int offset = Digest.length + AuthMsg.length;
			DataToSend[offset] = 1;
			System.arraycopy(Identity, 0, DataToSend, offset + 1,
					Identity.length);
			_out.write(DataToSend);// Send hash message

			_in.read(AuthMsg); // Receive the Response Message
			// The answer reuses AuthMsg, and only its first byte counts: 1 means connected, 0
			// means desktop not available, and any other value means desktop busy. The last two
			// return false with the resync flag set.
			if (AuthMsg[0] == 1) // Connection ack
			{
				SyncSettings.getInstance().setCurrentSyncMessage("CONNECTED");
				SyncSettings.getInstance().setIsResyncDevice(false);
				return true;
			} else if (AuthMsg[0] == 0) {
				logHandler.getInstance().appendLogEntry("SCH.CTS | DESKTOP NOT AVAILABLE");
				SyncSettings.getInstance().setMessageString(
						"Desktop not available.");
				SyncSettings.getInstance().setIsResyncDevice(true);
			} else {
				logHandler.getInstance().appendLogEntry("SCH.CTS | DESKTOP BUSY");
				SyncSettings.getInstance().setMessageString(
						"Desktop Busy. Please try after some time.");
				SyncSettings.getInstance().setIsResyncDevice(true);
			}
		} catch (ConnectException e) {
			logHandler.getInstance().logSocketException("SC.CTS", e);
			SyncSettings.getInstance().setMessageString(
					"Problem with network, Please check internet on your device.");
			SyncSettings.getInstance().setIsResyncDevice(true);
		} catch (SocketTimeoutException e) {
			logHandler.getInstance().logSocketException("SC.CTS", e);
			SyncSettings
					.getInstance()
					.setMessageString(
							"Problem with network, Please try to synchronize again after some time.");
			SyncSettings.getInstance().setIsResyncDevice(true);
		} catch (SocketException e) {
			logHandler.getInstance().logSocketException("SC.CTS", e);
			SyncSettings
					.getInstance()
					.setMessageString(
							"Problem with network, Please try to synchronize again after some time.");
			SyncSettings.getInstance().setIsResyncDevice(true);
		} catch (UnknownHostException e) {
			logHandler.getInstance().logSocketException("SC.CTS", e);
			SyncSettings
					.getInstance()
					.setMessageString(
							"Problem with network, Please try to synchronize again after some time.");
			SyncSettings.getInstance().setIsResyncDevice(true);
		} catch (Exception e) {
			logHandler.getInstance().logSocketException("SC.CTS", e);
			SyncSettings
					.getInstance()
					.setMessageString(
							"Problem with network, Please try to synchronize again after some time.");
			SyncSettings.getInstance().setIsResyncDevice(true);
		}

		return false;
	}

	/**
	 * True from getInstance until the next DisconnectFromServer.
	 */
	public static boolean hasLiveInstance() {
		return (channel != null);
	}

	/**
	 * Loops until len bytes arrive, since InputStream.read may return fewer, and does nothing when
	 * len is zero. End of stream (-1) becomes a SocketException, so callers handle it like a
	 * dropped connection.
	 */
	private void readFully(byte[] buf, int off, int len) throws IOException {
		while (len > 0) {
			int n = _in.read(buf, off, len);
			if (n == -1)
				throw new SocketException("Connection closed by peer");
			off += n;
			len -= n;
		}
	}

	/**
	 * Track sync on an authenticated connection: send metadata, then receive and process the reply
	 * metadata. Next, receive length-prefixed packets into the DataBuffer file until a length of
	 * zero or less, process them, and expect command 2. Returns true only on that path, and every
	 * exception sets a user message and the resync flag. logStr collects one marker per step
	 * reached and goes into the exception log.
	 */
	boolean DoTrackSync() {
		String logStr = "";
		boolean result;
		try {
			SyncSettings.getInstance().setIsResyncDevice(false);

			_out.write(SyncHandler.getOngoingTrackSync()
					.GetMetadataForTrackSync());
			logStr += "a";

			byte[] data = new byte[4];
			// Echoes each 2-byte message back until one whose second byte is 1 arrives. For
			// example, 00 00 is echoed and the loop goes on, while 00 01 is echoed and ends it.
			do {
				_in.read(data, 0, 2);
				_out.write(data, 0, 2);
			} while (data[1] != 1);

			/* Reading Metadata for TrackSync */
			logStr += "#";

			_in.read(data, 0, 4);

			// The length is big-endian: bytes 00 00 01 2C give 256 + 44 = 300 bytes of reply
			// metadata.
			byte[] Replymetadata = new byte[((int) data[2] & 0xff) << 8
					| (data[3] & 0xff)
					| (data[1] & 0xff) << 16
					| (data[0] & 0xff) << 24];

			readFully(Replymetadata, 0, Replymetadata.length);
			logStr += "b";

			/* Processing Metadata for TrackSync */
			SyncHandler.getOngoingTrackSync().ProcessTSyncMetadata(
					Replymetadata);

			/* Send Ack for TrackSync Metadata received */
			byte[] Short_1_in_bytes = { 0, 1 };
			_out.write(Short_1_in_bytes);
			logStr += "c";

			// Counting starts from the holder's existing ReceivedBytesCount and is stored back
			// when the end marker arrives, before ProcessTSyncData runs.
			int NumberOfBytesReceived = SyncHandler.getOngoingTrackSync().ReceivedBytesCount;
			FileOutputStream Buffer = SyncHandler.getOngoingTrackSync().DataBuffer;
			byte[] tempBuffer = new byte[4 * 1024];
			int ReceivedBytesCount;
			int PacketLen;

			logStr += "d";

			while (true) {
				if (_in.read(data, 0, 4) == -1) // the peer closed in mid-transfer
					throw new SocketException("Connection closed by peer");
				PacketLen = ((data[2]) & 0xff) << 8
						| (data[3] & 0xff)
						| (data[1] & 0xff) << 16
						| (data[0] & 0xff) << 24;
				if (PacketLen <= 0) {
					logStr += "e";
					SyncHandler.getOngoingTrackSync().ReceivedBytesCount = NumberOfBytesReceived;
					byte[] AckData = SyncHandler.getOngoingTrackSync()
							.ProcessTSyncData();
					_out.write(AckData);
					logStr += "f";

					do {
						_in.read(data, 0, 2);
						_out.write(data, 0, 2);
					} while (data[1] != 1);

					logStr += "#";

					_in.read(data, 0, 2);
					// The command is two bytes, most significant first, so 00 02 gives 2.
					short cmd = (short) ((data[1] & 0xff) | (data[0] & 0xff) << 8);
					logStr += "g";
					/*
					 * The server is expected to answer with the end-of-sync
					 * cmd (2)
					 */
					if (cmd != 2) {
						logHandler.getInstance().appendLogEntry(
								"Unexpected CMD from server");
						result = false;
						break;
					}
					result = true;
					break; // DONE, a zero data length marks the end of data
				}
				NumberOfBytesReceived += PacketLen;

				int byteRead = 0;

				// Writes 4 KB chunks to the file until the bytes counted for this packet equal
				// PacketLen, then acks with 00 01. For example, PacketLen 10000 takes three reads
				// if they return 4096, 4096 and 1808. On end of stream it leaves without an ack,
				// and the next length read throws.
				while (true) {
					ReceivedBytesCount = _in.read(tempBuffer);
					if (ReceivedBytesCount != -1) {
						Buffer.write(tempBuffer, 0, ReceivedBytesCount);

						byteRead += ReceivedBytesCount;
						if (byteRead != PacketLen) {
							continue;
						}

						// Ack for the received packet
						_out.write(Short_1_in_bytes);
					}
					logStr += ".";
					break;
				}
			}
		} catch (SocketTimeoutException e) {
			logHandler.getInstance().logSocketException("SCH_DTS | " + logStr,
					e);
			SyncSettings.getInstance().setMessageString(
					"Problem with network, Please check internet on your device.");
			SyncSettings.getInstance().setIsResyncDevice(true);
			result = false;
		} catch (UnknownHostException e) {
			logHandler.getInstance().logSocketException("SCH_DTS | " + logStr,
					e);
			SyncSettings.getInstance().setMessageString(
					"Problem with network, Please check internet on your device.");
			SyncSettings.getInstance().setIsResyncDevice(true);
			result = false;
		} catch (ConnectException e) {
			logHandler.getInstance().logSocketException("SCH_DTS | " + logStr,
					e);
			SyncSettings.getInstance().setMessageString(
					"Problem with network, Please check internet on your device.");
			SyncSettings.getInstance().setIsResyncDevice(true);
			result = false;
		} catch (SocketException e) {
			logHandler.getInstance().logSocketException("SCH_DTS | " + logStr,
					e);
			SyncSettings.getInstance().setMessageString(
					"Problem with network, Please check internet on your device.");
			SyncSettings.getInstance().setIsResyncDevice(true);
			result = false;
		} catch (Exception e) {
			logHandler.getInstance().logSocketException("SCH_DTS | " + logStr,
					e);
			SyncSettings
					.getInstance()
					.setMessageString(
							"Problem with network, Please try to synchronize again after some time.");
			SyncSettings.getInstance().setIsResyncDevice(true);
			result = false;
		}
		return result;
	}

	/**
	 * Connects, and while the connect fails, keeps refreshing relay node information and retrying,
	 * setting CallGetAppInfo before each retry. It stops retrying as soon as a refresh returns
	 * false. The connection is closed afterwards whether or not the sync succeeded.
	 */
	public boolean PerformTrackSync() {
		boolean isConnected = ConnectToServer();
		if (!isConnected) {
			int tryCounter = 1;
			while (true) {
				boolean result = CSSUtilities.getRelayNodeInformation();
				if (result) {
					logHandler.getInstance().appendLogEntry(
							"TRY | " + tryCounter++);
					SyncSettings.getInstance().setCallGetAppInfo(true);
					isConnected = ConnectToServer();
					if (isConnected)
						break;
				}
				else break;
			}
		}
		boolean isSuccess = false;
		if (isConnected) {
			isSuccess = DoTrackSync();
		} else {
			logHandler.getInstance().appendLogEntry("SCH.PTC | DESKTOP NOT CONNECTED");
		}
		DisconnectFromServer();
		return isSuccess;
	}

	/**
	 * Closes input, output and socket in that order. The finally block clears the shared instance
	 * in every case, so the next getInstance builds a fresh channel.
	 */
	public void DisconnectFromServer() {
		try {
			if (_in != null) {
				_in.close();
			}
			if (_out != null) {
				_out.close();
			}
			if (sock != null) {
				sock.close();
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SCH.DFS>" + e.toString());
		} finally {
			channel = null;
		}
	}

	/**
	 * Same connect-and-retry loop as PerformTrackSync but without setting CallGetAppInfo; it then
	 * runs DoBackSync and always disconnects.
	 */
	public boolean PerformBackSync() {
		boolean isConnected = ConnectToServer();
		if (!isConnected) {
			int tryCounter = 1;
			while (true) {
				boolean result = CSSUtilities.getRelayNodeInformation();
				if (result) {
					logHandler.getInstance().appendLogEntry(
							"Try " + tryCounter++);
					isConnected = ConnectToServer();
					if (isConnected)
						break;
				}
				else break;
			}
		}
		boolean isSuccess = false;
		if (isConnected) {
			isSuccess = DoBackSync();
		} else {
			logHandler.getInstance().appendLogEntry("SCH.PBC | DESKTOP NOT CONNECTED");
		}
		DisconnectFromServer();
		return isSuccess;
	}

	/**
	 * Back sync upload, which needs CreateOngoingBackSync to have run because every step reads the
	 * back sync holder. It sends init metadata, reads the reply metadata, sends the next part and
	 * streams PartDataLength bytes from the holder's input stream. It then exchanges acks and
	 * expects command 4, returning true only on that path.
	 */
	boolean DoBackSync() {
		boolean result;
		try {
			SyncSettings.getInstance().setIsResyncDevice(false);

			byte[] BSyncInitMetadata = SyncHandler.getOngoingBackSync()
					.GetInitMetadataForBackSync();
			_out.write(BSyncInitMetadata);

			/* Reading Metadata for Back-Sync Init */
			byte[] data = new byte[4];
			_in.read(data, 0, 4);

			byte[] Metadata = new byte[(data[2] & 0xff) << 8
					| (data[3] & 0xff)
					| (data[1] & 0xff) << 16
					| (data[0] & 0xff) << 24];
			readFully(Metadata, 0, Metadata.length);

			int nTempMetadataLen = (data[2] & 0xff) << 8
					| (data[3] & 0xff)
					| (data[1] & 0xff) << 16
					| (data[0] & 0xff) << 24;

			// Reply metadata of 9 bytes or fewer is read but not parsed.
			if (nTempMetadataLen > 9)
			{
				/* Processing Metadata for BackSync Init */
				SyncHandler.getOngoingBackSync().parseBSyncMetaData(Metadata);
			}

			byte[] retBuffer = SyncHandler.getOngoingBackSync().GetNextPartToSend();
			_out.write(retBuffer);

			_in.read(data, 0, 2);
			/*
			 * Sending (SyncPartDataLen + SyncPartData) till all data sent
			 * completely. An ack is read from the desktop after every packet
			 * is sent.
			 */
			int TotalSize = SyncHandler.getOngoingBackSync().PartDataLength;
			int rem = TotalSize;

			// Code for Stream Sending
			short nPacketSize = 25000;
			byte[] tempBuffer = new byte[nPacketSize + 4];
			byte[] tBuf = new byte[nPacketSize];
			while (rem > 0) {
				if (rem < nPacketSize) {
					byte[] PacketDataInBytes = new byte[4 + rem];
					System.arraycopy(CSSUtilities.intToByteArray(rem), 0,
							PacketDataInBytes, 0, 4);
					int tLen;
					short byteCount = 0;
					short tOffset = 4;
					// Loops because read may return fewer bytes than asked; the data goes after
					// the 4-byte length, starting at offset 4.
					while (byteCount != rem) {
						tLen = SyncHandler.getOngoingBackSync().fin
								.read(tBuf, 0, rem - byteCount);
						System.arraycopy(tBuf, 0, PacketDataInBytes, tOffset,
								tLen);
						tOffset += tLen;
						byteCount += tLen;
					}
					rem = 0;
					_out.write(PacketDataInBytes);
				} else {
					System.arraycopy(CSSUtilities.intToByteArray(nPacketSize),
							0, tempBuffer, 0, 4);
					int tLen;
					short byteCount = 0;
					short tOffset = 4;
					while (byteCount != nPacketSize) {
						tLen = SyncHandler.getOngoingBackSync().fin
								.read(tBuf, 0, nPacketSize - byteCount);
						System.arraycopy(tBuf, 0, tempBuffer, tOffset,
								tLen);
						tOffset += tLen;
						byteCount += tLen;
					}
					_out.write(tempBuffer);
					rem -= (int) nPacketSize;
				}
				_in.read(data, 0, 2);
			}
			// Four zero bytes, a zero length, tell the desktop that all part data has been sent.
			data[3] = 0;
			data[2] = 0;
			data[1] = 0;
			data[0] = 0;
			_out.write(data);

			// Reading Ack Data
			do {
				_in.read(data, 0, 2);
				_out.write(data, 0, 2);
			} while (data[1] != 1);

			_in.read(data, 0, 4);

			byte[] AckData = new byte[(data[2] & 0xff) << 8
					| (data[3] & 0xff)
					| (data[1] & 0xff) << 16
					| (data[0] & 0xff) << 24];
			readFully(AckData, 0, AckData.length);

			boolean ret = ProcessAckData(AckData);
			if (!ret) {
				result = false;
			} else {
				// Two zero bytes answer the processed ack. The desktop must reply with command 4,
				// or the exception path sets the resync flag and returns false.
				_out.write(0);
				_out.write(0);

				_in.read(data, 0, 2);
				short cmd = (short) ((data[1] & 0xff) | (data[0] & 0xff) << 8);

				if (cmd != 4) {
					throw new Exception("Unexpected cmd from server.");
				}
				result = true;
			}
		} catch (ConnectException e) {
			logHandler.getInstance().logSocketException("SCH.DBS", e);
			SyncSettings.getInstance().setMessageString(
					"Problem with network, Please check internet on your device.");
			SyncSettings.getInstance().setIsResyncDevice(true);
			result = false;
		} catch (Exception e) {
			logHandler.getInstance().logSocketException("SCH.DBS", e);
			SyncSettings
					.getInstance()
					.setMessageString(
							"Problem with network, Please try to synchronize again after some time.");
			e.printStackTrace();
			SyncSettings.getInstance().setIsResyncDevice(true);
			result = false;
		}
		return result;
	}

	/**
	 * Passes the ack to the back sync holder and returns true in every case.
	 */
	boolean ProcessAckData(byte[] AckData) {
		logHandler.getInstance().appendLogEntry("GET_ACK");
		SyncHandler.getOngoingBackSync().ProcessAck(AckData);
		return true;
	}
}
