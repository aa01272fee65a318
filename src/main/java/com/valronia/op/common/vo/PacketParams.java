/*
 * Keeps named byte-array values in a HashMap and moves them to and from a flat binary layout of
 * entries, each a two-byte key length, the key bytes, a four-byte value length and the value
 * bytes. Typed setters turn numbers and booleans into decimal or true/false text before storing.
 * Typed getters parse that text back and fall back to a caller default when the key is absent.
 */
package com.valronia.op.common.vo;

import com.valronia.op.tool.PacketUtil;
import com.valronia.op.tool.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PacketParams {
	/**
	 * pack writes entries in HashMap iteration order; unpack does not rely on entry order.
	 */
	Map<String,byte[]> all = new HashMap<String,byte[]>();
	public void setParam(String key,String val){
		// Entries whose key or value fails Util.isNotEmpty are not stored, so getters later treat
		// the key as absent.
		if(Util.isNotEmpty(key) && Util.isNotEmpty(val))
			all.put(key, PacketUtil.stringToBytes(val));
	}

	public void setParam(String key,int i){
		setParam(key, Integer.toString(i));
	}
	
	public void setParam(String key,long l){
		setParam(key, Long.toString(l));
	}
	
	public void setParam(String key,byte[] bytes){
		all.put(key, bytes);
	}

	public void setParam(String key,boolean b){
		setParam(key, b ? "true" : "false");
	}

	public byte[] get(String key){
		return all.get(key);
	}

	public String getString(String key){
		return PacketUtil.readString(all.get(key));
	}

	public String getString(String key,String s){
		String ret = getString(key);
		return ret==null ? s : ret;
	}

	public int getInt(String key){
		return getInt(key, 0);
	}

	public int getInt(String key,int i){
		String val = getString(key);
		// Integer.parseInt throws NumberFormatException on stored text that is not a decimal int.
		return val!=null ? Integer.parseInt(val) : i;
	}

	public long getLong(String key){
		return getLong(key, 0);
	}

	public long getLong(String key,long l){
		String val = getString(key);
		return val!=null ? Long.parseLong(val) : l;
	}
	
	public boolean getBoolean(String key){
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key,boolean b){
		String val = getString(key);
		if(val!=null){
			if("true".equals(val)) b = true;
			else if("false".equals(val)) b = false;
		}
		return b;
	}

	public void unpack(ByteArrayInputStream in,int len) throws IOException{
		// A zero or negative len leaves existing entries untouched; otherwise the map is cleared
		// first.
		if(len > 0){
			all.clear();
			// Each pass consumes 6 + keylen + vallen bytes of len; for example, a key id with a
			// 32-byte value uses 2+2+4+32 = 40. The sums are done in long, so a huge vallen cannot
			// overflow past the checks.
			while(len > 0){
				int keylen = PacketUtil.readTwoInt(in);
				if(keylen < 0 || keylen > in.available() || 2L + keylen > len)
					throw new IOException("invalid key length: " + keylen);
				String key = PacketUtil.readString(in, keylen);
				int vallen = PacketUtil.readFourInt(in);
				if(vallen < 0 || vallen > in.available() || 2L + keylen + 4L + vallen > len)
					throw new IOException("invalid value length: " + vallen);
				byte[] val = PacketUtil.readBytes(in, vallen);
				all.put(key, val);
				len = len - 2 - keylen - 4 - vallen;
			}
		}
	}

	public void pack(ByteArrayOutputStream out) throws Exception{
		if(!all.isEmpty()){
			for(Map.Entry<String,byte[]> entry : all.entrySet()){
				byte[] keyBytes = PacketUtil.stringToBytes(entry.getKey());
				out.write(PacketUtil.convertTwoBytes(keyBytes.length));
				out.write(keyBytes);
				out.write(PacketUtil.convertFourBytes(entry.getValue().length));
				out.write(entry.getValue());
			}
		}
	}

	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		if(!all.isEmpty()){
			for(Map.Entry<String,byte[]> entry : all.entrySet()){
				ret.append(entry.getKey()+":");
				ret.append(PacketUtil.readString(entry.getValue()));
				ret.append("\r\n");
			}
		}
		return ret.toString();
	}
}
