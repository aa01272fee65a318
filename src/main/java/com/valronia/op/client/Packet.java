package com.valronia.op.client;

import com.valronia.op.common.vo.PacketParams;
import com.valronia.op.tool.PacketUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Wire format is a 7-byte header followed by params. The header is a 1-byte version, then 2 bytes
 * each for cmd, usertag and systag.
 */
public class Packet {
	
	
	
	
	private int systag;
	private int usertag;

	private int ver = 1;
	private int cmd = 0;
	private PacketParams params = new PacketParams();

	/**
	 * 协议版本1
	 * 
	 * @return the ver
	 */
	public int getVer() {
		return ver;
	}

	/**
	 * 协议版本1
	 * 
	 * @param ver
	 *            the ver to set
	 */
	public void setVer(int ver) {
		this.ver = ver;
	}

	/**
	 * 命令
	 * 
	 * @return the cmd
	 */
	public int getCmd() {
		return cmd;
	}

	/**
	 * 命令
	 * 
	 * @param cmd
	 *            the cmd to set
	 */
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	/**
	 * 用户标志
	 * 
	 * @return the usertag
	 */
	public int getUsertag() {
		return usertag;
	}

	/**
	 * 用户标志
	 * 
	 * @param usertag
	 *            the usertag to set
	 */
	public void setUsertag(int usertag) {
		this.usertag = usertag;
	}

	/**
	 * 系统标志
	 * 
	 * @return the systag
	 */
	public int getSystag() {
		return systag;
	}

	/**
	 * 系统标志
	 * 
	 * @param systag
	 *            the systag to set
	 */
	public void setSystag(int systag) {
		this.systag = systag;
	}

	/**
	 * @return the params
	 */
	public PacketParams getParams() {
		return params;
	}

	/**
	 * @param params
	 *            the params to set
	 */
	public void setParams(PacketParams params) {
		this.params = params;
	}
	
	

	/**
	 * 解包
	 * 
	 * @param bytes
	 */
	public void unpack(byte[] bytes) {
		int len = bytes.length;
		// An empty array leaves every field as it was.
		if (len > 0) {
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);

			this.ver = in.read();
			
			try {
				this.cmd = PacketUtil.readTwoInt(in);
				this.usertag = PacketUtil.readTwoInt(in);
				this.systag = PacketUtil.readTwoInt(in);

				// 包头共7字节，剩余为参数
				len -= 7;
				this.params.unpack(in, len);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * 打包
	 * 
	 * @return
	 */
	public byte[] pack() {
		// Stays null if writing fails, so callers get null rather than a partial packet.
		byte[] ret = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 协议版本
		out.write(PacketUtil.convertOneBytes(this.ver));

		try {
			// 命令、用户标志、系统标志
			out.write(PacketUtil.convertTwoBytes(this.cmd));
			out.write(PacketUtil.convertTwoBytes(this.usertag));
			out.write(PacketUtil.convertTwoBytes(this.systag));
			this.params.pack(out);

			ret = out.toByteArray();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
