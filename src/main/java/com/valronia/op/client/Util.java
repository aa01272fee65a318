/*
 * Static helpers that inspect the host's network interfaces through NetworkInterface. Each method
 * catches errors, prints them and falls back to its default result.
 */
package com.valronia.op.client;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class Util {

	
	/**
	 * 取当前网卡名称集合
	 * @return 网卡名称集合
	 */
	public static final String getNetInterfaceNames(){
		// Joins non-empty display names with commas in enumeration order, for example "lo,eth0",
		// and returns null when no interface has a name. ListenerThread compares this string to
		// detect changes, so a change in order also counts as one.
		String ret = null;
		try {
			for (Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces(); netInterfaces.hasMoreElements();) {
				NetworkInterface ni = netInterfaces.nextElement();
				String name = ni.getDisplayName();
				if(name!=null && !"".equals(name)){
					if(ret==null){
						ret = name;
					}else{
						ret+=","+name;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Returns true only when no interface has a non-loopback address, or when listing fails.
	 */
	public static final boolean isLocal(){
		try {
			for (Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces(); netInterfaces.hasMoreElements();) {
				NetworkInterface ni = netInterfaces.nextElement();
				for(Enumeration<InetAddress> ips = ni.getInetAddresses(); ips.hasMoreElements();){
					InetAddress addr = ips.nextElement();
					String ip = addr.getHostAddress();
					if(ip!=null && !addr.isLoopbackAddress()){
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
		}
	
	
	public static final String getNetInterfaceIp(){
		try {
			for (Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces(); netInterfaces.hasMoreElements();) {
				NetworkInterface ni = netInterfaces.nextElement();
				for(Enumeration<InetAddress> ips = ni.getInetAddresses(); ips.hasMoreElements();){
					InetAddress addr = ips.nextElement();
					String ip = addr.getHostAddress();
					// Returns the first address that is neither loopback nor IPv6 link-local, so
					// whether an IPv4 or a global IPv6 address comes back depends on enumeration
					// order.
					if(ip!=null && !addr.isLoopbackAddress() && !(addr instanceof Inet6Address && addr.isLinkLocalAddress())){
						return ip;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void main(String args[]){
		System.out.println(getNetInterfaceNames());
	}
}
